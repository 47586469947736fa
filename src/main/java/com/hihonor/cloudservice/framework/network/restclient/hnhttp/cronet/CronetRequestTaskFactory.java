/*
 * Supplies request tasks that run over one shared Cronet engine, built once when the process-wide
 * instance is first created. Construction enables QUIC, HTTP/2 and network-quality estimation,
 * adds QUIC hints from CronetNegotiateManager, and attaches a request-finished listener that runs
 * on its own single-thread executor. Any failure while building leaves the engine null, and
 * isAvailable() reports that. Tasks created by newTask() receive the engine and this factory.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.cronet;

import android.content.Context;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.HttpClient;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.RequestTask;
import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.StringUtils;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.chromium.net.CronetEngine;
import org.chromium.net.ExperimentalCronetEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetRequestTaskFactory implements RequestTask.Factory {

    private static final String LOG_TAG = "CronetRequestTaskFactor";
    private static final String REQUEST_TAG = "Cronet_Request";
    private static final String LISTENER_THREAD_NAME = "Cronet_RequestListener";

    /**
     * Single-thread executor created in initEngine and handed to eventListener, so
     * finished-request callbacks run one at a time off the network threads.
     */
    private Executor executor;

    private CronetEngine cronetEngine;

    private CronetEventListener eventListener;

    private HttpClient httpClient;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * factory to another thread.
     */
    private static volatile CronetRequestTaskFactory instance = null;

    private CronetRequestTaskFactory(Context context) {
        // A null context skips initEngine, so the engine stays null and isAvailable() returns
        // false for the life of the singleton.
        if (context == null) {
            Logger.w(LOG_TAG, "the context is null,and the CronetRequestTaskFactory "
                    + "cann't been Initialized!");
            return;
        }
        initEngine(context);
    }

    /**
     * Builds the Cronet engine with QUIC hints and experimental QUIC options, and registers
     * the request-finished listener. On failure the engine stays null.
     *
     * @param context Context
     */
    private void initEngine(Context context) {
        try {
            ExperimentalCronetEngine.Builder builder = new ExperimentalCronetEngine
                    .Builder(context).enableQuic(true).enableHttp2(true)
                    .enableNetworkQualityEstimator(true);
            // Hints are read only here, so hosts added to CronetNegotiateManager after the
            // singleton is built never reach the engine.
            for (Map.Entry<String, QuicHint> entry : CronetNegotiateManager.getInstance()
                    .getQuicHints().entrySet()) {
                Logger.i(LOG_TAG, "the host of using quic is %s", entry.getKey());
                builder.addQuicHint(entry.getKey(), entry.getValue().getPort(),
                        entry.getValue().getAlternatePort());
            }
            // A JSON failure only drops the experimental QUIC options; the engine is still built
            // with the settings above.
            try {
                JSONObject stmpObject = new JSONObject().put("connection_options", "STMP");
                stmpObject.put("quic_version", "QUIC_VERSION_43");
                final JSONObject experimentalOptionsObj = new JSONObject().put("QUIC", stmpObject);
                String quicSetting = experimentalOptionsObj.toString();
                builder.setExperimentalOptions(quicSetting);
            } catch (JSONException e) {
                Logger.e(LOG_TAG, "set QUIC options failed, exception:", e.getClass()
                        .getSimpleName());
            }
            this.cronetEngine = builder.build();
            executor = ExecutorsUtils.newSingleThreadExecutor(LISTENER_THREAD_NAME);
            eventListener = new CronetEventListener((ExecutorService) executor);
            // The listener is registered only when the built engine is an
            // ExperimentalCronetEngine.
            if (this.cronetEngine instanceof ExperimentalCronetEngine) {
                ((ExperimentalCronetEngine) this.cronetEngine).addRequestFinishedListener(
                        eventListener);
            }
        } catch (Throwable e) {
            // The engine may already have been assigned before a later step threw, so it is
            // cleared to keep isAvailable() false after any failure.
            cronetEngine = null;
            Logger.i(LOG_TAG, new StringBuilder("build CronetEngine failed, the reason:")
                    .append(StringUtils.anonymizeMessage(e.getMessage())).toString());
        }
    }

    public static CronetRequestTaskFactory getInstance(Context context) {
        // The context matters only on the first call; later calls return the existing instance and
        // ignore their argument, even if the first call passed null.
        if (instance == null) {
            synchronized (CronetRequestTaskFactory.class) {
                if (instance == null) {
                    instance = new CronetRequestTaskFactory(context);
                }
            }
        }
        return instance;
    }

    public int getConnectTimeout() {
        return httpClient.getConnectTimeout();
    }

    public CronetEventListener getCronetEventListener() {
        return eventListener;
    }

    public int getReadTimeout() {
        return httpClient.getReadTimeout();
    }

    public boolean isAvailable() {
        return this.cronetEngine != null;
    }

    @Override
    public RequestTask newTask() {
        // Every task shares the one engine from construction; when isAvailable() is false the
        // engine passed here is null.
        return new CronetRequestTask(cronetEngine, this);
    }
}
