/*
 * Builds an application/x-www-form-urlencoded body from name and value pairs kept in one flat
 * list. The builder collects the pairs, and body() joins them into UTF-8 bytes on first use and
 * keeps those bytes.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp;

import com.hihonor.framework.common.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FormBody extends RequestBody {
    private static final String TAG = "FormBody";

    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

    /**
     * Even indices hold names and odd indices hold values. This is the builder's own list, not a
     * copy, so later add() calls on that builder show up until body() first stores its bytes.
     */
    private final List<String> encodedParams;

    private byte[] bodyBytes;

    private FormBody(Builder builder) {

        this.encodedParams = builder.params;
    }

    @Override
    public String contentType() {
        return CONTENT_TYPE;
    }

    public static final class Builder {
        private final List<String> params = new ArrayList<>();

        /**
         * Adds both strings only when both are non-null, which keeps the list at an even length
         * for body()'s pairwise loop. Values are stored as given, with no encoding done here.
         */
        public Builder add(String url, String URLParams) {

            if (url != null && URLParams != null) {
                params.add(url);
                params.add(URLParams);
            }
            return this;
        }

        public FormBody build() {
            return new FormBody(this);
        }
    }

    @Override
    public void writeTo(OutputStream sink) throws IOException {

    }

    @Override
    public byte[] body() {
        // Built once and reused. For example, add("a","1") then add("b","2") gives "a=1&b=2"; an
        // empty builder gives zero-length bytes.
        if (bodyBytes == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0, size = encodedParams.size(); i < size; i += 2) {
                if (i > 0) {
                    sb.append('&');
                }
                sb.append(encodedParams.get(i));
                sb.append('=');
                sb.append(encodedParams.get(i + 1));
            }
            try {
                bodyBytes = sb.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 is unavailable, the body falls back to empty bytes and a warning is
                // logged.
                bodyBytes = new byte[0];
                Logger.w(TAG, "UnsupportedEncodingException", e);
            }

        }
        return bodyBytes;
    }
}
