package org.brivirel.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.cocos.game.CocosGameHandleV2;

import org.brivirel.log.HLog;
import org.brivirel.runtime.HapEngine;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of a feature action. The raw params are the Bundle the engine gave: argument "0" is the
 * action, argument "1" the action's params (a JSON string, or bytes for binary data).
 */
public class Request {
    private static final String TAG = "Request";
    private static final String KEY_PARAMS = "1";

    private String action;
    private CocosGameHandleV2.CustomCommandHandle commandHandle;
    private Bundle rawParams;
    private HapEngine hapEngine;
    private ApplicationContext applicationContext;
    private HybridManager hybridManager;
    private int instanceId = -1;
    private Callback callback;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCommandHandle(CocosGameHandleV2.CustomCommandHandle commandHandle) {
        this.commandHandle = commandHandle;
    }

    public Bundle getRawParams() {
        return rawParams;
    }

    public void setRawParams(Bundle rawParams) {
        this.rawParams = rawParams;
    }

    /**
     * Argument "1" when it is a string, else null.
     */
    public String getRawParamsString() {
        if (rawParams == null) {
            return null;
        }
        Object value = rawParams.get(KEY_PARAMS);
        return value instanceof String ? (String) value : null;
    }

    /**
     * Argument "1" parsed as a JSON object; null when it is missing or not a JSON object.
     */
    public JSONObject getJSONParams() {
        String params = getRawParamsString();
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        try {
            return new JSONObject(params);
        } catch (JSONException e) {
            HLog.warn(TAG, "params of " + action + " are not a JSON object");
            return null;
        }
    }

    /**
     * Argument "1" as bytes when binary data was sent, else as a JSON object (or null).
     */
    public Object getParams() {
        if (rawParams != null && rawParams.get(KEY_PARAMS) instanceof byte[]) {
            return rawParams.getByteArray(KEY_PARAMS);
        }
        return getJSONParams();
    }

    public HapEngine getHapEngine() {
        return hapEngine;
    }

    public void setHapEngine(HapEngine hapEngine) {
        this.hapEngine = hapEngine;
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public HybridManager getHybridManager() {
        return hybridManager;
    }

    public void setHybridManager(HybridManager hybridManager) {
        this.hybridManager = hybridManager;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
