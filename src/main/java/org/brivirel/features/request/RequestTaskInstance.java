/*
 * Runs one bridge request as an OkHttp call and reports the results back through bridge callbacks.
 * The constructor checks the request's JSON parameters once and keeps either the parsed
 * RequestParams or a ready-made error response, which startRequest sends back instead of making a
 * call. Otherwise startRequest builds the request, picks the body or query form for the method,
 * registers per-URL cookie and chunk listeners on the shared client and enqueues the call. On
 * success, headers go first to the header callbacks and are cached for late registrants, then the
 * body is sent to the request's own callback. Cookies reported by the jar are kept in a field and
 * added to both payloads.
 */
package org.brivirel.features.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.utils.GsonUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.ByteString;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.JsCallback;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.features.request.bean.RequestParams;
import org.brivirel.features.request.httpclient.ChunkInterceptor;
import org.brivirel.features.request.httpclient.GameCookieJar;
import org.brivirel.features.request.httpclient.RequestInterceptor;
import org.brivirel.features.request.httpclient.RequestOkHttpClient;
import org.brivirel.log.HLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * Implements InstanceManager.IInstance, so the manager can reach it by feature name and call
 * release; only one Call is referenced at a time, in currentCall.
 */
public class RequestTaskInstance implements InstanceManager.IInstance {
    public static final String RESULT_ERROR = "error";
    public static final String RESULT_CODE = "code";
    /**
     * Keys of the failure objects built by createFailJSON and createErrorJson.
     */
    public static final String RESULT_TYPE = "type";

    private static final String TAG = "RequestTaskInstance";
    private static final String CONTENT_TYPE_JSON = "application/json;charset=utf-8";
    private static final String KEY_DATA = "data";
    private static final String KEY_HEADER = "header";
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_COOKIES = "cookies";
    /**
     * Set to "1" only in array-buffer payloads, which tells them apart from the text payload built
     * by createSuccessJson.
     */
    private static final String KEY_TYPE = "@@!_type";

    private final String featureName;
    private final Activity activity;
    /**
     * Comes from the RequestOkHttpClient singleton, so its interceptors and cookie jar are shared
     * with other instances.
     */
    private final OkHttpClient okHttpClient;

    private Request request;
    private Call currentCall;
    /**
     * Written by onCookiesReceived from the cookie jar's callback, reset at each startRequest, and
     * read by buildCookiesArray.
     */
    private List<Cookie> cookies;
    /**
     * Cached so that a headers callback registered after the headers arrived still gets them.
     */
    private Response headersResponse;
    /**
     * Copy-on-write lists let dispatchToCallbacks iterate on a network thread while callbacks are
     * added or removed from another thread.
     */
    private final List<Callback> headersReceivedCallbacks = new CopyOnWriteArrayList<>();

    private final List<Callback> chunkReceivedCallbacks = new CopyOnWriteArrayList<>();
    private final GameCookieJar.OnResponseCookieListener mCookieJarCallback =
            (httpUrl, cookies) -> onCookiesReceived(httpUrl, cookies);

    private RequestParams requestParams;
    /**
     * Non-null means parseRequest rejected the parameters; requestParams may still be set in that
     * case, for example when only the URL was empty.
     */
    private org.brivirel.bridge.Response errorResponse;
    /**
     * Stays null when no activity is given and is passed on as is to getOkHttpClient.
     */
    private Context appContext;

    public RequestTaskInstance(Request request, Activity activity, String featureName) {
        this.featureName = featureName;
        this.request = request;
        this.activity = activity;

        if (activity != null) {
            appContext = activity.getApplicationContext();
        }

        okHttpClient = RequestOkHttpClient.getInstance().getOkHttpClient(appContext);
        // Validation runs only here, so a later startRequest with another Request still uses these
        // parsed params; only the callback, body and query data come from the later argument.
        parseRequest(request);
    }

    public void startRequest(Request request) {
        // The stored validation error goes to the new request's callback each time, and no call is
        // made.
        if (errorResponse != null) {
            callback(request, errorResponse);
            return;
        }

        if (requestParams == null) {
            HLog.debug(TAG, "startRequest fail: requestParams == null");
            return;
        }

        // Clears results from an earlier run so that the new header payload and late registrants
        // don't get stale cookies or headers.
        cookies = null;
        headersResponse = null;
        HLog.debug(TAG, "startRequest methodName: " + requestParams.getMethod());

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(requestParams.getUrl());
        addHeaders(builder, requestParams.getHeader());
        enqueueCall(okHttpClient, builder, requestParams, request);
    }

