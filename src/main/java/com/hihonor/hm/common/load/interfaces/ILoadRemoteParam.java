package com.hihonor.hm.common.load.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * Loads a component's configuration from a remote configuration.
 */
public interface ILoadRemoteParam {
    JSONObject loadRemoteJsonConfig(Context context) throws Exception;

    void setEnableRemoteConfig(ILoadConfig loadConfig);
}
