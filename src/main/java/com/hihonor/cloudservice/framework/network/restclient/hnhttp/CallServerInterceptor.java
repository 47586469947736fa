/*
 * Runs as the last interceptor: it makes sure the request carries a User-Agent header, hands the
 * request and the WebSocket to the chain's request task, and stamps send and receive times on the
 * response.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import com.hihonor.cloudservice.framework.network.restclient.Headers;
import com.hihonor.cloudservice.framework.network.restclient.Version;
import com.hihonor.cloudservice.framework.network.restclient.websocket.WebSocket;
import com.hihonor.cloudservice.framework.network.util.ContextUtil;
import com.hihonor.framework.common.StringUtils;

import java.io.IOException;

/**
 * This is the last interceptor in the chain. access to the server.
 */
public class CallServerInterceptor implements Interceptor {

    private WebSocket webSocket;

    public CallServerInterceptor(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    /**
     * Header names are compared case-insensitively, so "USER-AGENT" counts. A new request is built
     * only when none is found; otherwise the same instance is returned.
     */
    public Request checkHead(Request request) {
        boolean hasUserAgent = false;
        Headers headers = request.getHeaders();
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            if (name != null && StringUtils.toLowerCase(name).equals("user-agent")) {
                hasUserAgent = true;
                break;
            }
        }

        if (!hasUserAgent) {
            return request.newBuilder()
                    .addHeader("User-Agent", Version.getUserAgent(ContextUtil.getContext())).build();
        } else {
            return request;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The cast needs the chain to be a RealInterceptorChain, which supplies the request task.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        long sentRequestMillis = System.currentTimeMillis();
        Response response = realChain.getRequestTask().execute(checkHead(chain.request()), webSocket);
        // A null result from the task is passed up as is, without timestamps.
        if (null == response) {
            return null;
        }
        Response.Builder builder = response.newBuilder()
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis());
        return builder.build();
    }
}
