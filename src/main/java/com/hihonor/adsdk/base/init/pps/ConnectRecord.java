/*
 * Keeps two persisted logs, one of failures to bind or register with the ads service and one of
 * IPC timeouts, as JSON arrays of timestamped command entries in preferences, and later sends each
 * log as a tracker event. Each record call loads the whole list under its key, appends one entry
 * and writes the whole list back. reportRecords sends both logs, and a key is deleted only in the
 * tracker's success callback, so a log whose report does not succeed stays stored and later
 * records are added to it.
 */
package com.hihonor.adsdk.base.init.pps;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.middleware.EmitListener;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.CollectionUtil;
import com.hihonor.adsdk.common.util.PrefsManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 绑定关联服务失败record
 */
public class ConnectRecord {

    private static final String TAG = "PPSConnectRecord";

    /**
     * Preference key for the list built by recordConnectFail; it is also the key that
     * reportRecords sends with ipc_event_code 1.
     */
    private static final String connectFailKey = "sp_connected_fail";

    /**
     * Preference key for the list built by recordIpcTimeout; it is sent with ipc_event_code 3.
     */
    private static final String connectTimeoutKey = "sp_connected_TIMEOUT";

    /**
     * Replaces the stored value with the serialized full list, so callers must pass the loaded
     * entries plus the new one, or earlier entries are lost.
     */
    private static void saveRecords(List<Entry> entries, String key) {
        String json = JsonUtils.toJson(entries);
        PrefsManager.getInstance().putString(key, json);
    }

    public static final String registFailCode = "regist_fail";
    public static final String apiNullCode = "api_null";
    public static final String bindErrorCode = "bind_error";

    /**
     * 保留错误码
     */
    public static void recordConnectFail(String cmd) {
        long ts = System.currentTimeMillis();
        List<Entry> entries = loadRecords(connectFailKey);
        AdLog.error(TAG, "onConnectedfail:" + cmd);
        entries.add(new Entry(ts, cmd));
        saveRecords(entries, connectFailKey);
    }


    public static void recordIpcTimeout(String cmd) {
        long ts = System.currentTimeMillis();
        List<Entry> entries = loadRecords(connectTimeoutKey);
        Entry e = new Entry(ts, cmd);
        entries.add(e);
        AdLog.info(TAG, "onIpcTimeOut:" + cmd);
        saveRecords(entries, connectTimeoutKey);
    }

    @NonNull
    private static List<Entry> loadRecords(String key) {
        String json = PrefsManager.getInstance()
                .getString(key);
        List<Entry> entries;
        if (TextUtils.isEmpty(json)) {
            entries = new ArrayList<>();
        } else {
            // A TypeToken is needed because List<Entry> loses its element type at runtime; the
            // cast to List<Entry> is unchecked.
            entries = (List<Entry>) JsonUtils.fromJsonType(json, new TypeToken<ArrayList<Entry>>() {}.getType());
            // Falls back to an empty list when parsing yields null, so callers can always append
            // without a null check.
            if (entries == null) {
                entries = new ArrayList<>();
            }
        }
        return entries;
    }


    /**
     * 通过广告AIDL服务进行错误上报
     */
    public static void reportRecords() {
        reportToAdsService(connectFailKey, 1);
        reportToAdsService(connectTimeoutKey, 3);
    }


    public static void reportToAdsService(final String key, int ipcEventCode) {
        // The stored JSON string is sent unchanged as "msg"; it is parsed below only to count its
        // entries.
        String json = PrefsManager.getInstance().getString(key);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        AdLog.info(TAG, "reportToAdsService:" + key);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ipc_event_code", ipcEventCode);
        params.put("msg", json);

        HnAdConfig cfg = HnAds.get().getCfg();
        if (null != cfg && !TextUtils.isEmpty(cfg.getAppName())) {
            params.put("package_name", cfg.getCpPackageName());
        }

        List<Entry> entries = (List<Entry>) JsonUtils.fromJsonType(json, new TypeToken<ArrayList<Entry>>() {}.getType());
        // When the parse gives null or an empty list, "count" is left out of the event; for a
        // stored array of 3 entries it is 3.
        if (!CollectionUtil.isEmpty(entries)) {
            params.put("count", entries.size());
        }
        AdEventTracker.create()
                .setEventId("8817000073")
                .setParams(params)
                .setTimeout(2000L)
                .setImmediate(false)
                .setPersist(false)
                .setEmitListener(new EmitListener() {
                    // This is the only place a log is cleared, and it clears just the key that was
                    // reported.
                    @Override
                    public void onSuccess() {
                        AdLog.info(ConnectRecord.TAG, "remove ipc error msg" + ":" + key);
                        PrefsManager.getInstance().remove(key);
                    }
                })
                .build()
                .report();
    }


    /**
     * Gson maps the two public fields by their names, "timestamp" and "cmd", so renaming them
     * changes the stored and reported JSON and makes existing stored entries unreadable.
     */
    public static class Entry {
        public Entry(long ts, String cmd) {
            this.timestamp = ts;
            this.cmd = cmd;
        }

        public long timestamp;
        public String cmd;

        @NonNull
        @Override
        public String toString() {
            // For example, an entry with ts 1000 and cmd "api_null" prints as
            // "ts:1000-cmd:api_null".
            return "ts:" + timestamp + "-cmd:" + cmd;
        }
    }
}
