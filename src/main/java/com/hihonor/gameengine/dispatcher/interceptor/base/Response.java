/*
 * Describes the outcome an interceptor hands to Chain.proceedEnd: a numeric code, a message, and
 * optionally the request and source. Several codes are derived by adding offsets to base codes.
 * Responses are immutable, and a Builder starts from an existing response to produce a changed
 * copy.
 */
package com.hihonor.gameengine.dispatcher.interceptor.base;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

import org.brivirel.statistics.Source;

public final class Response implements Closeable {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_JUMP_HW_MARKET = 1;
    public static final int CODE_ERROR_REPORT = 2;
    public static final int CODE_ERROR = 200;
    public static final int CODE_ERROR_EMPTY_INTERCEPTOR = 201;
    public static final int CODE_ERROR_INVALID_PARAMS = 202;
    /**
     * 202 + 4 = 206, and the next constant adds 1 to give 207.
     */
    public static final int CODE_ERROR_INVALID_PARAMS_APP_ID_IS_NULL = CODE_ERROR_INVALID_PARAMS
            + 4;
    public static final int CODE_ERROR_INVALID_PARAMS_INTENT_IS_NULL =
            CODE_ERROR_INVALID_PARAMS_APP_ID_IS_NULL + 1;
    /**
     * Offsets from 2 give 12, 21 and 30.
     */
    public static final int CODE_SHOW_ENGINE_UPGRADE_DIALOG = CODE_ERROR_REPORT + 10;
    public static final int CODE_BLACK_LIST_INTERCEPT = CODE_ERROR_REPORT + 19;
    public static final int CODE_START_INNER_ACTIVITY = CODE_ERROR_REPORT + 28;

    public static final Response SUCCESS = new Response(Response.CODE_SUCCESS, "success");
    public static final Response ERROR = new Response(Response.CODE_ERROR, "generic error");

    public final int code;
    public final String message;
    public final Request request;
    public final Source source;

    public Response(Builder builder) {
        this(builder.code, builder.message, builder.request, builder.source);
    }

    public Response(int code, String message) {
        this(code, message, null);
    }

    public Response(int code, String message, Request request) {
        this(code, message, request, null);
    }

    public Response(int code, String message, Request request, Source source) {
        this.code = code;
        this.message = message;
        this.request = request;
        this.source = source;
    }

    @Override
    public void close() throws IOException {
    }

    public static class Builder {
        public int code = -1;
        public String message;
        @Nullable
        public Request request;
        public Source source;

        /**
         * Copies the code, message and request but not the source, which stays null until source()
         * is called; the -1 default is always replaced by the copied code.
         */
        public Builder(Response response) {
            this.request = response.request;
            this.code = response.code;
            this.message = response.message;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder request(Request request) {
            this.request = request;
            return this;
        }

        public Builder source(Source source) {
            this.source = source;
            return this;
        }

        /**
         * Returns a new Response, so the response the builder was seeded from is not changed.
         */
        public Response build() {
            return new Response(this);
        }

    }
}
