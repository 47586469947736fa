package com.hihonor.hm.networkkit.info;

/**
 * 对okhttp的EventListener接口中的一些属性的一层封装，用于获取一些重要的参数：quic协议，总请求时间，dns等指标
 */
public final class EvenListerInfo {
    /**
     * All values are copied once from the Builder in the constructor into final fields and never
     * change afterwards, so readers always see the values set at construction.
     */
    private final long callTotalTime;

    private final long proxySelectTime;

    private final long queueWaitingDuration;

    private final long dnsResolutionDuration;

    private final long tcpConnectionDuration;

    private final long tlsConnectionDuration;

    /**
     * Stored exactly as given. The class does not derive it from the TCP and TLS durations, so it
     * need not equal their sum.
     */
    private final long totalConnectionDuration;

    private final long clientProcessingRequestDuration;

    private final long requestSendingDuration;

    private final long serverProcessingDuration;

    private final long responseReceivingDuration;

    private final long responseBodyParsingDuration;

    /**
     * A field whose setter was never called keeps the Java default: 0 for the durations and false
     * here. A 0 therefore cannot be told apart from a phase that was not measured.
     */
    private final boolean isQuicResponse;

    /**
     * 构造一个新的实例对象
     */
    public EvenListerInfo(Builder builder) {
        // The builder is read only here. Setting values on the builder after build() does not
        // change an instance already created. No range check is done, so negative or inconsistent
        // durations pass through unchanged.
        callTotalTime = builder.callTotalTime;
        proxySelectTime = builder.proxySelectTime;
        queueWaitingDuration = builder.queueWaitingDuration;
        dnsResolutionDuration = builder.dnsResolutionDuration;
        tcpConnectionDuration = builder.tcpConnectionDuration;
        tlsConnectionDuration = builder.tlsConnectionDuration;
        totalConnectionDuration = builder.totalConnectionDuration;
        clientProcessingRequestDuration = builder.clientProcessingRequestDuration;
        requestSendingDuration = builder.requestSendingDuration;
        serverProcessingDuration = builder.serverProcessingDuration;
        responseReceivingDuration = builder.responseReceivingDuration;
        responseBodyParsingDuration = builder.responseBodyParsingDuration;
        // The builder field is named quicResponse while this one is isQuicResponse. A new field
        // needs a builder field, a setter, a copy here and an entry in toString.
        isQuicResponse = builder.quicResponse;
    }

    public long getCallTotalTime() {
        return callTotalTime;
    }

    public long getClientProcessingRequestDuration() {
        return clientProcessingRequestDuration;
    }

    public long getDnsResolutionDuration() {
        return dnsResolutionDuration;
    }

    public long getProxySelectTime() {
        return proxySelectTime;
    }

    public long getQueueWaitingDuration() {
        return queueWaitingDuration;
    }

    public long getRequestSendingDuration() {
        return requestSendingDuration;
    }

    public long getResponseBodyParsingDuration() {
        return responseBodyParsingDuration;
    }

    public long getResponseReceivingDuration() {
        return responseReceivingDuration;
    }

    public long getServerProcessingDuration() {
        return serverProcessingDuration;
    }

    public long getTcpConnectionDuration() {
        return tcpConnectionDuration;
    }

    public long getTlsConnectionDuration() {
        return tlsConnectionDuration;
    }

    public long getTotalConnectionDuration() {
        return totalConnectionDuration;
    }

    public boolean isQuicResponse() {
        return isQuicResponse;
    }

    @Override
    public String toString() {
        // Every field appears here. A new field has to be added by hand or it will be missing from
        // this output.
        return "EvenListerInfo{" + "callTotalTime=" + callTotalTime + ", proxySelectTime=" + proxySelectTime
            + ", queueWaitingDuration=" + queueWaitingDuration + ", dnsResolutionDuration=" + dnsResolutionDuration
            + ", tcpConnectionDuration=" + tcpConnectionDuration + ", tlsConnectionDuration=" + tlsConnectionDuration
            + ", totalConnectionDuration=" + totalConnectionDuration + ", clientProcessingRequestDuration="
            + clientProcessingRequestDuration + ", requestSendingDuration=" + requestSendingDuration
            + ", serverProcessingDuration=" + serverProcessingDuration + ", responseReceivingDuration="
            + responseReceivingDuration + ", responseBodyParsingDuration=" + responseBodyParsingDuration
            + ", isQuicResponse=" + isQuicResponse + '}';
    }

    /**
     * Builder.
     */
    public static class Builder {
        /**
         * Builder fields start at 0 and false. No field is required, so build() returns an
         * instance even when nothing was set.
         */
        private long callTotalTime;