    public void registerHeadersReceived(Callback callback) {
        LogHelper.logObject("onHeadersReceived: callback=", callback, TAG);
        if (callback != null) {
            // A late registrant gets the cached headers at once. If it was already registered, it
            // is invoked here and again on the next headers.
            if (headersResponse != null) {
                callback.callback(headersResponse);
            }
            // The lock makes the contains-then-add step atomic; the copy-on-write list alone would
            // let two concurrent registrations both add the same callback.
            synchronized (headersReceivedCallbacks) {
                if (!headersReceivedCallbacks.contains(callback)) {
                    HLog.debug(TAG, "addHeadersReceived");
                    headersReceivedCallbacks.add(callback);
                }
            }
        }
    }

    public void removeHeadersReceived(Callback callback) {
        removeCallback("offHeadersReceived", headersReceivedCallbacks, callback);
    }

    public void registerChunkReceived(Callback callback) {
        LogHelper.logObject("onChunkReceived: callback=", callback, TAG);
        if (callback != null) {
            synchronized (chunkReceivedCallbacks) {
                if (!chunkReceivedCallbacks.contains(callback)) {
                    HLog.debug(TAG, "addHeadersReceived");
                    chunkReceivedCallbacks.add(callback);
                }
            }
        }
    }

    public void removeChunkReceived(Callback callback) {
        removeCallback("offChunkReceived", chunkReceivedCallbacks, callback);
    }

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public void release() {
        HLog.debug(TAG, "release");
        // Only listeners are dropped here; an in-flight call is not cancelled, which is left to
        // abort.
        headersReceivedCallbacks.clear();
        chunkReceivedCallbacks.clear();
        removeCookieListener();
        removeChunkListener();
    }

