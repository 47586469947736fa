package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import com.hihonor.cloudservice.framework.network.cache.CacheControl;
import com.hihonor.cloudservice.framework.network.restclient.Headers;
import com.hihonor.framework.common.Logger;

import java.io.Closeable;
import java.io.IOException;
import java.net.URL;

/**
 * The type Response.
 */
public class Response implements Closeable {
    /**
     * Retrieve result from network.
     */
    public static final int SERVER = 0;

    /**
     * Retrieve result from disk.
     */
    public static final int DISK = 1;

    private static final String TAG = "Response";
    private ResponseBody body;
    private int cacheCode;
    private CacheControl cacheControl;
    private int code;
    private Headers headers;
    private String message;
    private long receivedResponseAtMillis;
    private long sentRequestAtMillis;
    private URL url;

    private Response(Builder builder) {
        body = builder.body;
        headers = builder.headers;
        code = builder.code;
        message = builder.message;
        sentRequestAtMillis = builder.sentRequestAtMillis;
        receivedResponseAtMillis = builder.receivedResponseAtMillis;
        cacheCode = builder.cacheCode;
        url = builder.url;
    }

    /**
     * To check if response has http body by code and Content-Length or Transfer-Encoding.
     *
     * @param response a Response
     * @return has http body or not
     */
    public static boolean hasBody(Response response) {
        int code = response.getCode();
        // Status 1xx, 204 and 304 carry a body only when the headers declare one; every other code
        // is taken to have a body.
        if ((code >= 100 && code < 200) || code == 204 || code == 304) {
            String contentLength = response.getHeaders().get("Content-Length");
            // Any parsable length counts, including "0"; only an unparsable value, or the literal
            // "-1", is treated as no length.
            if (!contentLength.isEmpty() && toLongOrMinusOne(contentLength) != -1L) {
                return true;
            }

            if ("chunked".equalsIgnoreCase(response.getHeaders().get("Transfer-Encoding"))) {
                return true;
            }

            return false;
        }
        return true;
    }

