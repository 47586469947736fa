/*
 * OkHttp interceptor that replaces the User-Agent header with UserAgentHelper's value and rebuilds
 * the request body before passing the request on. GET requests go out with no body, POST bodies
 * are re-created as UTF-8 JSON from the original text, and other methods keep their original body.
 * Any exception, including an IOException from the network call, becomes a synthetic HTTP 400
 * response with a fixed JSON body instead of being thrown.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 处理网络请求头信息，添加自定义的user-Agent
 *
 */
public class UserAgentInterceptor implements Interceptor {

    private static final String TAG = "UserAgentInterceptor";
    private static final String USER_AGENT_HEADER = "User-Agent";

    private static final String ERROR_BODY = "{\"code\": 400,\"message\": \"userAgent intercept exception\"}";

    /**
     * 读取请求体信息
     * @param request 请求
     * @return 请求body内容
     */
    private String readRequestBody(Request request){
        try {
            RequestBody requestBody = request.body();
            Buffer buffer = new Buffer();
            // A GET request has no body, so requestBody is null and writeTo throws; the catch
            // turns that into an empty string.
            requestBody.writeTo(buffer);
            return buffer.readString(Charset.defaultCharset());
        } catch (Exception e) {
            AppLogger.error(TAG, "IOException when read request body to string");
        }
        return "";
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            // Removing before adding leaves exactly one User-Agent value.
            Request interceptRequest = chain.request().newBuilder().removeHeader(USER_AGENT_HEADER).addHeader(USER_AGENT_HEADER, UserAgentHelper.getUserAgent(AppContext.getInstance().getContext())).build();
            Request.Builder builder = interceptRequest.newBuilder();
            String body = readRequestBody(interceptRequest);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
            Request.Builder requestBuilder = builder.build().newBuilder();
            String method = interceptRequest.method();
            // 按原请求方式重新设置请求体
            if ("GET".equalsIgnoreCase(method)) {
                requestBuilder.get().build();
            } else if ("POST".equalsIgnoreCase(method)) {
                // Replaces the original body's media type with a JSON content type.
                requestBuilder.post(requestBody).build();
            }
            return chain.proceed(requestBuilder.build());
        } catch (Exception e) {
            String errMsg = "call chain proceed exception.  message is " + e;
            AppLogger.error(TAG, errMsg);
            ResponseBody errBody = ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), ERROR_BODY);
            // Built on the original request, with the exception text as the message, so callers
            // see a 400 instead of an exception.
            return new Response.Builder().protocol(Protocol.HTTP_1_1).code(400).request(chain.request()).body(errBody).message(errMsg).build();
        }
    }

}