    private void enqueueCall(final OkHttpClient okHttpClient,
            okhttp3.Request.Builder builder, final RequestParams requestParams,
            final Request request) {
        if (requestParams == null || request == null) {
            callback(request, newResponse(600,
                    "requestParams == null || request == null"));
            return;
        }

        // The body is built for every method, even GET and HEAD, where it is then dropped. It is
        // null only when the params are neither byte[] nor JSONObject, and POST or PUT then fail
        // with code 600.
        RequestBody requestBody = createRequestBody(request);
        if (requestBody == null
                && ("POST".equalsIgnoreCase(requestParams.getMethod())
                || "PUT".equalsIgnoreCase(requestParams.getMethod()))) {
            callback(request, newResponse(600,
                    "the Method: " + requestParams.getMethod() + " must have a request body"));
            return;
        }

        // GET and HEAD carry the data in the query string and get a null body, since OkHttp
        // rejects a body for these methods.
        if ("GET".equalsIgnoreCase(requestParams.getMethod())
                || "HEAD".equalsIgnoreCase(requestParams.getMethod())) {
            addQueryParams(builder, request, requestParams.getUrl());
            builder.method(requestParams.getMethod(), null);
        } else if ("DELETE".equalsIgnoreCase(requestParams.getMethod())) {
            builder.delete(requestBody);
        } else {
            builder.method(requestParams.getMethod(), requestBody);
        }
        // Removal looks up the URL of currentCall, so it must run before currentCall is replaced,
        // or the old call's listener keys could no longer be found.
        removeCookieListener();
        removeChunkListener();
        currentCall = okHttpClient.newCall(builder.build());
        // Runs after newCall so the listener keys use the final URL, including any query
        // parameters added from data.
        attachListeners(okHttpClient, requestParams);
        currentCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network errors and cancellation by abort both arrive here and are reported with
                // code 600 and the exception message.
                callback(request, newResponse(600,
                        e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull okhttp3.Response response)
                    throws IOException {
                dispatchResponse(RequestTaskInstance.this, response, requestParams, request);
            }
        });
    }

    public static void dispatchResponse(RequestTaskInstance instance, okhttp3.Response response,
            RequestParams requestParams, Request request) throws IOException {
        instance.handleHttpResponse(response, requestParams, request);
    }

    /**
     * The client comes from a shared singleton, so its interceptors and cookie jar serve every
     * instance. Listeners are therefore registered per URL here, under the URL of the current call
     * (with any query added from data), and removed again before the next call and in release.
     */
    private void attachListeners(OkHttpClient okHttpClient, RequestParams requestParams) {
        // The timeout is handed to the shared RequestInterceptor only when it is positive; zero or
        // a negative value leaves the interceptor untouched.
        RequestInterceptor requestInterceptor =
                (RequestInterceptor) getInterceptor(okHttpClient, RequestInterceptor.class, false);
        if (requestInterceptor != null && requestParams != null
                && requestParams.getTimeout() > 0) {
            requestInterceptor.setTimeout(requestParams.getTimeout());
        }

        // The cookie listener is keyed by the full URL string of the current call.
        GameCookieJar gameCookieJar = (GameCookieJar) getCookieCar(okHttpClient, GameCookieJar.class);
        if (gameCookieJar != null && requestParams != null) {
            gameCookieJar.addCookieListener(currentCall.request().url().toString(),
                    mCookieJarCallback);
        }

        ChunkInterceptor chunkInterceptor =
                (ChunkInterceptor) getInterceptor(okHttpClient, ChunkInterceptor.class, true);
        if (chunkInterceptor != null && requestParams != null
                && requestParams.isEnableChunked()) {
            chunkInterceptor.addChunkReceivedListener(currentCall.request().url().toString(),
                    mChunkReceivedListener);
        }
    }

    private void addQueryParams(okhttp3.Request.Builder builder, Request request,
            String requestUrl) {
        try {
            Object params = request.getParams();
            if (params instanceof byte[]) {
                byte[] bytes = (byte[]) params;
                ByteString byteString = ByteString.of(bytes);
                HLog.debug(TAG, "addQueryParameter failed: Type not supported byte[]");
            } else if (params instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) params;
                String body = jsonObject.optString(KEY_DATA);

                if (GsonUtils.isValidJson(body)) {
                    JSONObject result = new JSONObject(body);
                    HttpUrl parse = HttpUrl.parse(requestUrl);
                    if (parse != null) {
                        HttpUrl.Builder httpUrlBuilder = parse.newBuilder();
                        Iterator<String> iterator = result.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            httpUrlBuilder.addQueryParameter(key, result.optString(key));
                        }
                        builder.url(httpUrlBuilder.build());
                    }
                } else {
                    HLog.debug(TAG, "addQueryParameter failed: Type not supported is not json");
                }
            } else {
                HLog.debug(TAG, "addQueryParameter failed: Type not supported");
            }
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("addQueryParameter Fail:"), TAG);
        }
    }

    /**
     * addHeader appends rather than replaces, so keys that differ only in case are both sent.
     */
    private void addHeaders(okhttp3.Request.Builder builder, HashMap<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * If the request or its callback is null, the response is only logged and dropped.
     */
    public static void callback(Request request, org.brivirel.bridge.Response response) {
        if (request != null && request.getCallback() != null) {
            request.getCallback().callback(response);
        } else {
            HLog.debug(TAG, "not callback: callback is null");
        }
    }

    /**
     * Always uses code 600, the local failure code used throughout this class.
     */
    public static JSONObject createFailJSON(String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RESULT_ERROR, message);
            jsonObject.put(RESULT_CODE, 600);
        } catch (JSONException e) {
            LogHelper.logJsonException(e, new StringBuilder("createFailJSON exception:"), TAG);
        }
        return jsonObject;
    }

    /**
     * Runs each callback on the calling thread: the OkHttp callback thread for headers and the
     * interceptor's thread for chunks.
     */
    private void dispatchToCallbacks(List<Callback> callbackList, Response response) {
        if (callbackList != null && !callbackList.isEmpty()) {
            for (Callback receivedCallback : callbackList) {
                HLog.info(TAG, "callback: callback=" + receivedCallback);
                receivedCallback.callback(response);
            }
        }
    }

    /**
     * Each byte is stored as a signed int, so the bytes 0x41 and 0xFF become [65,-1]. A null chunk
     * gives an empty array, and type is the number 1.
     */
    private JSONObject buildChunkJson(ByteString byteString) {
        byte[] bytes = byteString != null ? byteString.toByteArray() : new byte[0];
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (byte b : bytes) {
            jsonArray.put(b);
        }

        try {
            jsonObject.put(KEY_DATA, jsonArray);
            jsonObject.put(RESULT_TYPE, 1);
        } catch (JSONException e) {
            HLog.debug(TAG, "createByteStringJSON byteString fail:" + e.getMessage());
        }
        HLog.debug(TAG, "createByteStringJSON byteString success: " + jsonObject);
        return jsonObject;
    }

    /**
     * Each cookie becomes a "name=value" string. With no cookies reported for this run the result
     * is an empty array.
     */
    private JSONArray buildCookiesArray() {
        JSONArray cookieArray = new JSONArray();
        if (cookies != null && !cookies.isEmpty()) {
            for (Cookie cookie : cookies) {
                cookieArray.put(cookie.name() + "=" + cookie.value());
            }
        }
        return cookieArray;
    }

    private JSONObject createErrorJson(String message, int code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RESULT_ERROR, message);
            jsonObject.put(RESULT_CODE, code);
        } catch (JSONException e) {
            LogHelper.logJsonException(e, new StringBuilder("createFailJSON exception:"), TAG);
        }
        return jsonObject;
    }

    /**
     * Returns the client's cookie jar only if it is an instance of the given class, and null
     * otherwise; the cast to T is unchecked.
     */
    public static <T extends CookieJar> T getCookieCar(OkHttpClient client,
            Class requestCookieJarClass) {
        if (client == null) {
            return null;
        }
        CookieJar cookieJar = client.cookieJar();
        if (requestCookieJarClass.isInstance(cookieJar)) {
            return (T) cookieJar;
        }
        return null;
    }

    /**
     * Returns the first interceptor of the given class from either the network list or the
     * application list.
     */
    public static <T extends Interceptor> T getInterceptor(OkHttpClient client,
            Class interceptorClass,
            boolean isNetwork) {
        if (client == null) {
            return null;
        }

        List<Interceptor> interceptorList;
        if (isNetwork) {
            interceptorList = client.networkInterceptors();
        } else {
            interceptorList = client.interceptors();
        }

        if (interceptorList.isEmpty()) {
            return null;
        }

        for (Interceptor interceptor : interceptorList) {
            if (interceptorClass.isInstance(interceptor)) {
                return (T) interceptor;
            }
        }
        return null;
    }

    /**
     * Both body forms are sent with the JSON content type. For a JSONObject without data,
     * optString gives an empty string, so POST or PUT is sent with an empty body rather than
     * rejected.
     */
    private RequestBody createRequestBody(Request request) {
        RequestBody requestBody = null;
        MediaType jsonType = MediaType.Companion.parse(CONTENT_TYPE_JSON);
        Object params = request.getParams();
        if (params instanceof byte[]) {
            byte[] bytes = (byte[]) params;
            HLog.debug(TAG, "createRequestBody is success: " + Arrays.toString(bytes));
            ByteString byteString = ByteString.of(bytes);
            requestBody = RequestBody.Companion.create(byteString, jsonType);
        } else if (params instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) params;
            requestBody =
                    RequestBody.Companion.create(jsonObject.optString(KEY_DATA), jsonType);
        } else {
            HLog.err(TAG, "createRequestBody failed: Type not supported");
        }

        return requestBody;
    }

    /**
     * Returns null on a JSONException, and handleResponseBody then sends code 0 with null data.
     */
    private JSONObject createArrayBufferJson(ByteString byteString,
            JSONObject header,
            int code) {
        byte[] bytes = byteString != null ? byteString.toByteArray() : new byte[0];
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (byte b : bytes) {
            jsonArray.put(b);
        }

        try {
            jsonObject.put(KEY_DATA, jsonArray);
            jsonObject.put(KEY_HEADER, header);
            jsonObject.put(KEY_STATUS_CODE, code);
            jsonObject.put(KEY_COOKIES, buildCookiesArray());
            jsonObject.put(KEY_TYPE, "1");
        } catch (JSONException e) {
            LogHelper.logJsonException(e, new StringBuilder("createSuccessArrayBufferJSON fail:"), TAG);
            return null;
        }
        HLog.debug(TAG, "createSuccessArrayBufferJSON success: " + jsonObject);
        return jsonObject;
    }

    private JSONObject createSuccessJson(Object body, JSONObject header, int code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_DATA, body);
            jsonObject.put(KEY_HEADER, header);
            jsonObject.put(KEY_STATUS_CODE, code);
            jsonObject.put(KEY_COOKIES, buildCookiesArray());
        } catch (JSONException e) {
            LogHelper.logJsonException(e, new StringBuilder("createSuccessJSON fail:"), TAG);
            return null;
        }
        HLog.debug(TAG, "createSuccessJSON success: " + jsonObject);
        return jsonObject;
    }

    /**
     * A non-2xx status sends the response body text with the HTTP status as the code. In that case
     * no header callbacks run and headersResponse stays null.
     */
    private void handleHttpResponse(okhttp3.Response httpResponse, RequestParams requestParams,
            Request request)
            throws IOException {
        if (httpResponse == null) {
            callback(request, newResponse(600,
                    "httpResponse is null"));
            return;
        }

        if (!httpResponse.isSuccessful()) {
            ResponseBody responseBody = httpResponse.body();
            String body = "";
            if (responseBody != null) {
                // string() reads the whole body and closes it.
                body = responseBody.string();
            }
            callback(request, newResponse(httpResponse.code(), body));
        } else {
            handleResponseHeaders(httpResponse);
            handleResponseBody(httpResponse, request);
        }
    }

    /**
     * headers.get returns the last value for each name, so a repeated header such as Set-Cookie
     * keeps only its last value in this object.
     */
    private JSONObject headersToJson(Headers headers) {
        JSONObject headerJson = new JSONObject();
        if (headers == null) {
            return headerJson;
        }

        if (!headers.names().isEmpty()) {
            for (String name : headers.names()) {
                try {
                    headerJson.put(name, headers.get(name));
                } catch (JSONException e) {
                    LogHelper.logJsonException(e, new StringBuilder("getHeader exception:"), TAG);
                }
            }
        }

        return headerJson;
    }

    private void handleResponseHeaders(okhttp3.Response httpResponse) {
        JSONObject headersJson = new JSONObject();
        try {
            headersJson.put(KEY_HEADER, headersToJson(httpResponse.headers()));
            headersJson.put(KEY_STATUS_CODE, httpResponse.code());
            // Includes whatever cookies onCookiesReceived stored for this run, as an empty array
            // if none.
            headersJson.put(KEY_COOKIES, buildCookiesArray());
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("handleHttpResponseHeader fail: "), TAG);
        }

        // The payload is cached before dispatch so that a callback registering during dispatch
        // still sees it.
        headersResponse = new Response(headersJson);
        dispatchToCallbacks(headersReceivedCallbacks, headersResponse);
    }

    private void handleResponseBody(okhttp3.Response httpResponse, Request request)
            throws IOException {
        ResponseBody responseBody = httpResponse.body();
        if (responseBody != null) {
            JSONObject headerJson = headersToJson(httpResponse.headers());
            // Code 0 marks success. The field requestParams, not the argument, decides between
            // bytes and text, and either read consumes the body once.
            callback(request, newResponse(0,
                    "arraybuffer".equalsIgnoreCase(requestParams.getResponseType())
                            ? createArrayBufferJson(responseBody.byteString(), headerJson,
                            httpResponse.code())
                            : createSuccessJson(responseBody.string(), headerJson,
                                    httpResponse.code())));
        } else {
            callback(request, newResponse(600,
                    "responseBody is null"));
        }
    }

    public static org.brivirel.bridge.Response newResponse(int code, Object data) {
        return new org.brivirel.bridge.Response(code, data);
    }

    /**
     * The header name is matched case-insensitively, so "referer" is rejected too.
     */
    private boolean hasRefererHeader(HashMap<String, String> header) {
        if (header == null || header.isEmpty()) {
            return false;
        }

        for (String key : header.keySet()) {
            if ("Referer".equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in a fixed order and the first one that fails sets errorResponse. Only a
     * request that passes them all clears errorResponse.
     */
    private void parseRequest(Request request) {
        if (request == null) {
            setErrorResponse("mHybridRequest is null");
            return;
        }

        if (request.getJSONParams() == null) {
            setErrorResponse(" mHybridRequest.getJSONParams() == null");
            return;
        }
        requestParams = RequestParams.parse(request.getJSONParams());
        if (requestParams == null) {
            setErrorResponse("requestParams == null");
            return;
        }

        if (TextUtils.isEmpty(requestParams.getUrl())) {
            setErrorResponse("url can not be empty");
            return;
        }

        if (hasRefererHeader(requestParams.getHeader())) {
            setErrorResponse("Referer cannot be set in the header");
            return;
        }

        // A null method or response type matches no list entry and is rejected.
        if (isIllegalMethod(requestParams.getMethod())) {
            setErrorResponse("the Method: " + requestParams.getMethod() + " is illegal");
            return;
        }

        if (isIllegalResponseType(requestParams.getResponseType())) {
            setErrorResponse("the responseType: " + requestParams.getResponseType()
                    + " is illegal");
            return;
        }

        errorResponse = null;
    }

    /**
     * Stores a code-600 response whose data is the same message that is logged.
     */
    private void setErrorResponse(String message) {
        errorResponse =
                LogHelper.logAndCreateResponse(TAG, message, 600, message);
    }

    private boolean isIllegalMethod(String method) {
        return !containsIgnoreCase(RequestParams.METHOD_LIST, method);
    }

    private boolean isIllegalResponseType(String responseType) {
        return !containsIgnoreCase(RequestParams.RESPONSE_TYPE_LIST, responseType);
    }

    /**
     * Null entries are skipped, and a null value never matches because equalsIgnoreCase(null) is
     * false.
     */
    public boolean containsIgnoreCase(List<String> strings, String value) {
        if (strings == null || strings.isEmpty()) {
            return false;
        }

        for (String item : strings) {
            if (item != null && item.equalsIgnoreCase(value)) {
                return true;
            }
        }

        return false;
    }

    private void onCookiesReceived(HttpUrl httpUrl, List cookies) {
        if ((httpUrl == null) || (this.requestParams == null) || TextUtils.isEmpty(
                this.requestParams.getUrl())) {
            HLog.err(TAG, "mCookieJarCallback fail: is null");
            return;
        }

        // A local copy, since currentCall may be replaced on another thread during the check.
        Call call = currentCall;
        if (!this.requestParams.getUrl().equals(httpUrl.toString())
                && (call == null || !call.request().url().equals(httpUrl))) {
            HLog.err(TAG, "mCookieJarCallback fail: requestParams.getUrl() != httpUrl");
            return;
        }

        HLog.debug(TAG, "mCookieJarCallback success");
        this.cookies = cookies;
    }

    private final ChunkInterceptor.OnChunkReceivedListener mChunkReceivedListener =
            byteString -> onChunkReceived(byteString);

    /**
     * Each chunk is sent to every chunk callback registered at that moment as its own response;
     * nothing is cached for late registrants.
     */
    private void onChunkReceived(ByteString byteString) {
        JSONObject chunkJson = buildChunkJson(byteString);
        HLog.debug(TAG, "onChunkReceivedListener success: " + chunkJson);
        dispatchToCallbacks(chunkReceivedCallbacks, new Response(chunkJson));
    }

    /**
     * A null callback clears the whole list. A callback that is not found also clears it, but only
     * if it is a JsCallback that is not specific.
     */
    private void removeCallback(String action, List<Callback> callbackList, Callback callback) {
        if (callback != null) {
            if (!callbackList.remove(callback) && callback instanceof JsCallback
                    && !((JsCallback) callback).isSpecific()) {
                HLog.info(TAG, action + ": not specific, clear all callback");
                callbackList.clear();
            }
        } else {
            HLog.info(TAG, action + ": callback is null, clear all callback");
            callbackList.clear();
        }
    }

    /**
     * The key is the current call's URL, and removal only happens when chunked delivery is
     * enabled, the same condition under which attachListeners added the listener.
     */
    private void removeChunkListener() {
        ChunkInterceptor chunkInterceptor = (ChunkInterceptor) getInterceptor(okHttpClient,
                ChunkInterceptor.class, true);
        if (chunkInterceptor != null && requestParams != null && currentCall != null
                && requestParams.isEnableChunked()) {
            chunkInterceptor.removeChunkReceivedListener(currentCall.request().url().toString());
        }
    }

    /**
     * Removal does nothing until a call exists, because the key comes from the current call's URL.
     */
    private void removeCookieListener() {
        GameCookieJar gameCookieJar = (GameCookieJar) getCookieCar(okHttpClient, GameCookieJar.class);
        if (gameCookieJar != null && currentCall != null) {
            gameCookieJar.removeCookieListener(currentCall.request().url().toString());
        }
    }

    /**
     * Cancelling makes OkHttp report onFailure, so the callback gets code 600. A call that is
     * already cancelled or finished is left alone, and listeners stay until the next call or
     * release.
     */
    public void abort() {
        HLog.info(TAG, "abort start");
        if (currentCall != null && !currentCall.isCanceled()) {
            HLog.info(TAG, "call.cancel()");
            currentCall.cancel();
        }
    }
}
