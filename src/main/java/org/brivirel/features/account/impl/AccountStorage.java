/*
 * Persists per-game login data in the game-account MMKV store, encrypting JSON with KeyStoreUtil
 * before each write and decrypting after each read. A user record is keyed by package and openId,
 * while real-name status sits in a separate record keyed by uid alone, so it is shared across
 * packages for the same uid. Loading overlays that real-name record onto the user record, saving
 * writes both, and removal deletes only the user record.
 */
package org.brivirel.features.account.impl;

import android.text.TextUtils;

import com.hihonor.gameengine.common.utils.GsonUtils;
import com.hihonor.pkiauth.pki.response.RealNameInfo;
import com.tencent.mmkv.MMKV;

import org.brivirel.common.utils.KeyStoreUtil;
import org.brivirel.common.utils.MMKVUtils;
import org.brivirel.log.HLog;

public class AccountStorage {
    private static final String TAG = "AccountStorage";

    private static final String USER_INFO_PREFIX = "user_info_";
    private static final String USER_REAL_NAME_INFO_PREFIX = "user_real_name_info_";

    public static class AccountStorageHolder {
        private static final AccountStorage INSTANCE = new AccountStorage();
    }

    public static AccountStorage getInstance() {
        return AccountStorageHolder.INSTANCE;
    }

    private final MMKV mmkv;

    private AccountStorage() {
        mmkv = MMKVUtils.getGameAccountMMKV();
    }

    /**
     * For pkgName "com.example.game" and openId "abc" this yields
     * "user_info_com.example.game_abc".
     */
    private String getUserInfoKey(String pkgName, String openId) {
        return USER_INFO_PREFIX + pkgName + "_" + openId;
    }

    /**
     * No package in the key, so every game saving the same uid reads and overwrites one entry.
     */
    private String getRealNameInfoKey(String uid) {
        return USER_REAL_NAME_INFO_PREFIX + uid;
    }

    public UserInfo loadUserInfo(String pkgName, String uid, String openId) {
        if (TextUtils.isEmpty(pkgName)) {
            HLog.e(TAG, "loadUserInfo: pkg is empty");
            return null;
        }
        if (TextUtils.isEmpty(openId)) {
            HLog.e(TAG, "loadUserInfo: openid is empty");
            return null;
        }

        final String userInfoKey = getUserInfoKey(pkgName, openId);
        // The stored value is ciphertext; it is decrypted, then parsed, and a null parse result
        // counts as no saved user.
        final String userInfoStr = mmkv.decodeString(userInfoKey);
        final String userInfoJson = KeyStoreUtil.decrypt(userInfoStr);
        final UserInfo userInfo = GsonUtils.gsonToBean(userInfoJson, UserInfo.class);
        if (userInfo == null) {
            return null;
        }

        // Without a uid the real-name record cannot be found, so the flags serialized in the user
        // record itself are kept.
        if (TextUtils.isEmpty(uid)) {
            HLog.w(TAG, "loadUserInfo: uid is empty");
            return userInfo;
        }

        final String realNameKey = getRealNameInfoKey(uid);
        final String realNameStr = mmkv.decodeString(realNameKey);
        final String realNameJson = KeyStoreUtil.decrypt(realNameStr);
        final RealNameInfo realNameInfo = GsonUtils.gsonToBean(realNameJson, RealNameInfo.class);

        // With no real-name record the user record's flags stay; otherwise the uid-keyed values
        // win.
        if (realNameInfo != null) {
            userInfo.hasRealName = realNameInfo.hasRealName;
            userInfo.isAdult = realNameInfo.isAdult;
        }

        return userInfo;
    }

    public void saveUserInfo(String pkgName, UserInfo userInfo) {
        if (TextUtils.isEmpty(pkgName)) {
            HLog.e(TAG, "saveUserInfo: pkg is empty");
            return;
        }
        if (userInfo == null) {
            HLog.e(TAG, "saveUserInfo: userInfo is empty");
            return;
        }
        if (TextUtils.isEmpty(userInfo.openId)) {
            HLog.e(TAG, "saveUserInfo: openId is empty");
            return;
        }

        // The whole UserInfo, token and real-name flags included, goes into this one encrypted
        // entry.
        final String userInfoKey = getUserInfoKey(pkgName, userInfo.openId);
        final String userInfoStr = GsonUtils.gsonString(userInfo);
        final String encryptedUserInfo = KeyStoreUtil.encrypt(userInfoStr);
        mmkv.encode(userInfoKey, encryptedUserInfo);

        // The user record is already written here, so an empty uid only skips the shared real-name
        // record.
        if (TextUtils.isEmpty(userInfo.uid)) {
            HLog.w(TAG, "saveUserInfo: uid is empty");
            return;
        }

        final RealNameInfo realNameInfo = new RealNameInfo();
        realNameInfo.hasRealName = userInfo.hasRealName;
        realNameInfo.isAdult = userInfo.isAdult;

        final String realNameInfoKey = getRealNameInfoKey(userInfo.uid);
        final String realNameStr = GsonUtils.gsonString(realNameInfo);
        final String encryptedRealName = KeyStoreUtil.encrypt(realNameStr);
        mmkv.encode(realNameInfoKey, encryptedRealName);
    }

    public void removeUserInfo(String pkgName, String openId) {
        if (TextUtils.isEmpty(pkgName)) {
            HLog.e(TAG, "removeUserInfo: pkg is empty");
            return;
        }
        if (TextUtils.isEmpty(openId)) {
            HLog.e(TAG, "removeUserInfo: openid is empty");
            return;
        }

        // The uid-keyed real-name record stays in place.
        final String userInfoKey = getUserInfoKey(pkgName, openId);
        mmkv.remove(userInfoKey);
    }
}
