/*
 * Holds a close code and reason, filled through the Builder; a Builder whose setters are never
 * called gives code 0 and a null reason.
 */
package org.brivirel.features.websocket.bean;

/**
 * How a game closes its socket: the close code and reason sent to the server.
 */
public class CloseRequestParams {
    private final int code;
    private final String reason;

    private CloseRequestParams(Builder builder) {
        code = builder.code;
        reason = builder.reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Each setter returns the same builder so calls can be chained. build copies the current
     * values, so one builder can build several instances.
     */
    public static class Builder {
        private int code;
        private String reason;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        public CloseRequestParams build() {
            return new CloseRequestParams(this);
        }
    }
}
