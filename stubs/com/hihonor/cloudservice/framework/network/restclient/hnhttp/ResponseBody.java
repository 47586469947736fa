// Stand-in: the body of a response of the Honor network kit's HTTP client (not here):
// its stream, length, charset and content type, as Response.Builder fills them in.
package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Unlike the network kit's ResponseBody, which hands back its stream, length, charset and content
 * type through getters, this stub keeps them with no way to read them, and only close reaches the
 * stream.
 */
public class ResponseBody implements Closeable {
    private final InputStream inputStream;
    private final long contentLength;
    private final Charset charSet;
    private final String contentType;

    private ResponseBody(Builder builder) {
        this.inputStream = builder.inputStream;
        this.contentLength = builder.contentLength;
        this.charSet = builder.charSet;
        this.contentType = builder.contentType;
    }

    @Override
    public void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
    }

    public static final class Builder {
        private InputStream inputStream;
        private long contentLength = -1L;
        private Charset charSet;
        private String contentType;

        public Builder inputStream(InputStream inputStream) {
            this.inputStream = inputStream;
            return this;
        }

        public Builder contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder charSet(Charset charSet) {
            this.charSet = charSet;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ResponseBody build() {
            return new ResponseBody(this);
        }
    }
}
