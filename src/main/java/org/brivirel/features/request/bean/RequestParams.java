/*
 * Describes one HTTP request as plain fields, built either from a JSON object by parse or directly
 * through the nested Builder. parse reads each known key with a default and copies the header
 * object into a string map. It then feeds every value through the Builder, whose build hands
 * itself to the private constructor to copy the fields across. After construction every field
 * stays mutable through setters, and getMethod normalises the method on each read rather than at
 * parse time.
 */
package org.brivirel.features.request.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.LogHelper;

public class RequestParams implements Serializable {
    public static final String CONNECT = "CONNECT";
    private static final String LOG_TAG = "RequestParams";
    public static final String GET = "GET";
    public static final String HEAD = "HEAD";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    public static final String TRACE = "TRACE";
    public static final String OPTIONS = "OPTIONS";
    public static final String TEXT = "text";
    public static final String ARRAY_BUFFER = "arraybuffer";
    public static final String JSON = "json";
    public static final List<String> METHOD_LIST =
            Arrays.asList(GET, HEAD, POST, PUT, DELETE, TRACE, CONNECT, OPTIONS);
    public static final List<String> RESPONSE_TYPE_LIST = Arrays.asList(ARRAY_BUFFER, TEXT);
    /**
     * 60 * 1000 = 60 000; RequestInterceptor multiplies this by ten and applies the result in
     * milliseconds.
     */
    public static final int DEFAULT_TIMEOUT = 60 * 1000;
    /**
     * JSON keys read by parse; a key missing from the input falls back to the default given at its
     * opt call.
     */
    public static final String PARAMS_KEY_URL = "url";
    public static final String PARAMS_KEY_INST_ID = "id";
    public static final String PARAMS_KEY_METHOD = "method";
    public static final String PARAMS_KEY_DATA = "data";
    public static final String PARAMS_KEY_DATATYPE = "dataType";
    public static final String PARAMS_KEY_HEADER = "header";
    public static final String PARAMS_KEY_RESPONSE_TYPE = "responseType";
    public static final String PARAMS_KEY_TIMEOUT = "timeout";
    public static final String PARAMS_KEY_ENABLE_CHUNKED = "enableChunked";

    private String url;
    private String method;
    private String data;
    private String dataType;
    private HashMap<String, String> header;
    private String responseType;
    private int timeout;
    private int instId;
    private boolean enableChunked;

    /**
     * Copies each Builder field by reference. A Builder used directly without setting a field
     * leaves the Strings null, timeout and instId 0 and enableChunked false; only parse supplies
     * the defaults.
     */
    private RequestParams(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.data = builder.data;
        this.dataType = builder.dataType;
        this.header = builder.header;
        this.responseType = builder.responseType;
        this.timeout = builder.timeout;
        this.instId = builder.instId;
        this.enableChunked = builder.enableChunked;
    }

    /**
     * Returns null both for null input and for any exception thrown while reading or building,
     * after logging it, so callers must null-check. Absent url and data become the empty string,
     * absent id becomes 0, and a timeout that is missing or not convertible to a number becomes 60
     * 000. Example: {"url":"u","method":"post"} yields url "u", method "post" (uppercased only by
     * getMethod), dataType "json", responseType "text" and chunking off.
     */
    public static RequestParams parse(JSONObject params) {

        if (params == null) {
            return null;
        }

        try {
            String url = params.optString(PARAMS_KEY_URL);
            int instId = params.optInt(PARAMS_KEY_INST_ID);
            String method = params.optString(PARAMS_KEY_METHOD, GET);
            String data = params.optString(PARAMS_KEY_DATA);
            String dataType = params.optString(PARAMS_KEY_DATATYPE, JSON);
            String responseType = params.optString(PARAMS_KEY_RESPONSE_TYPE, TEXT);
            int timeout = params.optInt(PARAMS_KEY_TIMEOUT, DEFAULT_TIMEOUT);
            boolean enableChunked = params.optBoolean(PARAMS_KEY_ENABLE_CHUNKED, false);

            // optJSONObject yields null when header is absent or is not an object, in which case
            // the map below stays empty rather than null.
            JSONObject headerJsonObject = params.optJSONObject(PARAMS_KEY_HEADER);

            HashMap<String, String> header = new HashMap<>();
            if (headerJsonObject != null) {
                Iterator<String> headerKeys = headerJsonObject.keys();
                while (headerKeys.hasNext()) {
                    String key = headerKeys.next();
                    // optString turns each value into its string form, so a numeric header value 5
                    // is stored as "5".
                    header.put(key, headerJsonObject.optString(key));
                }
            }

            return new RequestParams.Builder()
                    .url(url)
                    .method(method)
                    .data(data)
                    .dataType(dataType)
                    .header(header)
                    .responseType(responseType)
                    .timeout(timeout)
                    .instId(instId)
                    .enableChunked(enableChunked)
                    .build();
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.newMessage("parse RequestParams failed:"), LOG_TAG);
        }
        return null;
    }

    public String getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public HashMap<String, String> getHeader() {
        return header;
    }

    public int getInstId() {
        return instId;
    }

    /**
     * Normalises on every read. Null or empty gives GET, and anything else is uppercased with
     * Locale.ROOT so the result does not vary with the device locale; e.g. "delete" returns
     * "DELETE". The stored field keeps its original case.
     */
    public String getMethod() {
        return TextUtils.isEmpty(method) ? GET : method.toUpperCase(Locale.ROOT);
    }

    public String getResponseType() {
        return responseType;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnableChunked() {
        return enableChunked;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setEnableChunked(boolean enableChunked) {
        this.enableChunked = enableChunked;
    }

    public void setHeader(HashMap<String, String> header) {
        this.header = header;
    }

    public void setInstId(int instId) {
        this.instId = instId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Mutable and unsynchronised; each setter returns the same instance for chaining. build may be
     * called more than once, and each call produces a new RequestParams sharing the same header
     * map.
     */
    public static final class Builder {
        private String url;
        private String method;
        private String data;
        private String dataType;
        private HashMap<String, String> header;
        private String responseType;
        private int timeout;
        private int instId;
        private boolean enableChunked;

        public RequestParams build() {
            return new RequestParams(this);
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder dataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder enableChunked(boolean enableChunked) {
            this.enableChunked = enableChunked;
            return this;
        }

        public Builder header(HashMap<String, String> header) {
            this.header = header;
            return this;
        }

        public Builder instId(int instId) {
            this.instId = instId;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder responseType(String responseType) {
            this.responseType = responseType;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
