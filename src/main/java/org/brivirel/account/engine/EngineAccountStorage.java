/*
 * Persists engine account data in a dedicated MMKV store, passing every value through
 * KeyStoreUtil.encrypt before writing and KeyStoreUtil.decrypt after reading. User records are
 * Gson JSON stored under "engine_user_info_" plus the uid. The device UDID sits under its own
 * fixed key. Removing a user also deletes the matching "user_info_" key, and clearUserToken sweeps
 * both prefixes while keeping the UDID. One shared instance is served through InstanceHolder.
 */
package org.brivirel.account.engine;

import android.text.TextUtils;

import com.hihonor.gameengine.common.utils.GsonUtils;
import com.tencent.mmkv.MMKV;

import java.util.Optional;

import org.brivirel.account.common.UserInfo;
import org.brivirel.common.utils.KeyStoreUtil;
import org.brivirel.common.utils.MMKVUtils;
import org.brivirel.log.HLog;

public class EngineAccountStorage {
    private static final String TAG = "EngineAccountStorage";
    /**
     * No method here writes keys with this prefix; they are only deleted, by removeUserInfo and
     * clearUserToken.
     */
    private static final String USER_INFO_PREFIX = "user_info_";
    private static final String ENGINE_USER_INFO_PREFIX = "engine_user_info_";
    private static final String UDID_KEY = "key_udid";
    private final MMKV mmkv;

    private EngineAccountStorage() {
        this.mmkv = MMKVUtils.getEngineAccountMMKV();
    }

    /**
     * For uid "42" this gives "user_info_42"; getEngineUserInfoKey gives "engine_user_info_42".
     */
    private String getUserInfoKey(String uid) {
        return USER_INFO_PREFIX + uid;
    }

    private String getEngineUserInfoKey(String uid) {
        return ENGINE_USER_INFO_PREFIX + uid;
    }

    public static EngineAccountStorage getInstance() {
        return EngineAccountStorage.InstanceHolder.get();
    }

    /** Removes every stored user info record. */
    public void clearUserToken() {
        // allKeys can come back null, which the next check treats the same as an empty store.
        String[] keys = mmkv.allKeys();

        if (keys != null && keys.length != 0) {
            for (int i = 0; i < keys.length; ++i) {
                String key = keys[i];
                // ENGINE_USER_INFO_PREFIX does not start with USER_INFO_PREFIX, so both checks are
                // needed. The UDID entry is left in place.
                if (key != null
                        && (key.startsWith(USER_INFO_PREFIX) || key.startsWith(ENGINE_USER_INFO_PREFIX))) {
                    mmkv.removeValueForKey(key);
                }
            }
        }
    }

    /**
     * Returns whatever KeyStoreUtil.decrypt makes of the stored text, including the case where no
     * UDID was ever saved.
     */
    public String loadUdid() {
        String encryptedUdid = mmkv.decodeString(UDID_KEY);
        return KeyStoreUtil.decrypt(encryptedUdid);
    }

    public Optional<UserInfo> loadUserInfo(String uid) {
        // An empty uid returns empty without touching the store, since its key would carry no uid.
        if (TextUtils.isEmpty(uid)) {
            HLog.err(TAG, "loadUserInfo: uid is empty");
            return Optional.empty();
        }

        String key = getEngineUserInfoKey(uid);
        String encryptedText = mmkv.decodeString(key);
        String text = KeyStoreUtil.decrypt(encryptedText);
        // A null result from the Gson helper becomes an empty Optional rather than null.
        return Optional.ofNullable(GsonUtils.gsonToBean(text, UserInfo.class));

    }

    /**
     * Deletes both the current and the older-prefix record for the uid; an empty uid only logs.
     */
    public void removeUserInfo(String uid) {
        if (TextUtils.isEmpty(uid)) {
            HLog.err(TAG, "removeUserInfo: uid is empty");
        } else {
            String key = getEngineUserInfoKey(uid);
            mmkv.remove(key);

            key = getUserInfoKey(uid);
            mmkv.remove(key);
        }

    }

    public void saveUdid(String udid) {
        // An empty udid is ignored and any earlier stored UDID stays in place.
        if (!TextUtils.isEmpty(udid)) {
            String encryptedUdid = KeyStoreUtil.encrypt(udid);
            mmkv.encode(UDID_KEY, encryptedUdid);
        }
    }

    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            HLog.err(TAG, "saveUserInfo: userInfo is null");
            return;
        }

        // A record without uid is not saved, because the storage key is built from the uid.
        if (TextUtils.isEmpty(userInfo.uid)) {
            HLog.err(TAG, "saveUserInfo: uid is empty");
            return;
        }

        String key = getEngineUserInfoKey(userInfo.uid);
        String text = GsonUtils.gsonString(userInfo);
        String encryptedText = KeyStoreUtil.encrypt(text);
        // Overwrites any earlier record for the same uid.
        mmkv.encode(key, encryptedText);
    }

    public static class InstanceHolder {
        private static final EngineAccountStorage INSTANCE = new EngineAccountStorage();

        private InstanceHolder() {

        }

        public static EngineAccountStorage get() {
            return INSTANCE;
        }
    }
}
