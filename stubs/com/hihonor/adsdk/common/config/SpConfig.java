// Stand-in for the Honor ad SDK's typed setting kept in its preference store (PrefsManager): the stored
// value of the key, or the default when none is stored; with caching on, the first value read is kept.
package com.hihonor.adsdk.common.config;

import com.hihonor.adsdk.common.util.PrefsManager;

public class SpConfig<T> {
    private final String key;
    private final T defaultValue;
    private final boolean cached;
    private volatile T value;

    public SpConfig(String key, T defaultValue, boolean cached) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.cached = cached;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        if (cached && value != null) {
            return value;
        }
        T read;
        if (defaultValue instanceof Boolean) {
            String stored = PrefsManager.getInstance().getString(key, null);
            read = stored == null ? defaultValue : (T) Boolean.valueOf(stored);
        } else if (defaultValue instanceof Long) {
            read = (T) Long.valueOf(PrefsManager.getInstance().getLong(key, (Long) defaultValue));
        } else {
            String stored = PrefsManager.getInstance().getString(key, null);
            read = stored == null ? defaultValue : (T) stored;
        }
        value = read;
        return read;
    }
}
