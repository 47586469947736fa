package com.hihonor.gameengine.privacy;

import com.tencent.mmkv.MMKV;

import org.brivirel.common.utils.MMKVUtils;

import unnamed.LogHelper;

/**
 * UserPrivacyStorage
 */
public class UserPrivacyStorage {
    private static final String logTag = "UserPrivacyStorage";

    private static final String guestSignStateKey = "sp_key_guest_sign_state";

    /**
     * All guest states live in this one MMKV instance, one entry per country.
     */
    private final MMKV mmkv = MMKVUtils.getUserPrivacyMMKV();

    /**
     * Constructor - singleton pattern
     */
    private UserPrivacyStorage() {
        // nothing
    }

    /**
     * get Instance
     *
     * @return instance
     */
    public static UserPrivacyStorage getInstance() {
        return UserPrivacyStorageHolder.getInstance();
    }

    /**
     * getGuestSignState
     *
     * @param country country
     * @return SignState
     */
    public SignState getGuestSignState(final String country) {
        // Build key
        final String key = buildGuestKey(country);

        // Get sign state string
        final String signStateStr =
                mmkv.decodeString(key, SignState.UNSIGNED.name());

        // Parse sign state
        return parseSignState(signStateStr);
    }

    /**
     * setGuestSignState
     *
     * @param country   country
     * @param signState signState
     */
    public void setGuestSignState(final String country, final SignState signState) {
        // Build key
        final String key = buildGuestKey(country);

        // Set sign state
        mmkv.encode(key, signState.name());
    }

    /**
     * Build key for guest
     *
     * @param country country
     * @return key
     */
    private String buildGuestKey(final String country) {
        // One key per country, so states for different countries never overwrite each other.
        return LogHelper.concat("sp_key_guest_sign_state_", country);
    }

    /**
     * Parse sign state
     *
     * @param signStateStr sign state string
     * @return parsed sign state
     */
    private SignState parseSignState(final String signStateStr) {
        // Parse sign state
        try {
            // A country that was never written reads back as UNSIGNED, the stored default.
            return SignState.valueOf(signStateStr);
        } catch (final IllegalArgumentException e) {
            // Any other string becomes a full state. A string that is part of
            // "SIGNED_REMOTE_FULL", such as "REMOTE_FULL", maps to that value; anything else, such
            // as "garbage", maps to SIGNED_LOCAL_FULL.
            if (SignState.SIGNED_REMOTE_FULL.name().contains(signStateStr)) {
                return SignState.SIGNED_REMOTE_FULL;
            }
            return SignState.SIGNED_LOCAL_FULL;
        }
    }

    /**
     * Instance holder, singleton pattern
     */
    public static class UserPrivacyStorageHolder {
        private static final UserPrivacyStorage instance = new UserPrivacyStorage();

        private UserPrivacyStorageHolder() {
            // nothing
        }

        public static UserPrivacyStorage getInstance() {
            return instance;
        }
    }
}
