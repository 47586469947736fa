/*
 * Resolves the configuration JSON for components. It prefers a remote source when the current
 * ILoadConfig enables it and a remote loader is present, and otherwise falls back to a JSON file
 * in the app assets. Both the served result and the asset result are cached in fields after the
 * first successful load, so later calls return the same object. setEnableLoadConfig should run
 * before the first load, since it does not clear those caches.
 */
package com.hihonor.hm.common.load;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.common.load.interfaces.IConfigParamParser;
import com.hihonor.hm.common.load.interfaces.ILoadConfig;
import com.hihonor.hm.common.load.interfaces.ILoadRemoteParam;
import com.hihonor.hm.common.log.CommonLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParamsParser implements IConfigParamParser {
    private static final String LOG_TAG = "ConfigParamsParser";

    /**
     * Cache of the parsed asset file, filled once by loadLocalJsonConfig and kept for the parser's
     * lifetime.
     */
    private JSONObject configJson;
    /**
     * Cache of the configuration actually served, holding either the remote result or configJson.
     */
    private JSONObject jsonConfig;
    /**
     * 默认值不走远程配置
     */
    private ILoadConfig loadConfig = new EnableLoadConfig();
    /**
     * Taken from loadConfig in setEnableLoadConfig; it stays null with the default config, so
     * loading stays local only.
     */
    private ILoadRemoteParam remoteParam;

    /**
     * Reads the asset named by loadConfig into memory in 1024-byte chunks, decodes it as UTF-8 and
     * parses it. It is synchronized so concurrent first calls do not read the file twice. An
     * IOException is logged and rethrown, and a JSON parse failure propagates without anything
     * being cached.
     */
    private synchronized JSONObject loadLocalJsonConfig(@NonNull Context context) throws Exception {
        if (configJson == null) {
            AssetManager assets = context.getAssets();
            InputStream openFileInput = null;
            ByteArrayOutputStream baos = null;
            try {
                openFileInput = assets.open(loadConfig.getLoadFileConfigName());
                int ch;
                byte[] buffer = new byte[1024];
                baos = new ByteArrayOutputStream();
                while ((ch = openFileInput.read(buffer)) != -1) {
                    baos.write(buffer, 0, ch);
                }
                String jsonString = new String(baos.toString("UTF-8"));
                configJson = new JSONObject(jsonString);
            } catch (IOException e) {
                CommonLogger.w(LOG_TAG, "loadJson network config error:" + e.getMessage());
                throw e;
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close; close errors are only logged.
                try {
                    if (baos != null) {
                        baos.close();
                    }
                } catch (IOException e) {
                    CommonLogger.w(LOG_TAG, "loadJson close baos error:" + e.getMessage());
                }
                try {
                    if (openFileInput != null) {
                        openFileInput.close();
                    }
                } catch (IOException e) {
                    CommonLogger.w(LOG_TAG, "loadJson close is error:" + e.getMessage());
                }
            }
        }
        return configJson;
    }

    /**
     * Scans the array under the configured key in order and returns the first entry whose name
     * equals componentName. Entries without a name compare as the empty string, so an empty
     * componentName matches them. Returns null when nothing matches; a missing key throws from
     * getJSONArray.
     */
    @Nullable
    @Override
    public JSONObject getComponentConfigJson(@NonNull Context context,
            @NonNull String componentName) throws Exception {
        JSONArray jsonArray = loadJsonConfig(context).getJSONArray(loadConfig.getJSONConfigKey());
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.optString("name", "").equals(componentName)) {
                return jsonObject;
            }
        }
        return null;
    }


    @Override
    public JSONObject loadJsonConfig(@NonNull Context context) throws Exception {
        if (jsonConfig == null) {
            // Remote loading needs both the flag and a loader. A remote exception or a null result
            // is logged and replaced by the asset file; if the asset load also throws, jsonConfig
            // stays null and the next call tries again.
            if (loadConfig.isEnableRemote() & remoteParam != null) {
                try {
                    jsonConfig = remoteParam.loadRemoteJsonConfig(context);
                } catch (Exception e) {
                    CommonLogger.e(LOG_TAG, "loadJsonConfig:  the remote configuration is empty" + e);
                }
                if (jsonConfig == null) {
                    CommonLogger.e(LOG_TAG, "loadJsonConfig:  the remote configuration is empty");
                    jsonConfig = loadLocalJsonConfig(context);
                }
            } else {

                jsonConfig = loadLocalJsonConfig(context);
            }

        }
        return jsonConfig;
    }


    @Override
    public void setEnableLoadConfig(ILoadConfig loadConfig) {
        this.loadConfig = loadConfig;
        // The remote loader is read from the new config and handed that config back, so it works
        // from the same remote settings.
        this.remoteParam = loadConfig.getILoadRemoteParam();
        if (this.remoteParam != null) {
            this.remoteParam.setEnableRemoteConfig(this.loadConfig);
        }
    }

}
