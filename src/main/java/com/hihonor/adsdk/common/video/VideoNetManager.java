/*
 * Keeps one process-wide OkHttp client for video traffic and warms connections to video URLs with
 * asynchronous HEAD requests. The client is built lazily on first use by getOkHttpClient or a
 * preload, with 8-second connect and read timeouts, the shared timing event listener and, when one
 * was already set, a custom DNS resolver. A DNS set after the client exists is never read, so
 * setDns or preloadConnection must come before the first build. Each preload that gets a response
 * records its URL, and later preloads of that URL are skipped.
 */
package com.hihonor.adsdk.common.video;

import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.safe.SafeConcurrentHashMap;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class VideoNetManager {

    private static final String TAG = "VideoNetManager";

    private static final String TAG_PRELOAD = "tag_preload";

    private static final int CONNECT_TIMEOUT = 8000;

    private static final int READ_TIMEOUT = 8000;

    private OkHttpClient okHttpClient;

    private Dns dns;

    /**
     * Handed to the client at build time; addListener passes its callback to this same instance
     * rather than to the client.
     */
    private VideoNetEventListener eventListener = new VideoNetEventListener();

    // URLs whose connection has already been warmed up by a HEAD request
    private final SafeConcurrentHashMap<String, Boolean> preloadedUrls = new SafeConcurrentHashMap<>();

    private VideoNetManager() {
    }

    /**
     * The holder class is initialised by the class loader on first access, which creates the
     * instance lazily and only once.
     */
    public static VideoNetManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds the client on the first call, so any DNS must already be set by then.
     */
    public OkHttpClient getOkHttpClient() {
        createOkHttpClient();
        return okHttpClient;
    }

    /**
     * Returns an empty string rather than throwing when the call, its request or its URL is null.
     */
    private String getHttpUrl(Call call) {
        if (Objects.isNull(call)) {
            AdLog.e(TAG, "getHttpUrl call is null");
            return "";
        }
        Request request = call.request();
        if (Objects.isNull(request)) {
            AdLog.e(TAG, "getHttpUrl call.request is null");
            return "";
        }
        if (Objects.isNull(request.url())) {
            AdLog.e(TAG, "url is null");
            return "";
        }
        return request.url().toString();
    }

    public void setDns(Dns dns) {
        this.dns = dns;
    }

    public void preloadConnection(Dns dns, String url) {
        if (TextUtils.isEmpty(url)) {
            AdLog.e(TAG, "preloadConnection fail url is null");
            return;
        }
        // Only the first non-null DNS is kept: preloading with resolver A and then with B leaves A
        // in use.
        if (Objects.isNull(this.dns)) {
            this.dns = dns;
        }
        startPreloadConnection(url);
    }

    private void startPreloadConnection(String url) {
        if (preloadedUrls.containsKey(url)) {
            AdLog.i(TAG, "startPreloadConnection already preload");
            return;
        }
        createOkHttpClient();
        try {
            // Request.Builder.url throws for a malformed URL, which the surrounding catch logs
            // instead of propagating.
            okHttpClient.newCall(new Request.Builder().tag(TAG_PRELOAD).url(url).head().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Nothing is recorded on failure, so the next preload of the URL tries again.
                    AdLog.i(TAG, "startPreloadConnection error");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    AdLog.i(TAG, "startPreloadConnection finish");
                    if (Objects.nonNull(call.request())) {
                        HttpUrl httpUrl = call.request().url();
                        if (Objects.nonNull(httpUrl)) {
                            String key = httpUrl.toString();
                            if (!TextUtils.isEmpty(key)) {
                                // Any response counts, including error statuses.
                                preloadedUrls.put(key, true);
                            }
                        }
                    }
                    try {
                        // Closing the response releases the connection back to the client's pool
                        // so later video requests can reuse it.
                        response.close();
                    } catch (Exception e) {
                        AdLog.e(TAG, "close preload connection error");
                    }
                }
            });
        } catch (Exception e) {
            AdLog.e(TAG, "startPreloadConnection e = " + e.getMessage());
        }
    }

    private void createOkHttpClient() {
        if (Objects.nonNull(okHttpClient)) {
            return;
        }
        AdLog.i(TAG, "createOkHttpClient");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .eventListener(eventListener)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        if (Objects.nonNull(dns)) {
            AdLog.i(TAG, "createOkHttpClient set dns");
            builder.dns(dns);
        }
        // Build through the network monitoring agent so the client is instrumented
        okHttpClient = !(builder instanceof OkHttpClient.Builder) ? builder.build() : NBSOkHttp3Instrumentation.builderInit(builder);
    }

    private String getHttpTag(Call call) {
        if (Objects.isNull(call)) {
            AdLog.e(TAG, "getHttpTag call is null");
            return "";
        }
        if (Objects.isNull(call.request())) {
            AdLog.e(TAG, "getHttpTag call.request is null");
            return "";
        }
        // The cast assumes a String tag, such as TAG_PRELOAD on preload requests; any other tag
        // type throws ClassCastException.
        return (String) call.request().tag();
    }

    public void addListener(VideoNetTimingCallback timingCallback) {
        eventListener.setCallback(timingCallback);
    }

    /**
     * SOURCE retention keeps the annotation out of compiled classes; the values rise from LOW at 0
     * to HIGH at 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Priority {
        int LOW = 0;
        int MEDIUM = 1;
        int HIGH = 2;
    }

    public static final class SingletonHolder {
        public static final VideoNetManager INSTANCE = new VideoNetManager();

        private SingletonHolder() {
        }
    }
}