        private long proxySelectTime;

        private long queueWaitingDuration;

        private long dnsResolutionDuration;

        private long tcpConnectionDuration;

        private long tlsConnectionDuration;

        private long totalConnectionDuration;

        private long clientProcessingRequestDuration;

        private long requestSendingDuration;

        private long serverProcessingDuration;

        private long responseReceivingDuration;

        private long responseBodyParsingDuration;

        private boolean quicResponse;

        /**
         * Create a new instance of Builder.
         */
        public Builder() {}

        /**
         * Create a new instance of EvenListerInfo.
         *
         * @return EvenListerInfo
         */
        public EvenListerInfo build() {
            // Each call makes a new instance from the current builder values. One builder can
            // therefore produce several instances, each fixed at the moment of its own call.
            return new EvenListerInfo(this);
        }

        /**
         * Set the total time
         *
         * @param callTotalTime total time
         * @return Builder
         */
        public Builder setCallTotalTime(long callTotalTime) {
            // Every setter returns this so calls can be chained. A later call to the same setter
            // overwrites the earlier value.
            this.callTotalTime = callTotalTime;
            return this;
        }

        /**
         * Set the client processing request duration
         *
         * @param clientProcessingRequestDuration client processing request duration
         * @return Builder
         */
        public Builder setClientProcessingRequestDuration(long clientProcessingRequestDuration) {
            this.clientProcessingRequestDuration = clientProcessingRequestDuration;
            return this;
        }

        /**
         * Set the dns resolution duration
         *
         * @param dnsResolutionDuration dns resolution duration
         * @return Builder
         */
        public Builder setDnsResolutionDuration(long dnsResolutionDuration) {
            this.dnsResolutionDuration = dnsResolutionDuration;
            return this;
        }

        /**
         * Set the proxy select time
         *
         * @param proxySelectTime proxy select time
         * @return Builder
         */
        public Builder setProxySelectTime(long proxySelectTime) {
            this.proxySelectTime = proxySelectTime;
            return this;
        }

        /**
         * Set the queue waiting duration
         *
         * @param queueWaitingDuration queue waiting duration
         * @return Builder
         */
        public Builder setQueueWaitingDuration(long queueWaitingDuration) {
            this.queueWaitingDuration = queueWaitingDuration;
            return this;
        }

        /**
         * Set the quic response
         *
         * @param quicResponse quic response
         * @return Builder
         */
        public Builder setQuicResponse(boolean quicResponse) {
            this.quicResponse = quicResponse;
            return this;
        }

        /**
         * Set the request sending duration
         *
         * @param requestSendingDuration request sending duration
         * @return Builder
         */
        public Builder setRequestSendingDuration(long requestSendingDuration) {
            this.requestSendingDuration = requestSendingDuration;
            return this;
        }

        /**
         * Set the response body parsing duration
         *
         * @param responseBodyParsingDuration response body parsing duration
         * @return Builder
         */
        public Builder setResponseBodyParsingDuration(long responseBodyParsingDuration) {
            this.responseBodyParsingDuration = responseBodyParsingDuration;
            return this;
        }

        /**
         * Set the response receiving duration
         *
         * @param responseReceivingDuration response receiving duration
         * @return Builder
         */
        public Builder setResponseReceivingDuration(long responseReceivingDuration) {
            this.responseReceivingDuration = responseReceivingDuration;
            return this;
        }

        /**
         * Set the server processing duration
         *
         * @param serverProcessingDuration server processing duration
         * @return Builder
         */
        public Builder setServerProcessingDuration(long serverProcessingDuration) {
            this.serverProcessingDuration = serverProcessingDuration;
            return this;
        }

        /**
         * Set the Tcp connection duration
         *
         * @param tcpConnectionDuration tcp connection duration
         * @return Builder
         */
        public Builder setTcpConnectionDuration(long tcpConnectionDuration) {
            this.tcpConnectionDuration = tcpConnectionDuration;
            return this;
        }

        /**
         * Set the tls connection duration
         *
         * @param tlsConnectionDuration tls connection duration
         * @return Builder
         */
        public Builder setTlsConnectionDuration(long tlsConnectionDuration) {
            this.tlsConnectionDuration = tlsConnectionDuration;
            return this;
        }

        /**
         * Set the total connection duration
         *
         * @param totalConnectionDuration total connection duration
         * @return Builder
         */
        public Builder setTotalConnectionDuration(long totalConnectionDuration) {
            this.totalConnectionDuration = totalConnectionDuration;
            return this;
        }
    }
}
