/*
 * Works as an application interceptor that gives each request a JSON Content-Type when it carries
 * none. It also applies one timeout value to connect, write and read for that call.
 */
package org.brivirel.features.request.httpclient;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.brivirel.features.request.bean.RequestParams;

import unnamed.LogHelper;

public class RequestInterceptor implements Interceptor {

    private static final String LOG_TAG = "RequestInterceptor";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    /**
     * 60 000 * 10 = 600 000 ms, i.e. ten minutes; zero or negative disables the per-call override.
     */
    private int timeout = RequestParams.DEFAULT_TIMEOUT * 10;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // add header
        try {
            Request.Builder newBuilder = request.newBuilder();
            // A Content-Type already set by the caller is kept; only its absence triggers the
            // default.
            String contentType = chain.request().header(CONTENT_TYPE_HEADER);
            if (contentType == null) {
                newBuilder.addHeader(CONTENT_TYPE_HEADER, "application/json; charset=utf-8");
            }
            request = newBuilder.build();
        } catch (Exception e) {
            // request is reassigned only after a successful build, so on failure the original
            // request is sent unchanged.
            LogHelper.logException(e, LogHelper.newMessage("add header fail:"), LOG_TAG);
        }
        // Overrides the client's configured timeouts for this chain only; when timeout is 0 or
        // less, the client's own timeouts apply.
        if (timeout > 0) {
            return chain.withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
                    .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
                    .proceed(request);
        } else {
            return chain.proceed(request);
        }
    }
}