    /**
     * Null or non-numeric input yields -1, so callers cannot tell "-1" text from a bad value.
     */
    private static long toLongOrMinusOne(String key) {
        if (key == null) {
            return -1L;
        }
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException e) {
            Logger.w(TAG, "String to Long catch NumberFormatException.", e);
            return -1L;
        }
    }

    /**
     * Close and release any underlying resources.
     *
     * @throws IOException IOException
     */
    @Override
    public void close() throws IOException {
        // Nulling the field makes a second close a no-op, and getBody returns null afterwards.
        if (body != null) {
            body.close();
            body = null;
        }
    }

    /**
     * Get response body
     *
     * @return ResponseBody, body object
     */
    public ResponseBody getBody() {
        return body;
    }

    /**
     * Gets cache code.
     *
     * @return the cache code
     */
    public int getCacheCode() {
        return cacheCode;
    }

    /**
     * Get response cacheControl
     *
     * @return CacheControl, cacheControl object
     */
    public CacheControl getCacheControl() {
        // Parsed lazily from headers on first call and then reused; headers have no setter here,
        // so the cached value stays in step.
        if (cacheControl == null) {
            cacheControl = CacheControl.parse(headers);
        }
        return cacheControl;
    }

    /**
     * Get the status of the response.
     *
     * @return the status of the response
     */
    public int getCode() {
        return code;
    }

    /**
     * Get response headers
     *
     * @return Headers, headers object
     */
    public Headers getHeaders() {
        return headers;
    }

    /**
     * Get the Message of the response.
     *
     * @return the Message of the response
     */
    public String getMessage() {
        return message;
    }

    /**
     * The time when the client received the response
     *
     * @return time
     */
    public long getReceivedResponseAtMillis() {
        return receivedResponseAtMillis;
    }

    /**
     * Get the time when the client sends the request
     *
     * @return time
     */
    public long getSentRequestAtMillis() {
        return sentRequestAtMillis;
    }

    /**
     * Get the url of the response.
     *
     * @return the url of the response
     */
    public URL getUrl() {
        return url;
    }

    /**
     * Checks whether the return code is OK。
     *
     * @return Boolean return code status, indicating whether it is OK
     */
    public boolean isOK() {
        // Only exactly 200 counts; 201 or 204 pass isSuccessful but not this check.
        return code == 200;
    }

    /**
     * Checks whether the return code is successful。
     *
     * @return Boolean return code status, indicating whether it is successful
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /**
     * new builder
     *
     * @return builder
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private ResponseBody body;
        /**
         * Defaults to 0, the SERVER value, unless cacheCode is called.
         */
        private int cacheCode;

        private int code;
        private Headers headers;
        private String message;
        private long receivedResponseAtMillis;
        private long sentRequestAtMillis;
        private URL url;

        /**
         * instantiates a new Builder.
         */
        public Builder() {
        }

        /**
         * Fields are copied by reference, so the new response shares the same body object; closing
         * either response closes that one body.
         */
        private Builder(Response response) {
            body = response.body;
            headers = response.headers;
            code = response.code;
            message = response.message;
            sentRequestAtMillis = response.sentRequestAtMillis;
            receivedResponseAtMillis = response.receivedResponseAtMillis;
            cacheCode = response.cacheCode;
            url = response.url;
        }

        private Headers convertHeaders(okhttp3.Headers okHeaders) {
            Headers.Builder headerBuilder = new Headers.Builder();
            int headersSize = okHeaders.size();
            // Walks by index so that a name repeated in the okhttp headers gets one add call per
            // value, in okhttp order.
            for (int i = 0; i < headersSize; i++) {
                headerBuilder.add(okHeaders.name(i), okHeaders.value(i));
            }
            return headerBuilder.build();
        }

        /**
         * set body.
         *
         * @param body response body
         * @return builder builder
         */
        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        /**
         * create a new Response.
         *
         * @return the Response
         */
        public Response build() {
            return new Response(this);
        }

        /**
         * set cacheCode.
         *
         * @param cacheCode the cache code
         * @return builder
         */
        public Builder cacheCode(int cacheCode) {
            this.cacheCode = cacheCode;
            return this;
        }


        /**
         * Sets code.
         *
         * @param code the code
         * @return builder
         */
        public Builder code(int code) {
            this.code = code;
            return this;
        }

        /**
         * set header.
         *
         * @param headers header
         * @return builder
         */
        public Builder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Sets message.
         *
         * @param message the message
         * @return builder
         */
        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * okResponse.
         *
         * @param okResponse okResponse
         * @return Builder builder
         */
        public Builder okResponse(okhttp3.Response okResponse) {
            // A null response leaves the builder untouched, including any body or code set
            // earlier.
            if (okResponse == null) {
                Logger.i(TAG, "okResponse==null");
                return this;
            }
            okhttp3.ResponseBody okResponseBody = okResponse.body();
            String contentType = okResponse.headers().get("Content-Type");
            okhttp3.MediaType mediaType = null;
            // With no Content-Type, or one that MediaType.parse rejects, charset becomes null and
            // contentType the empty string.
            if (contentType != null) {
                mediaType = okhttp3.MediaType.parse(contentType);
            }

            ResponseBody responseBody = null;
            if (okResponseBody != null) {
                // The body wraps okhttp's stream without reading it; okhttp reports length -1 when
                // it is unknown. For "text/html; charset=utf-8", type() is "text" and the charset
                // is UTF-8.
                responseBody = new ResponseBody.Builder()
                        .inputStream(okResponseBody.byteStream())
                        .contentLength(okResponseBody.contentLength())
                        .charSet(mediaType != null ? mediaType.charset() : null)
                        .contentType(mediaType != null ? mediaType.type() : "")
                        .build();
            }
            // The URL comes from the request okhttp finally sent, which after redirects can differ
            // from the one first asked for. A missing okhttp body overwrites any earlier body with
            // null. Timestamps and cacheCode are not set here and keep their prior values.
            body(responseBody)
                    .code(okResponse.code())
                    .headers(convertHeaders(okResponse.headers()))
                    .url(okResponse.request().url().url())
                    .message(okResponse.message());
            return this;
        }

        /**
         * Sets receivedResponseAtMillis.
         *
         * @param receivedResponseAtMillis the timeStamp
         * @return builder
         */
        public Builder receivedResponseAtMillis(long receivedResponseAtMillis) {
            this.receivedResponseAtMillis = receivedResponseAtMillis;
            return this;
        }

        /**
         * Sets sentRequestAtMillis.
         *
         * @param sentRequestAtMillis the timeStamp
         * @return builder
         */
        public Builder sentRequestAtMillis(long sentRequestAtMillis) {
            this.sentRequestAtMillis = sentRequestAtMillis;
            return this;
        }

        /**
         * Sets url.
         *
         * @param url the url
         * @return builder
         */
        public Builder url(URL url) {
            this.url = url;
            return this;
        }
    }
}
