// Stand-in: the task that sends a request of the Honor network kit's HTTP client over its
// transport (not here).
package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import com.hihonor.cloudservice.framework.network.restclient.websocket.WebSocket;

import java.io.IOException;

public interface RequestTask {
    Response execute(Request request, WebSocket webSocket) throws IOException;
}
