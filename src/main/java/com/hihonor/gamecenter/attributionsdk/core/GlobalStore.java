/*
 * Holds process-wide state: the application context, a PreferencesHelper built from it, and a
 * lazily created UUID persisted in that store. init must run before getStore or getUuid are
 * useful; until then both return null.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 *  集中管理存储对象的工具类<br>
 *
 */
public class GlobalStore {

    private static volatile boolean initialized = false;

    /**
     * 应用上下文<br>
     */
    private static Context appContext;
    private static PreferencesHelper store;

    /** 保存 uuid 的key */
    private static final String KEY_UUID = "KEY_UUID";

    /** uuid 缓存 */
    private static volatile String uuid;

    /**
     * 获取存储对象，用于存储数据<br>
     *
     * @return 存储对象
     */
    public static PreferencesHelper getStore() {
        return store;
    }

    /**
     * 初始化存储对象<br>
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        if(!initialized){
            // Keeps the application context rather than the passed one, so an Activity context is
            // not held by the static field.
            appContext = context.getApplicationContext();
            store = new PreferencesHelper(appContext);
            initialized = true;
        }
    }

    /**
     * 获取 uuid<br>
     *
     * @return uuid
     */
    public static String getUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        if (store == null){
            return null;
        }

        uuid = store.getString(KEY_UUID, null);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        // Only reached when neither the memory cache nor the store holds a UUID; the new random
        // value is written back so later processes reuse it.
        uuid = UUID.randomUUID().toString();
        store.putString(KEY_UUID, uuid);
        return uuid;
    }
}
