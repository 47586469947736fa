/*
 * Gives OkHttp interceptors two body helpers: one turns a request body into a string using the
 * platform's default charset, and the other builds a copy of a response that carries a new string
 * body.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public abstract class BaseInterceptor implements Interceptor {

    /**
     * If writing the body fails with an IOException, the error is logged and null is returned, so
     * callers must be ready for a null string.
     */
    public String readRequestBody(Request request) {
        try {
            RequestBody requestBody = request.body();
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = Charset.defaultCharset();
            return buffer.readString(charset);
        } catch (IOException e) {
            AttributionLogger.error("XHttp", "IOException when read request body to string");
            return null;
        }
    }

    /**
     * The new body reuses the content type of the old body, and newBuilder keeps the response's
     * status and headers, so only the payload changes.
     */
    public Response buildResponse(Response response, String body) {
        MediaType mediaType = response == null
                ? MediaType.parse("application/json; charset=UTF-8")
                : response.body().contentType();
        ResponseBody responseBody = ResponseBody.create(mediaType, body);
        response = response.newBuilder().body(responseBody).build();
        return response;
    }

}
