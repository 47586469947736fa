package com.hihonor.gameengine.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Pravicy Agreement Shared Preference Utils
 */

public class PravicyAgreementSPUtils {

    /**
     * The version stored once the user accepts; raising it makes every user with a lower stored
     * value need to accept again.
     */
    private static final int LATEST_VERSION = 3;

    /**
     * Value read when nothing is stored yet, so a user who has never accepted counts as outdated.
     */
    private static final int DEFAULT_VERSION = 1;

    private static final String KEY_VERSION = "user_pravicy_agreement_version";

    private static final String PREFS_NAME = "quick_engine_pravicy_agreement";

    private static volatile PravicyAgreementSPUtils sInstance;

    private SharedPreferences prefs;

    /**
     * Configure the Pravicy Agreement as the latest version.
     */
    public void updatePravicyAgreementLatestVersion() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putInt(KEY_VERSION, LATEST_VERSION).apply();
    }

    /**
     * Check whether the Pravicy Agreement needs to be updated
     *
     * @return true if need update Pravicy Agreement, otherwise false.
     */
    public boolean whetherNeedUpdatePravicyAgreement() {
        int userRecordedVersion = prefs.getInt(KEY_VERSION, DEFAULT_VERSION);
        // With no stored key this compares 1 < 3, which is true.
        return userRecordedVersion < LATEST_VERSION ? true : false;
    }

    /**
     * Singleton
     *
     * @return Pravicy Agreement Shared Preference Utils
     */
    public static PravicyAgreementSPUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PravicyAgreementSPUtils.class) {
                if (sInstance == null) {
                    // Only the first context passed ever opens the preferences; contexts passed
                    // later are ignored.
                    sInstance = new PravicyAgreementSPUtils(context);
                }
            }
        }
        return sInstance;
    }

    public PravicyAgreementSPUtils(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
