/*
 * Stand-in for the TingYun APM agent, which is not served: the OkHttp hooks add no interceptor
 * and hand back what they are given, so clients and sockets work as plain OkHttp.
 */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class NBSOkHttp3Instrumentation {

    private NBSOkHttp3Instrumentation() {
    }

    public static OkHttpClient init() {
        return new OkHttpClient();
    }

    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }

    public static WebSocket newWebSocket(OkHttpClient client, Request request,
        WebSocketListener listener) {
        return client.newWebSocket(request, listener);
    }
}
