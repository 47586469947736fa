package com.hihonor.gameengine.utils;

import android.content.Context;
import android.content.Intent;

import com.tencent.mmkv.MMKV;

/**
 * System-level rules for launching games: the launch stays inside this app, and a game may need
 * at least a given version of its package to run (kept per game in the key-value store).
 */
public class SystemController {
    private static final String STORE_ID = "system_controller";
    private static final String KEY_MIN_APP_VERSION = "min_app_version_";

    private static final SystemController INSTANCE = new SystemController();

    public static SystemController getInstance() {
        return INSTANCE;
    }

    public void config(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
    }

    /**
     * The lowest package version the game may run with; 0 when there is no limit.
     */
    public int getMinAppVersion(String appId) {
        return MMKV.mmkvWithID(STORE_ID, MMKV.MULTI_PROCESS_MODE).decodeInt(KEY_MIN_APP_VERSION + appId, 0);
    }
}
