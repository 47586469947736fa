/*
 * Base for bridge operations that page JavaScript calls. DefaultJsObject creates an instance of a
 * subclass, injects itself, the JS callback function name and the request id through the setters,
 * and then invokes a public method that takes a JSONObject. Every success and failure helper ends
 * in callback(code, payload, reason), which passes the stored name and id to callJs. There
 * CallbackParams builds the reply and evaluates it in the web view. The setters must run before
 * any callback, because callJs reads the injected object and the stored names.
 */
package com.hihonor.hm.h5.container.js;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.hihonor.hm.h5.container.H5Logger;

import java.util.HashMap;
import java.util.Map;

public class BaseJsMethod {
    private static final String TAG = "BaseJsMethod";
    /**
     * Returned unless a subclass overrides getNamespace; DefaultJsObject groups the discovered
     * method names of each class under this value.
     */
    private static final String NAMESPACE = "default";
    /**
     * Both are set per call by DefaultJsObject.nativeMethod, and every reply echoes them back; the
     * request id is sent as callbackId.
     */
    private String callbackApi;
    private String requestId;
    private DefaultJsObject jsObject;

    public BaseJsMethod() {
    }

    /**
     * DefaultJsObject tries this constructor first and falls back to the no-arg one if it is
     * missing or throws; the context is ignored here.
     */
    public BaseJsMethod(Context context) {
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    public void callback(int code, String reason) {
        callback(code, null, reason);
    }

    public void callbackFailCancel() {
        callback(CallbackParams.CODE_FAIL_USER_CANCEL, "user cancel");
    }

    public void callbackFailInner() {
        callback(CallbackParams.CODE_FAIL_INNER_ERROR, "app inner error");
    }

    public void callbackFailOther(String reason) {
        callback(CallbackParams.CODE_FAIL_OTHERS, reason);
    }

    public void callbackFailParam() {
        callback(CallbackParams.CODE_FAIL_PARAM, "params error");
    }

    public void callbackFailServer() {
        callback(CallbackParams.CODE_FAIL_SERVER_ERROR, "server return empty or server error");
    }

    /**
     * Sends CODE_FAIL_PARAM (-1), the same code as callbackFailParam, but with a caller-supplied
     * reason.
     */
    public void callbackFailure(String reason) {
        callback(CallbackParams.CODE_FAIL_PARAM, reason);
    }

    /**
     * A null payload means the reply carries no data field at all.
     */
    public void callbackSuccess() {
        callbackSuccess(null);
    }

    /**
     * Wraps one pair in a map, so Gson turns it into a JSON object; for example ("uid", 5) becomes
     * the data string {"uid":5}.
     */
    public void callbackSuccess(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        callbackSuccess(map);
    }

    public void callbackSuccess(Object payload) {
        callback(CallbackParams.CODE_SUCCESS, payload, null);
    }

    public void callback(int code, Object payload, String reason) {
        callJs(callbackApi, requestId, code, payload, reason, null);
    }

    public void callJs(
            String callbackApi,
            String requestId,
            int code,
            Object payload,
            String reason,
            ValueCallback<String> resultCallback) {
        // Without a callback name there is nothing to evaluate, so the reply is dropped after a
        // warning.
        if (TextUtils.isEmpty(callbackApi)) {
            H5Logger.w(TAG, "invoke js error, callbackApi is null");
            return;
        }

        // The web view is held weakly by the JS object and can already be collected; in that case
        // the reply is dropped.
        if (jsObject.getIWebView() == null) {
            H5Logger.w(TAG, "invoke js error, getIWebView is null");
            return;
        }

        // The argument order changes here: the constructor takes the message first, then the code,
        // the request id (stored as callbackId) and the payload.
        CallbackParams params = new CallbackParams(reason, code, requestId, payload);
        params.invoke(jsObject.getIWebView(), callbackApi, resultCallback);
    }

    public void onDestroy() {
    }

    /**
     * DefaultJsObject forwards permission results only to the instance it invoked most recently.
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void setJsObject(DefaultJsObject jsObject) {
        this.jsObject = jsObject;
    }

    public void setCallbackApi(String callbackApi) {
        this.callbackApi = callbackApi;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public IJsApiProxy getIJsApiProxy() {
        return jsObject.getIJsApiProxy();
    }

    public IWebView getIWebView() {
        return jsObject.getIWebView();
    }

    public Activity getActivity() {
        return jsObject.getActivity();
    }

    public Context getContext() {
        return jsObject.getContext();
    }
}
