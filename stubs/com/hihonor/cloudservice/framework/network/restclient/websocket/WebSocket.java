// Stand-in: a web socket of the Honor network kit's HTTP client (not here), as the
// built interceptors hand it on to the request task; no member of it is called by the built files.
package com.hihonor.cloudservice.framework.network.restclient.websocket;

public interface WebSocket {
}
