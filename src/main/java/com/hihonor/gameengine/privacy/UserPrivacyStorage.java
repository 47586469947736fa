package com.hihonor.gameengine.privacy;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hihonor.pkiauth.pki.response.NoticeInfo;
import com.tencent.mmkv.MMKV;

import org.brivirel.common.utils.MMKVUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
    private static final String userSignStateKey = "sp_key_user_sign_state_";

    private static final String privacyChangeTimeKey = "sp_key_privacy_change_time_";

    private static final String privacyChangeNoticeKey = "sp_key_privacy_change_notice_";

    /**
     * The privacy change notices are asked for at most once a day per user.
     */
    private static final long privacyChangeRequestIntervalMs = TimeUnit.DAYS.toMillis(1);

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
     * Get the locally stored sign state of a user in the given country
     *
     * @param uid     the user id
     * @param country country
     * @return SignState, UNSIGNED when nothing is stored
     */
    public SignState getUserSignState(final String uid, final String country) {
        final String signStateStr =
                mmkv.decodeString(buildUserKey(uid, country), SignState.UNSIGNED.name());

        return parseSignState(signStateStr);
    }

    public void setUserSignState(final String uid, final String country, final SignState signState) {
        mmkv.encode(buildUserKey(uid, country), signState.name());
    }

    /**
     * Whether the privacy change notices of the user may be asked for again: at most once per
     * interval
     *
     * @param uid the user id
     * @param now the current time in milliseconds
     * @return true when the last request is older than the interval
     */
    public boolean canRequestPrivacyChange(final String uid, final long now) {
        final long lastTime = mmkv.decodeLong(buildChangeTimeKey(uid), 0L);
        return now - lastTime >= privacyChangeRequestIntervalMs || now < lastTime;
    }

    public void setRequestPrivacyChangeTime(final String uid, final long now) {
        mmkv.encode(buildChangeTimeKey(uid), now);
    }

    /**
     * The privacy change notices the server gave for the user and the user has not yet accepted
     *
     * @param uid the user id
     * @return the notices, empty when there are none
     */
    public List<NoticeInfo> getUserPrivacyChangeNoticeData(final String uid) {
        final String json = mmkv.decodeString(buildChangeNoticeKey(uid), "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            final List<NoticeInfo> notices =
                    new Gson().fromJson(json, new TypeToken<List<NoticeInfo>>() { }.getType());
            return notices == null ? new ArrayList<>() : notices;
        } catch (final JsonParseException e) {
            LogHelper.logException(e, LogHelper.builder("getUserPrivacyChangeNoticeData: "), logTag);
            return new ArrayList<>();
        }
    }

    public void setUserPrivacyChangeNoticeData(final String uid, final List<NoticeInfo> notices) {
        if (notices == null || notices.isEmpty()) {
            mmkv.removeValueForKey(buildChangeNoticeKey(uid));
            return;
        }
        mmkv.encode(buildChangeNoticeKey(uid), new Gson().toJson(notices));
    }

    private String buildUserKey(final String uid, final String country) {
        return LogHelper.concat(LogHelper.concat(userSignStateKey, uid), "_", country);
    }

    private String buildChangeTimeKey(final String uid) {
        return LogHelper.concat(privacyChangeTimeKey, uid);
    }

    private String buildChangeNoticeKey(final String uid) {
        return LogHelper.concat(privacyChangeNoticeKey, uid);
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
