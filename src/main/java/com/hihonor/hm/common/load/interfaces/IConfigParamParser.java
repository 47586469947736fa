package com.hihonor.hm.common.load.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads the configuration of the components, and of one component by its name.
 */
public interface IConfigParamParser {
    JSONObject getComponentConfigJson(Context context, String componentName) throws Exception;

    JSONObject loadJsonConfig(Context context) throws Exception;

    void setEnableLoadConfig(ILoadConfig loadConfig);
}
