/*
 * Keeps the cached minors-mode age range and enabled flag in the game-account MMKV store, through
 * a lazily created singleton. Values never written read back as -1 for the age and false for the
 * flag, and each setter overwrites its key.
 */
package org.brivirel.account.minors;

import com.tencent.mmkv.MMKV;

import org.brivirel.common.utils.MMKVUtils;

public class MinorsModelStorage {
    private static final String TAG = "GameAccountStorage";
    private static final String AGE_RANGE_KEY = "minors_mode_age_range";
    private static final String MODE_ENABLED_KEY = "minors_mode_enabled";
    /**
     * Fetched once, when the singleton is created, and used for every later read and write.
     */
    private final MMKV mmkv = MMKVUtils.getGameAccountMMKV();

    private MinorsModelStorage() {
    }

    public static MinorsModelStorage getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        private static final MinorsModelStorage INSTANCE = new MinorsModelStorage();

        public static MinorsModelStorage getInstance() {
            return INSTANCE;
        }
    }

    public int getMMkvMinorsModeAgeRange() {
        return this.mmkv.decodeInt(AGE_RANGE_KEY, -1);
    }

    public boolean getMMkvMinorsModeEnabled() {
        return this.mmkv.decodeBool(MODE_ENABLED_KEY, false);
    }

    public void setMMkvMinorsModeAgeRange(int value) {
        this.mmkv.encode(AGE_RANGE_KEY, value);
    }

    public void setMMkvMinorsModeEnabled(boolean value) {
        this.mmkv.encode(MODE_ENABLED_KEY, value);
    }
}
