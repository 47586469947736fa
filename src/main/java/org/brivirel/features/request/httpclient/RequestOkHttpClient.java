/*
 * Holds one process-wide OkHttpClient that is built lazily on first request. getOkHttpClient uses
 * double-checked locking on the volatile field so that only one thread builds it. The builder
 * comes from a shared factory and gains the request interceptor, the chunk network interceptor and
 * the cookie jar. NBSOkHttp3Instrumentation then turns it into the client.
 */
package org.brivirel.features.request.httpclient;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import okhttp3.OkHttpClient;

import org.brivirel.common.net.OkHttpClientBuilderFactory;

import unnamed.LogHelper;

@NBSInstrumented
public class RequestOkHttpClient {
    private volatile OkHttpClient okHttpClient;
    private Context appContext;

    public static RequestOkHttpClient getInstance() {
        return SingletonHolder.getInstance();
    }

    private OkHttpClient.Builder createBuilder(Context context) {
        OkHttpClient.Builder httpClientBuilder = OkHttpClientBuilderFactory.create(context);
        httpClientBuilder.addInterceptor(new RequestInterceptor());
        // Registered as a network interceptor, so it runs once per network exchange, including
        // each redirect hop.
        httpClientBuilder.addNetworkInterceptor(new ChunkInterceptor());
        httpClientBuilder.cookieJar(new GameCookieJar());

        configureBuilder(httpClientBuilder);

        return httpClientBuilder;
    }

    private void configureBuilder(OkHttpClient.Builder httpClientBuilder) {
    }

    /**
     * The context argument matters only on the first call, where its application context is
     * stored; later calls return the existing client and ignore it. The builder itself is created
     * from the runtime's context, not from the argument.
     */
    public OkHttpClient getOkHttpClient(Context context) {
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    appContext = context.getApplicationContext();
                    OkHttpClient.Builder httpClientBuilder =
                            createBuilder(org.brivirel.runtime.Runtime.getInstance().getContext());
                    if (httpClientBuilder instanceof OkHttpClient.Builder) {
                        okHttpClient = NBSOkHttp3Instrumentation.builderInit(httpClientBuilder);
                    } else {
                        okHttpClient = httpClientBuilder.build();
                    }
                }
            }
        }
        return okHttpClient;
    }

    /**
     * Debug-logs the message through LogHelper under the tag HttpLoggingInterceptor.
     */
    public static void logMessage(String message) {
        LogHelper.logDebug("message: ", message, "HttpLoggingInterceptor");
    }

    /**
     * The JVM initialises this holder class, and with it INSTANCE, once on first access, giving a
     * lazily created singleton without explicit locking.
     */
    public static class SingletonHolder {
        private static final RequestOkHttpClient INSTANCE = new RequestOkHttpClient();

        private SingletonHolder() {
        }

        public static RequestOkHttpClient getInstance() {
            return INSTANCE;
        }
    }
}
