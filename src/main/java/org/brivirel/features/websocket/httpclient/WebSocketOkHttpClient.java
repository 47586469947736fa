package org.brivirel.features.websocket.httpclient;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import okhttp3.OkHttpClient;

import org.brivirel.common.net.OkHttpClientBuilderFactory;

/**
 * The one OkHttp client every game socket goes through. It carries a {@link WebSocketInterceptor}
 * and a {@link SocketFactoryWrapper}, which each connect sets for the socket it opens.
 */
public class WebSocketOkHttpClient {
    private volatile OkHttpClient okHttpClient;

    public static WebSocketOkHttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds the shared client on first use, from the Runtime's context.
     */
    public OkHttpClient getOkHttpClient(Context context) {
        if (okHttpClient == null) {
            synchronized (this) {
                if (okHttpClient == null) {
                    OkHttpClient.Builder builder = OkHttpClientBuilderFactory.create(
                            org.brivirel.runtime.Runtime.getInstance().getContext());
                    builder.addInterceptor(new WebSocketInterceptor());
                    builder.socketFactory(new SocketFactoryWrapper());
                    okHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
                }
            }
        }
        return okHttpClient;
    }

    private static class SingletonHolder {
        private static final WebSocketOkHttpClient INSTANCE = new WebSocketOkHttpClient();
    }
}
