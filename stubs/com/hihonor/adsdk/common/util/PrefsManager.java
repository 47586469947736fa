// Stand-in for the Honor ad SDK's preference store: one SharedPreferences file ("hnads_prefs") of the
// context HnAds was initialized with.
package com.hihonor.adsdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.adsdk.base.HnAds;

public final class PrefsManager {
    private static final PrefsManager INSTANCE = new PrefsManager();

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return HnAds.get().getContext().getSharedPreferences("hnads_prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return prefs().edit();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
