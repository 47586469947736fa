/*
 * Parses a JSON request string into a RemoteRequest. It checks the id, request key and client
 * package, then copies the optional action, the timeout and each non-empty parameter into the
 * request. Malformed JSON, a missing required field or a failed check yields null. The three
 * overrides only defer to SdkRequest.
 */
package com.hihonor.gameengine.sdk.remote;

import android.text.TextUtils;

import com.hihonor.gameengine.sdk.SdkRequest;

import java.util.Iterator;

import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteRequest extends SdkRequest {
    private static final String TAG = "SDK.RemoteRequest";

    private static final String KEY_ID = "Request_mId";

    private static final String KEY_REQUEST_KEY = "Request_mRequestKey";

    private static final String KEY_CLIENT_PKG = "Request_mClientPkg";

    private static final String KEY_TIMEOUT = "Request_mTimeout";

    private static final String KEY_ACTION = "Request_mAction";

    private static final String KEY_PARAMS = "Request_mParams";

    private static final String PARAM_VALUE_SEPARATOR = "__@@__";

    private RemoteRequest(int id, String requestKey, String clientPkg) {
        super(id, requestKey, clientPkg);
    }

    /**
     * 构建RemoteRequest类型对象
     * @param jsonStr 输入参数
     * @return 请求对象
     */
    public static RemoteRequest fromJsonString(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getInt, getString and getLong throw JSONException when a key is absent or cannot be
            // converted, so id, request key, client package and timeout are mandatory. That
            // exception lands in the catch below, which returns null. Params and action are
            // optional because they are read with the opt methods.
            int id = jsonObject.getInt(KEY_ID);
            String requestKey = jsonObject.getString(KEY_REQUEST_KEY);
            String clientPkg = jsonObject.getString(KEY_CLIENT_PKG);
            long timeout = jsonObject.getLong(KEY_TIMEOUT);

            JSONObject jsonObjectParam = jsonObject.optJSONObject(KEY_PARAMS);

            String action = jsonObject.optString(KEY_ACTION);
            // A negative id, an empty request key or an empty client package rejects the request;
            // an id of 0 is accepted.
            if (id < 0 || TextUtils.isEmpty(requestKey) || TextUtils.isEmpty(clientPkg)) {
                return null;
            }
            RemoteRequest request = new RemoteRequest(id, requestKey, clientPkg);
            // optString returns an empty string for a missing action, so setAction is only called
            // when an action was actually sent.
            if (!TextUtils.isEmpty(action)) {
                request.setAction(action);
            }
            request.setTimeout(timeout);

            if (jsonObjectParam == null) {
                return request;
            }
            Iterator<String> keys = jsonObjectParam.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObjectParam.optString(key);
                // Entries with an empty key or value are skipped without error. optString turns
                // non-string JSON values into their string form before the separator check.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                if (value.contains(PARAM_VALUE_SEPARATOR)) {
                    request.addParam(key, value.split(PARAM_VALUE_SEPARATOR));
                } else {
                    request.addParam(key, value);
                }
            }
            return request;
        } catch (JSONException exception) {
            HLog.err(TAG, "fromJsonString exception: ", exception);
        }
        return null;
    }

    @Override
    public String getClientPkg() {
        return super.getClientPkg();
    }

    @Override
    public String getRequestKey() {
        return super.getRequestKey();
    }

    @Override
    public String toJsonString() {
        return super.toJsonString();
    }
}
