/*
 * Adapts okhttp's RealWebSocket to the library's WebSocket interface. The constructor takes the
 * listener from the given WebSocketImpl and wraps it in a WebSocketListenerAdapter. It then builds
 * a RealWebSocket from the okhttp request, that adapter and the client's ping interval. The other
 * methods forward to the RealWebSocket, and nothing is opened until connect is called.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.okhttp;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Request;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.trans.ByteString;
import com.hihonor.cloudservice.framework.network.restclient.websocket.WebSocket;
import com.hihonor.cloudservice.framework.network.restclient.websocket.WebSocketImpl;
import com.hihonor.cloudservice.framework.network.restclient.websocket.WebSocketListener;
import com.hihonor.cloudservice.framework.network.restclient.websocket.WebSocketProxy;

import java.util.Random;

import javax.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.internal.ws.RealWebSocket;

public class OkHttpWebSocketProxy extends WebSocketProxy implements WebSocket {
    private WebSocketListenerAdapter listenerAdapter;
    private Request request;
    private RealWebSocket realWebSocket;
    private OkHttpClient client;

    public OkHttpWebSocketProxy(okhttp3.Request.Builder builder,
                                Request request,
                                WebSocket webSocket,
                                OkHttpClient client) {
        // Only WebSocketImpl exposes the listener, so any other implementation is rejected here
        // before anything is built.
        if (!(webSocket instanceof WebSocketImpl)) {
            throw new ClassCastException("websocket can not cast to WebSocketImpl");
        }
        WebSocketListener webSocketListener = ((WebSocketImpl) webSocket).getWebSocketListener();
        listenerAdapter = new WebSocketListenerAdapter(webSocket, webSocketListener, request);
        // okhttp uses the Random to generate the handshake key and the frame masks.
        realWebSocket = new RealWebSocket(builder.build(), listenerAdapter, new Random(), client.pingIntervalMillis());
        this.request = request;
        this.client = client;
    }

    @Override
    public void cancel() {
        realWebSocket.cancel();
    }

    @Override
    public boolean close(int code, @Nullable String string) {
        return realWebSocket.close(code, string);
    }

    @Override
    public void connect() {
        // Stamps the secure-connect start in the adapter's metrics just before the client starts
        // connecting.
        listenerAdapter.getRequestFinishedInfo().getMetricsTime().setSecureConnectStartTime();
        realWebSocket.connect(client);
    }

    public WebSocketListenerAdapter getWebSocketListenerAdapter() {
        return listenerAdapter;
    }

    @Override
    public long queueSize() {
        return realWebSocket.queueSize();
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public boolean send(String text) {
        return realWebSocket.send(text);
    }

    @Override
    public boolean send(ByteString byteString) {
        // Converts between the two ByteString types through hex: the library's bytes are rendered
        // as hex and decoded into a new okio ByteString.
        okio.ByteString okioByteString = okio.ByteString.decodeHex(byteString.hex());
        return realWebSocket.send(okioByteString);
    }
}
