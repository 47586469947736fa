package org.brivirel.features.websocket.httpclient;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Applies the settings of the socket being opened to its handshake: the timeout of connect,
 * write and read, and whether message compression (permessage-deflate) is offered to the server.
 */
public class WebSocketInterceptor implements Interceptor {
    private static final String EXTENSIONS_HEADER = "Sec-WebSocket-Extensions";

    private volatile int timeout;
    private volatile boolean perMessageDeflate;

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPerMessageDeflate(boolean perMessageDeflate) {
        this.perMessageDeflate = perMessageDeflate;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // OkHttp offers compression on every handshake; without perMessageDeflate the offer is
        // taken back, so the server sends plain frames.
        if (!perMessageDeflate && request.header(EXTENSIONS_HEADER) != null) {
            request = request.newBuilder().removeHeader(EXTENSIONS_HEADER).build();
        }
        // Zero or negative leaves the client's own timeouts in effect.
        if (timeout > 0) {
            return chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
                    .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
                    .proceed(request);
        }
        return chain.proceed(request);
    }
}
