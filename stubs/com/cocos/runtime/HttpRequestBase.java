/*
 * Stand-in for the request base of the Cocos runtime's partial async HTTP client copy (loopj over
 * Apache HttpClient; its core is not here): keeps the request's URI.
 */
package com.cocos.runtime;

import java.net.URI;

public abstract class HttpRequestBase {
    public URI uri;

    public void setUri(URI uri) {
        this.uri = uri;
    }
}
