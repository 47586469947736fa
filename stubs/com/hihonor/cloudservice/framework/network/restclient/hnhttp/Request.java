// Stand-in: a request of the Honor network kit's HTTP client (not here): its headers
// and its timeouts (milliseconds; the retry count on a failed connection), only the members the
// built files call.
package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import com.hihonor.cloudservice.framework.network.restclient.Headers;

/**
 * Unlike the network kit's Request, which also carries the URL, method and body of the call it
 * sends, this stub keeps only the headers and the timeout settings.
 */
public final class Request {
    private final Headers headers;
    private final int readTimeout;
    private final int connectTimeout;
    private final int connectionAttemptDelay;
    private final int pingInterval;
    private final int retryTimeOnConnectionFailure;
    private final int writeTimeout;

    private Request(Builder builder) {
        this.headers = builder.headers.build();
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.connectionAttemptDelay = builder.connectionAttemptDelay;
        this.pingInterval = builder.pingInterval;
        this.retryTimeOnConnectionFailure = builder.retryTimeOnConnectionFailure;
        this.writeTimeout = builder.writeTimeout;
    }

    public Headers getHeaders() {
        return headers;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getConnectionAttemptDelay() {
        return connectionAttemptDelay;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public int getRetryTimeOnConnectionFailure() {
        return retryTimeOnConnectionFailure;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private Headers.Builder headers = new Headers.Builder();
        private int readTimeout;
        private int connectTimeout;
        private int connectionAttemptDelay;
        private int pingInterval;
        private int retryTimeOnConnectionFailure;
        private int writeTimeout;

        public Builder() {
        }

        private Builder(Request request) {
            this.headers = request.headers.newBuilder();
            this.readTimeout = request.readTimeout;
            this.connectTimeout = request.connectTimeout;
            this.connectionAttemptDelay = request.connectionAttemptDelay;
            this.pingInterval = request.pingInterval;
            this.retryTimeOnConnectionFailure = request.retryTimeOnConnectionFailure;
            this.writeTimeout = request.writeTimeout;
        }

        private static int notNegative(String name, int value) {
            if (value < 0) {
                throw new IllegalArgumentException(name + " < 0");
            }
            return value;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder readTimeout(int readTimeout) {
            this.readTimeout = notNegative("readTimeout", readTimeout);
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = notNegative("connectTimeout", connectTimeout);
            return this;
        }

        public Builder connectionAttemptDelay(int connectionAttemptDelay) {
            this.connectionAttemptDelay = notNegative("connectionAttemptDelay", connectionAttemptDelay);
            return this;
        }

        public Builder pingInterval(int pingInterval) {
            this.pingInterval = notNegative("pingInterval", pingInterval);
            return this;
        }

        public Builder retryTimeOnConnectionFailure(int retryTimeOnConnectionFailure) {
            this.retryTimeOnConnectionFailure = notNegative("retryTimeOnConnectionFailure", retryTimeOnConnectionFailure);
            return this;
        }

        public Builder writeTimeout(int writeTimeout) {
            this.writeTimeout = notNegative("writeTimeout", writeTimeout);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
