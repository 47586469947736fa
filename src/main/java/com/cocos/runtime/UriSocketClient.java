/*
 * Builds a request whose URI is parsed from a string with URI.create.
 */
package com.cocos.runtime;

import java.net.URI;

public final class UriSocketClient extends HttpRequestBase {

    public UriSocketClient(final String uri) {
        setUri(URI.create(uri));
    }
}
