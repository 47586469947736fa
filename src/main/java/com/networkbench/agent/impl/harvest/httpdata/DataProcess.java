/*
 * Base class for the agent's upload endpoints. It holds the target host and the scheme choice,
 * builds request URLs, and can attach the symmetry key header. Subclasses supply the upload path
 * and connection setup. They can override response handling and the connect and wait hooks, which
 * do nothing by default.
 */
package com.networkbench.agent.impl.harvest.httpdata;

import com.networkbench.agent.impl.harvest.response.DefaultHarvestResponse;
import com.networkbench.agent.impl.harvest.response.HarvestResponse;
import com.networkbench.agent.impl.logging.AgentLogger;
import com.networkbench.agent.impl.logging.LoggerFactory;
import com.networkbench.agent.impl.util.AgentConfig;
import com.networkbench.agent.impl.util.StringUtils;

import java.net.HttpURLConnection;

import unnamed.LogHelper;

public abstract class DataProcess {
    public final AgentLogger logger = LoggerFactory.getLogger();
    public String host;
    private String processName;
    /**
     * The default is replaced by every constructor call.
     */
    private boolean useHttps = true;

    public DataProcess(String host, boolean useHttps) {
        this.host = host;
        this.useHttps = useHttps;
    }

    public abstract String getUploadPath();

    // Drops a leading "04" marker from the secret value
    private String stripPrefix(String value) {
        if (value.startsWith("04")) {
            return value.substring(2);
        }

        return value;
    }

    public String buildUrl(String uploadPath) {
        StringBuilder builder;

        // A path that already starts with "http" gets no scheme prefix here.
        if (uploadPath.startsWith("http")) {
            builder = new StringBuilder();
            return LogHelper.appendUrl(builder, host, uploadPath);
        }

        if (useHttps) {
            builder = new StringBuilder("https://");
            return LogHelper.appendUrl(builder, host, uploadPath);
        } else {
            builder = new StringBuilder("http://");
            return LogHelper.appendUrl(builder, host, uploadPath);
        }
    }

    public HttpURLConnection addSecretHeader(HttpURLConnection connection) {
        // The header is added only when symmetric encryption is enabled in AgentConfig.
        if (AgentConfig.getInstance().symmetryEnabled) {
            // Logs only whether the secret is null, masking its value.
            logger.e("SM4_SECRET_VALUE:" + (ConnectionUrl.secretValue == null ? "null" : "***"));
            // A null or empty secret means no header is set, while the connection is still
            // returned.
            if (!StringUtils.isEmpty(ConnectionUrl.secretValue)) {
                String finalValue = stripPrefix(ConnectionUrl.secretValue);
                LogHelper.logFormatted("format secret value:", "***", logger);
                connection.setRequestProperty("SymmetryKey", finalValue);
            }
        }

        return connection;
    }

    public abstract void configureConnection(HttpURLConnection connection);

    public String getProcessName() {
        return processName;
    }

    /**
     * Subclasses may override this to supply their own response type.
     */
    public HarvestResponse createResponse() {
        return new DefaultHarvestResponse();
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * By default the response passes through unchanged and the data is ignored.
     */
    public HarvestResponse handleResponse(String data, HarvestResponse response) {
        return response;
    }

    /**
     * No-op hook called with the open connection.
     */
    public void onConnect(HttpURLConnection conn) {
    }

    /**
     * No-op hook that receives the elapsed wait time.
     */
    public void onWait(long timePast) {
    }
}
