/*
 * Holds the options of one socket connect as final fields, which only the nested Builder fills and
 * the private constructor copies once. Any setter not called leaves the Java default: null for
 * url, header and protocols, 0 for instId and timeout, and false for the three flags. The header
 * object and protocols array are kept by reference, so changes made to them after build show
 * through the getters.
 */
package org.brivirel.features.websocket.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a game asks for when it opens a socket: the address, its socket task's instId, extra
 * headers and protocols, and how the connection is made.
 */
public class ConnectRequestParams {
    private final String url;
    private final int instId;
    private final JSONObject header;
    private final JSONArray protocols;
    private final boolean perMessageDeflate;
    private final boolean tcpNoDelay;
    private final int timeout;
    private final boolean forceCellularNetwork;

    private ConnectRequestParams(Builder builder) {
        url = builder.url;
        instId = builder.instId;
        header = builder.header;
        protocols = builder.protocols;
        perMessageDeflate = builder.perMessageDeflate;
        tcpNoDelay = builder.tcpNoDelay;
        timeout = builder.timeout;
        forceCellularNetwork = builder.forceCellularNetwork;
    }

    public String getUrl() {
        return url;
    }

    public int getInstId() {
        return instId;
    }

    public JSONObject getHeader() {
        return header;
    }

    public JSONArray getProtocols() {
        return protocols;
    }

    public boolean isPerMessageDeflate() {
        return perMessageDeflate;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isForceCellularNetwork() {
        return forceCellularNetwork;
    }

    /**
     * The builder keeps its own mutable copy of every field. build can be called again to get
     * another instance with the same values.
     */
    public static class Builder {
        private String url;
        private int instId;
        private JSONObject header;
        private JSONArray protocols;
        private boolean perMessageDeflate;
        private boolean tcpNoDelay;
        private int timeout;
        private boolean forceCellularNetwork;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder instId(int instId) {
            this.instId = instId;
            return this;
        }

        /**
         * The JSONObject is stored as given, not copied.
         */
        public Builder header(JSONObject header) {
            this.header = header;
            return this;
        }

        public Builder protocols(JSONArray protocols) {
            this.protocols = protocols;
            return this;
        }

        public Builder perMessageDeflate(boolean perMessageDeflate) {
            this.perMessageDeflate = perMessageDeflate;
            return this;
        }

        public Builder tcpNoDelay(boolean tcpNoDelay) {
            this.tcpNoDelay = tcpNoDelay;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder forceCellularNetwork(boolean forceCellularNetwork) {
            this.forceCellularNetwork = forceCellularNetwork;
            return this;
        }

        /**
         * build runs no checks, so a null url or a negative timeout passes through unchanged.
         */
        public ConnectRequestParams build() {
            return new ConnectRequestParams(this);
        }
    }
}
