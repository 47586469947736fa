/*
 * Supplies the HttpClient used for downloads. Each call to getHttpClient first initializes the
 * global client instance with the app context. It also sets the shared OkHttp connection pool from
 * the bean's idle-connection count and keep-alive minutes. After that it returns the caller's
 * client if one was given. Otherwise it builds a client from the bean's timeouts and ping
 * interval, with no retries.
 */
package com.hihonor.cloudservice.framework.network.download.internal.transporter;

import com.hihonor.cloudservice.framework.network.download.DownloadManagerBean;
import com.hihonor.cloudservice.framework.network.download.internal.utils.HiAppLog;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.HttpClient;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.HttpClientGlobalInstance;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.okhttp.OkHttpClientGlobal;
import com.hihonor.cloudservice.framework.network.util.ContextUtil;

import java.util.concurrent.TimeUnit;

/**
 * class to manager http client
 */
public class HttpClientManager {
    /**
     * The bean's timeouts are multiplied by this, so a connection timeout of 30 becomes 30000.
     */
    private static final int MILLIS_PER_SECOND = 1000;

    private static final String LOG_TAG = "OKHttpManager";

    private HttpClient httpClient;

    private DownloadManagerBean bean;

    public HttpClientManager(DownloadManagerBean downloadManagerBean, HttpClient httpClient) {
        this.bean = downloadManagerBean;
        this.httpClient = httpClient;
    }

    /**
     * get OkHttp client
     */
    public HttpClient getHttpClient() {
        //init global
        HttpClientGlobalInstance.getInstance().init(ContextUtil.getContext());
        // Runs before the null check, so the global pool settings are applied even when the
        // caller's own client is returned.
        OkHttpClientGlobal.init(this.bean.getIdleConnections(), this.bean.getKeepAliveDuration(), TimeUnit.MINUTES);
        //if client is not null
        //then return the client
        if (this.httpClient != null) {
            HiAppLog.i(LOG_TAG, "the global param has set,and the httpClient is perfect!");
            return this.httpClient;
        }

        HttpClient.Builder clientBuilder = new HttpClient.Builder();
        clientBuilder.connectTimeout(this.bean.getConnectionTimeOut() * MILLIS_PER_SECOND);
        clientBuilder.readTimeout(this.bean.getReadTimeOut() * MILLIS_PER_SECOND);
        clientBuilder.writeTimeout(this.bean.getWriteTimeOut() * MILLIS_PER_SECOND);
        // Zero disables retrying after a connection failure.
        clientBuilder.retryTimeOnConnectionFailure(0);
        // Passed through with only an int cast; unlike the timeouts, it is not multiplied by
        // MILLIS_PER_SECOND.
        clientBuilder.pingInterval((int) this.bean.getPingInterval());
        return clientBuilder.build();
    }
}
