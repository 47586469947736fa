/*
 * Wraps the Room DAO for one app's config database so that every operation catches any exception
 * and logs it through LogHelper instead of throwing. On failure, reads return an empty list or
 * null, and writes do nothing. Callers therefore cannot tell a failed write from a successful one.
 */
package com.hihonor.hm.remoteconfigcore.db;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import unnamed.LogHelper;

public class RemoteConfigCoreDbHelper {
    private final String TAG = "RemoteConfigCoreDbH";
    /**
     * Built once per helper through getDatabase, so each helper holds its own database instance.
     */
    private RemoteConfigCoreDatabase impl;

    public RemoteConfigCoreDbHelper(Context context, String appId) {
        impl = RemoteConfigCoreDatabase.getDatabase(context, appId);
    }

    public void clear() {
        try {
            // A failed clear leaves old rows in place; RemoteConfigCallback still goes on to
            // insert the new items.
            impl.configItemDao().clear();
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.prefix("clear: Failed: "), TAG);
        }
    }

    public void delete(ConfigItem item) {
        try {
            impl.configItemDao().delete(item);
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.prefix("delete: Failed: "), TAG);
        }
    }

    public List<ConfigItem> getAll() {
        // A fresh list filled from the DAO result, so a failing query returns it empty and callers
        // never get null.
        List<ConfigItem> items = new LinkedList<>();
        try {
            items.addAll(impl.configItemDao().getAll());
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.prefix("getAll: Failed: "), TAG);
        }
        return items;
    }

    public List<ConfigItem> getAllByGroupName(String groupName) {
        List<ConfigItem> items = new LinkedList<>();
        try {
            items.addAll(impl.configItemDao().getAllByGroupName(groupName));
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.prefix("getAllByGroupName: Failed: "), TAG);
        }
        return items;
    }

    public ConfigItem getByKey(String key) {
        // Stays null if the query throws.
        ConfigItem item = null;
        try {
            item = impl.configItemDao().getByKey(key);
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.prefix("getByKey: Failed: "), TAG);
        }
        return item;
    }

    public void insert(ConfigItem item) {
        try {
            impl.configItemDao().insert(item);
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.prefix("insert: Failed: "), TAG);
        }
    }

    public void insertAll(List<ConfigItem> items) {
        try {
            // The whole list goes to the DAO in one call, and a failure is only logged.
            impl.configItemDao().insertAll(items);
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.prefix("insertAll: Failed: "), TAG);
        }
    }
}
