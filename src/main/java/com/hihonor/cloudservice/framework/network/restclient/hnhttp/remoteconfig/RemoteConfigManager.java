/*
 * Holds remote configuration as a JSON object and gives typed lookups with caller-supplied
 * defaults, and as a plugin supplies a RemoteConfigInterceptor bound to itself. setConfigParams
 * replaces the whole object only when the string parses, so a null, empty or malformed string
 * keeps the previous settings. The getters read the current object on every call, so the
 * interceptor sees new config on its next request. A missing key and a value that cannot be
 * converted both yield the default.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.remoteconfig;

import android.text.TextUtils;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.plugin.BasePlugin;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.plugin.PluginInterceptor;
import com.hihonor.framework.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager implements BasePlugin {
    private static final String TAG = "RemoteConfigManager";

    /**
     * Starts empty, so every getter returns its default until config is set.
     */
    private JSONObject configParams = new JSONObject();

    /**
     * Created on first request and cached, so later calls return the same interceptor.
     */
    private RemoteConfigInterceptor interceptor;

    @Override
    public PluginInterceptor getInterceptor() {
        if (interceptor == null) {
            interceptor = new RemoteConfigInterceptor(this);
        }

        return interceptor;
    }

    /**
     * setConfigParams 配置外部传入的数据
     *
     * @param jsonString json格式的字符串
     * @return 是否设置成功
     */
    public boolean setConfigParams(String jsonString) {
        boolean result = false;
        // Returns false and keeps the previous config.
        if (TextUtils.isEmpty(jsonString)) {
            return result;
        }

        try {
            // Replaces rather than merges: keys absent from the new string stop applying.
            configParams = new JSONObject(jsonString);
            result = true;
        } catch (JSONException e) {
            Logger.w(TAG, "call method setConfigParams occur JSONException");
        }

        return result;
    }

    /**
     * getInt
     *
     * @param name       属性名称
     * @param defaultVal 默认值
     * @return 属性值
     */
    public int getInt(String name, int defaultVal) {
        int result = defaultVal;
        try {
            // The has check keeps missing keys from throwing; org.json's getInt also converts
            // numeric strings, so "3000" gives 3000 and a double 3.7 gives 3.
            if (configParams.has(name)) {
                result = configParams.getInt(name);
            }
        } catch (JSONException e) {
            // do nothing
        }

        return result;
    }

    /**
     * getBoolean
     *
     * @param name       属性名称
     * @param defaultVal 默认值
     * @return 属性值
     */
    public boolean getBoolean(String name, boolean defaultVal) {
        boolean result = defaultVal;
        try {
            if (configParams.has(name)) {
                // Accepts a JSON boolean or the strings "true"/"false" in any case; anything else
                // falls back to the default.
                result = configParams.getBoolean(name);
            }
        } catch (JSONException e) {
            // do nothing
        }

        return result;
    }

    /**
     * getString
     *
     * @param name       属性名称
     * @param defaultVal 默认值
     * @return 属性值
     */
    public String getString(String name, String defaultVal) {
        String result = defaultVal;
        try {
            if (configParams.has(name)) {
                // Non-string values come back in string form, so 500 gives "500".
                result = configParams.getString(name);
            }
        } catch (JSONException e) {
            // do nothing
        }

        return result;
    }

    /**
     * getLong
     *
     * @param name       属性名称
     * @param defaultVal 默认值
     * @return 属性值
     */
    public long getLong(String name, long defaultVal) {
        long result = defaultVal;
        try {
            if (configParams.has(name)) {
                result = configParams.getLong(name);
            }
        } catch (JSONException e) {
            // do nothing
        }

        return result;
    }

    /**
     * getDouble
     *
     * @param name       属性名称
     * @param defaultVal 默认值
     * @return 属性值
     */
    public double getDouble(String name, double defaultVal) {
        double result = defaultVal;
        try {
            if (configParams.has(name)) {
                result = configParams.getDouble(name);
            }
        } catch (JSONException e) {
            // do nothing
        }

        return result;
    }
}
