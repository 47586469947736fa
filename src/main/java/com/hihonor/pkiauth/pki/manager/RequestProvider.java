/*
 * Sends HTTP requests with a JSON body in the background and passes the outcome to a caller's
 * callback. Each executeRequestAsync overload leads into the four-argument one. That one runs
 * sendJsonRequest on the io executor, which merges the caller's headers into the common headers,
 * serializes the parameters to JSON and hands both to enqueueRequest. enqueueRequest gets the call
 * from the subclass's request method and enqueues it with a wrapping callback that logs and
 * reports API errors before passing the result on. When a callback is given, only HTTP 200 reaches
 * it as a response; any other status reaches it as a failure.
 */
package com.hihonor.pkiauth.pki.manager;

import com.google.gson.GsonBuilder;
import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.provider.EngineProvider;
import com.hihonor.gameengine.common.provider.ProviderManager;
import com.hihonor.gameengine.common.utils.GsonUtils;
import com.hihonor.pkiauth.pki.RequestHeaders;
import com.hihonor.pkiauth.pki.RequestInterface;
import com.hihonor.pkiauth.pki.exception.HttpException;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.RequestBody;

import org.brivirel.log.HLog;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.LogHelper;

/**
 * Subclasses implement request(), which builds the Retrofit call for one endpoint from the final
 * headers and body; T is the payload type carried inside HttpResponse.
 */
public abstract class RequestProvider<T> {
    private static final String TAG = "RequestProvider";

    /**
     * Looks up the provider registered as "EngineProvider" and clears all of its tokens; when no
     * provider is found it only logs.
     */
    private void clearToken() {
        EngineProvider engineProvider = (EngineProvider) ProviderManager.getDefault().getProvider("EngineProvider");
        if (engineProvider != null) {
            engineProvider.clearAllToken();
        } else {
            HLog.err(TAG, "null of EngineProvider");
        }
    }

    /**
     * Runs on the io thread. Anything thrown while building headers, serializing or enqueueing
     * goes up to the Runnable in executeRequestAsync, which turns it into callback.onFailure.
     */
    private void sendJsonRequest(Map<String, String> requestHeaders, Map<String, Object> requestParams, Callback<HttpResponse<T>> callback, boolean disableHtmlEscaping) {
        Map<String, String> commonRequestHeaders = RequestHeaders.INSTANCE.getCommonRequestHeaders();
        // A caller header replaces a common header with the same key, and an entry whose key or
        // value is null is skipped, so {"a": null} adds nothing.
        if (requestHeaders != null && !requestHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && value != null) {
                    commonRequestHeaders.put(key, value);
                }
            }
        }
        String gsonString = disableHtmlEscaping ? new GsonBuilder().disableHtmlEscaping().create().toJson(requestParams) : GsonUtils.gsonString(requestParams);
        enqueueRequest(commonRequestHeaders, RequestBody.create(RequestManager.MEDIA_TYPE_JSON, gsonString), callback);
    }

    /**
     * The code comes from this package's HttpException; any other throwable, such as a timeout, is
     * reported with code 0.
     */
    private void reportApiError(Throwable throwable, String requestPath) {
        int code = throwable instanceof HttpException ? ((HttpException) throwable).getCode() : 0;
        PlatformStatisticsManager.getDefault().recordApiError(LogHelper.formatErrorCode(code, ""), throwable.getMessage(), requestPath);
    }

    /**
     * Sends only the common headers, since no extra headers are passed.
     */
    public boolean executeRequestAsync(Map<String, Object> requestParams, Callback<HttpResponse<T>> callback) {
        return executeRequestAsync((Map<String, String>) null, requestParams, callback);
    }

    public RequestInterface getRequestInterface() {
        return RequestManager.getInstance().getRequestInterface();
    }

    public abstract Call<HttpResponse<T>> request(Map<String, String> map, RequestBody requestBody);

    /**
     * Returns true as soon as the task is posted, so the return value says nothing about the
     * request itself; the outcome arrives only through callback.
     */
    public boolean executeRequestAsync(Map<String, String> requestHeaders, Map<String, Object> requestParams, Callback<HttpResponse<T>> callback, boolean disableHtmlEscaping) {
        Executors.io().execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                // The instrumentation hooks bracket the body, and sufRunMethod sits after the
                // try/catch so it runs whether or not sending threw.
                NBSRunnableInstrumentation.preRunMethod(this);
                try {
                    RequestProvider.this.sendJsonRequest(requestHeaders, requestParams, callback, disableHtmlEscaping);
                } catch (Throwable throwable) {
                    LogHelper.logException(throwable, LogHelper.newBuilder("executeRequestAsync: fail："), RequestProvider.TAG);
                    if (callback != null) {
                        callback.onFailure((Call<HttpResponse<T>>) null, throwable);
                    } else {
                        HLog.err(RequestProvider.TAG, "callback is null");
                    }
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
        return true;
    }

    public boolean executeRequestAsync(Map<String, String> requestHeaders, Map<String, Object> requestParams, Callback<HttpResponse<T>> callback) {
        // Defaults to Gson's usual HTML escaping.
        return executeRequestAsync(requestHeaders, requestParams, callback, false);
    }

    private void enqueueRequest(Map<String, String> commonHeader, RequestBody requestBody, Callback<HttpResponse<T>> callback) {
        request(commonHeader, requestBody).enqueue(new Callback<HttpResponse<T>>() {
            @Override
            public void onFailure(@NotNull Call<HttpResponse<T>> call, @NotNull Throwable throwable) {
                // Logs the request path and the error, reports it to statistics, then passes the
                // same call and throwable to the caller.
                HLog.err(RequestProvider.TAG, LogHelper.newBuilder("executeRequest onFailure: path = ").append(RequestProvider.this.getRequestPath(call)).append(", errorMessage = ").append(throwable).toString());
                RequestProvider.this.reportApiError(throwable, RequestProvider.this.getRequestPath(call));
                if (callback != null) {
                    callback.onFailure(call, throwable);
                } else {
                    HLog.err(RequestProvider.TAG, "null of callback");
                }
            }

            @Override
            public void onResponse(@NotNull Call<HttpResponse<T>> call, @NotNull Response<HttpResponse<T>> response) {
                // Only status exactly 200 passes through, so 201 or 204 are treated as errors.
                // With a null callback every response is only logged, which also keeps the else
                // branch from calling a null callback.
                if (response.code() == HttpURLConnection.HTTP_OK || callback == null) {
                    if (callback != null) {
                        callback.onResponse(call, response);
                    } else {
                        HLog.err(RequestProvider.TAG, "null of callback");
                    }
                } else {
                    // Statistics receive this package's HttpException with the status code and
                    // message (for example 404), while the caller receives retrofit2's
                    // HttpException built from the whole response.
                    RequestProvider.this.reportApiError(new HttpException(new Throwable(response.message()), response.code()), RequestProvider.this.getRequestPath(call));
                    callback.onFailure(call, new retrofit2.HttpException(response));
                }
            }
        });
    }

    private String getRequestPath(Call<HttpResponse<T>> call) {
        // Returns the literal text "null" for a null call; otherwise it returns only the URL path,
        // so a URL ending in /a/b?c=1 yields /a/b.
        return call == null ? "null" : call.request().url().url().getPath();
    }
}
