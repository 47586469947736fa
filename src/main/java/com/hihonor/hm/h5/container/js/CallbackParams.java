/*
 * Reply sent from native code back to JavaScript, made of an error message, a result code, the
 * caller's request id and an optional payload. invoke serializes these into a JSON object with the
 * keys errMsg, ret and callbackId, plus data when there is a payload. It then evaluates a script
 * that calls the named JS function only if that function exists. Code 0 means success and negative
 * codes name failure kinds; the fail and success factories fix the code, and success also fixes
 * the message.
 */
package com.hihonor.hm.h5.container.js;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.hihonor.hm.h5.container.H5Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackParams {
    private static final String TAG = "CallbackParams";

    /**
     * These values are sent to JavaScript as ret; JS callers only see these numbers, so
     * renumbering changes what they receive.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL_PARAM = -1;
    public static final int CODE_FAIL_INNER_ERROR = -2;
    public static final int CODE_FAIL_SERVER_ERROR = -3;
    public static final int CODE_FAIL_USER_CANCEL = -4;
    public static final int CODE_FAIL_NO_METHOD = -5;
    public static final int CODE_FAIL_OTHERS = -6;
    public static final int CODE_FAIL_NO_PERMISSION = -7;
    public final String message;
    public final int code;
    /**
     * Often: requestId, callback parameter.
     */
    public final String callbackId;

    public final Object payload;

    public CallbackParams(String message, int code, String callbackId, Object payload) {
        this.message = message;
        this.code = code;
        this.callbackId = callbackId;
        this.payload = payload;
    }

    /**
     * JSONObject.put with a null value removes the key instead of writing null, so a missing
     * message or callbackId leaves that key out of the reply.
     */
    private String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errMsg", message);
            jsonObject.put("ret", code);
            jsonObject.put("callbackId", callbackId);
            // data是可选的, 当JS接口有对应返回结果时, 才需要返回
            String data = serializeData();
            if (!TextUtils.isEmpty(data)) {
                // data is stored as a string, so JS receives JSON text, not a nested object; for
                // example, a payload {"a":1} becomes "data":"{\"a\":1}".
                jsonObject.put("data", data);
            }
        } catch (JSONException e) {
            // The exception is rethrown unchecked, so the catch in invoke logs it and no script is
            // evaluated.
            throw new RuntimeException(e);
        }
        return jsonObject.toString();
    }

    /**
     * Tries the most direct form first: org.json values through toString, then boxed primitives
     * and strings through String.valueOf, then Gson for other objects. JSONObject.wrap is used
     * only if Gson throws or returns an empty string.
     */
    private String serializeData() {
        if (payload == null) {
            return null;
        }
        // Json
        if (payload instanceof JSONObject || payload instanceof JSONArray) {
            return payload.toString();
        }
        // Basic types
        if (payload instanceof Boolean
                || payload instanceof Byte
                || payload instanceof Character
                || payload instanceof Double
                || payload instanceof Float
                || payload instanceof Integer
                || payload instanceof Long
                || payload instanceof Short
                || payload instanceof String) {
            // A String payload passes through without quotes, so "ok" yields the data ok, whereas
            // Gson would produce "ok" with quotes.
            return String.valueOf(payload);
        }
        // Custom Type
        try {
            String data = new Gson().toJson(payload);
            if (!TextUtils.isEmpty(data)) {
                return data;
            }
        } catch (Exception e) {
            H5Logger.w(TAG, e.getMessage());
        }
        // Other Type
        return JSONObject.wrap(payload).toString();
    }

    public static CallbackParams fail(String callbackId, String message) {
        return new CallbackParams(message, CODE_FAIL_PARAM, callbackId, null);
    }

    public static CallbackParams success(String callbackId, Object payload) {
        return new CallbackParams("SUCCESS", CODE_SUCCESS, callbackId, payload);
    }

    /**
     * Convenience overload for callers that do not need the script's result.
     */
    public void invoke(@NonNull IWebView webView, @NonNull String jsMethod) {
        invoke(webView, jsMethod, null);
    }

    public void invoke(
            @NonNull IWebView webView,
            @NonNull String jsMethod,
            ValueCallback<String> resultCallback) {
        try {
            // The expression name && name(...) short-circuits when the function is undefined, so
            // no error is thrown. The JSON text is inlined as the argument literal, for example cb
            // && cb({"errMsg":"SUCCESS","ret":0,"callbackId":"7"});
            webView.evaluateJavascript(
                    "javascript:"
                            + jsMethod
                            + " && "
                            + jsMethod
                            + "("
                            + this.toJsonString()
                            + ");",
                    resultCallback);
        } catch (Exception e) {
            // Any failure, including a serialization error from toJsonString, is only logged, and
            // resultCallback is then not called by this code.
            H5Logger.e(TAG, "invoke error", e);
        }
    }
}
