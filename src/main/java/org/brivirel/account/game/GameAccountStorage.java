/*
 * Keeps per-user and per-game account data in the game-account MMKV store, keyed by fixed prefixes
 * joined with a uid, or with a package name and openid. Object values go to JSON with GsonUtils
 * and through KeyStoreUtil.encrypt before encode, and reads reverse this with decodeString,
 * KeyStoreUtil.decrypt and gsonToBean. Flags are stored as plain booleans. Public methods build
 * their key through one of the private key helpers, so a save, a load and a delete for the same
 * data must pass the same identifiers. Most methods log and return early on an empty id instead of
 * throwing, and loads report absence through Optional.
 */
package org.brivirel.account.game;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.utils.GsonUtils;
import com.hihonor.gameengine.stopserve.ChildVerifyBean;
import com.tencent.mmkv.MMKV;

import java.util.Optional;

import org.brivirel.account.common.UserInfo;
import org.brivirel.common.utils.KeyStoreUtil;
import org.brivirel.common.utils.MMKVUtils;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * One shared instance is created through InstanceHolder, so every caller works through the same kv
 * handle.
 */
public class GameAccountStorage {
    private static final String TAG = "GameAccountStorage";
    /** 登录后返回的用户数据 */
    private static final String USER_INFO_PREFIX = "user_info_";
    /**
     * Keys under this prefix also carry the game package and openid (see getGameUserInfoKey);
     * clearUserToken and deleteUserInfoAndRealNameInfo find them by startsWith.
     */
    private static final String GAME_USER_INFO_PREFIX = "game_user_info_";
    /** 是否进行了实名认证 */
    private static final String REAL_NAME_INFO_PREFIX = "user_real_name_info_";
    /** 游戏验证监护人密码 */
    private static final String GUARDIAN_PWD_PREFIX = "is_verify_guardian_pwd_";
    /** 广告开关是否打开（已废弃） */
    private static final String AD_OPEN_KEY = "user_ad_open";
    /** 儿童验证信息 */
    private static final String CHILD_VERIFY_PREFIX = "child_verify_bean_";
    /** 云账号用户信息 */
    private static final String CLOUD_ACCOUNT_PREFIX = "cloud_account_user_info_";
    /** 是否授权过昵称、头像 */
    private static final String AUTH_NICKNAME_AVATAR_PREFIX = "user_auth_nickname_avatar_";

    /**
     * Store handle fetched once when the single instance is built; every method reads and writes
     * through it.
     */
    private final MMKV kv = MMKVUtils.getGameAccountMMKV();

    /**
     * The holder class is initialized on first access to get(), so the instance is created lazily,
     * and the JVM's class-initialization locking creates it once even across threads.
     */
    public static class InstanceHolder {
        private static final GameAccountStorage INSTANCE = new GameAccountStorage();

        private InstanceHolder() {}

        public static GameAccountStorage get() {
            return INSTANCE;
        }
    }

    public static GameAccountStorage getInstance() {
        return InstanceHolder.get();
    }

    private GameAccountStorage() {}

    /** 清除游戏中心登录的token */
    public void clearUserToken() {
        // Removes every key under either user-info prefix for all users at once, without
        // decrypting or checking whose data it is; the null checks cover a missing key array or a
        // null entry.
        String[] allKeys = kv.allKeys();
        if (allKeys != null) {
            for (String storedKey : allKeys) {
                if (storedKey != null
                        && (storedKey.startsWith(USER_INFO_PREFIX) || storedKey.startsWith(GAME_USER_INFO_PREFIX))) {
                    kv.removeValueForKey(storedKey);
                }
            }
        }
    }

    /**
     * 删除本地缓存的儿童验证信息
     *
     * @param uid 用户id
     */
    public void deleteMMkvChildVerify(String uid) {
        if (TextUtils.isEmpty(uid)) {
            HLog.err(TAG, "deleteMMkvChildVerify,but uid is null");
            return;
        }
        final String mmkvKey = getChildVerifyKey(uid);
        kv.remove(mmkvKey);
    }

    /**
     * 删除本地缓存的云账号用户信息
     *
     * @param uid 用户id
     */
    public void deleteMMkvCloudAccountUserInfo(String uid) {
        if (TextUtils.isEmpty(uid)) {
            HLog.err(TAG, "deleteMMkvCloudAccountUserInfo,but uid is null");
            return;
        }
        final String mmkvKey = getCloudAccountKey(uid);
        kv.remove(mmkvKey);
    }

    /**
     * 移除登录后信息及实名认证信息
     *
     * @param currentUid 用户ID
     */
    public void deleteUserInfoAndRealNameInfo(String currentUid) {
        if (TextUtils.isEmpty(currentUid)) {
            HLog.err(TAG, "deleteUserInfoAndRealNameInfo: uid is empty");
            return;
        }
        // 移除当前用户的实名认证信息
        String key = getRealNameInfoKey(currentUid);
        // The real-name entry is keyed directly by uid, so it can be removed without a scan; the
        // login entries below are found by decrypting each candidate and comparing its uid.
        kv.remove(key);
        // 根据uid移除登录信息
        String[] allKeys = kv.allKeys();
        // 空校验
        if (allKeys == null || allKeys.length == 0) {
            HLog.err(TAG, "none of userInfo need to remove");
            return;
        }
        for (String storedKey : allKeys) {
            // 移除账号中心登陆信息
            if (storedKey.startsWith(USER_INFO_PREFIX)) {
                String userInfoStr = kv.decodeString(storedKey);
                UserInfo info = GsonUtils.gsonToBean(KeyStoreUtil.decrypt(userInfoStr), UserInfo.class);
                // An entry is removed only when its decrypted JSON parses to a UserInfo whose uid
                // equals currentUid; entries that fail to parse or belong to another user stay.
                if (info != null && info.uid != null && info.uid.equals(currentUid)) {
                    kv.remove(storedKey);
                }
            }
        }
        for (String storedKey : allKeys) {
            // 移除游戏登陆信息
            if (storedKey.startsWith(GAME_USER_INFO_PREFIX)) {
                String userInfoStr = kv.decodeString(storedKey);
                GameUserInfo info =
                        GsonUtils.gsonToBean(KeyStoreUtil.decrypt(userInfoStr), GameUserInfo.class);
                // Same uid match as above, applied to per-game records; one uid can own several of
                // these, one per package and openid pair, and every match is removed.
                if (info != null && info.uid != null && info.uid.equals(currentUid)) {
                    kv.remove(storedKey);
                }
            }
        }
        HLog.info(TAG, "deleteUserInfoAndRealNameInfo done!");
    }

    @Deprecated
    public boolean getAdOpenStatus(String uid) {
        final String key = getAdOpenKey(uid);
        // Defaults to true when nothing was stored for this uid, unlike the other flags here,
        // which default to false.
        return kv.decodeBool(key, true);
    }

    public boolean getIsVerifyGuardianPwd(String uid) {
        final String key = getGuardianPwdKey(uid);
        return kv.decodeBool(key, false);
    }

    /**
     * 获取本地缓存的儿童验证信息
     *
     * @param uid 用户id
     * @return 儿童验证状态类
     */
    public Optional<ChildVerifyBean> getMMkvChildVerifyBean(String uid) {
        if (TextUtils.isEmpty(uid)) {
            HLog.err(TAG, "getMMkvChildAccountBean,but uid is null");
            return Optional.empty();
        }
        final String mmkvKey = getChildVerifyKey(uid);
        String childVerifyStr = kv.decodeString(mmkvKey);
        // Decrypted before parsing because setMMkvChildVerifyBean stores the encrypted JSON.
        childVerifyStr = KeyStoreUtil.decrypt(childVerifyStr);
        return Optional.ofNullable(GsonUtils.gsonToBean(childVerifyStr, ChildVerifyBean.class));
    }

    /**
     * 获取本地缓存的云账号用户信息
     *
     * @param userId 用户id
     * @return 用户信息的json串
     */
    public Optional<String> getMMkvCloudAccountUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            HLog.err(TAG, "getMMkvCloudAccountUserInfo,but uid is null");
            return Optional.empty();
        }
        final String mmkvKey = getCloudAccountKey(userId);
        String userInfoStr = kv.decodeString(mmkvKey);
        userInfoStr = KeyStoreUtil.decrypt(userInfoStr);
        // Returns the decrypted JSON without parsing it; ofNullable makes the result empty when
        // decrypt yields null.
        return Optional.ofNullable(userInfoStr);
    }

    public boolean isChildAge(String uid) {
        // True whenever a child-verification record for this uid parses, whatever its contents; an
        // empty uid gives false.
        return getMMkvChildVerifyBean(uid).isPresent();
    }

    public boolean loadUserAuthNickNameAvatar(String uid) {
        final String key = getAuthNicknameAvatarKey(uid);
        return kv.decodeBool(key, false);
    }

    /**
     * Reads the record saveUserInfo wrote for the same pkg and openid pair; empty when either
     * argument is empty or the stored value does not parse.
     */
    public Optional<GameUserInfo> loadUserInfo(String pkg, String openid) {
        //noinspection DuplicatedCode
        if (TextUtils.isEmpty(pkg)) {
            HLog.err(TAG, "loadUserInfo: pkg is empty");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(openid)) {
            HLog.err(TAG, "loadUserInfo: openid is empty");
            return Optional.empty();
        }
        final String key = getGameUserInfoKey(pkg, openid);
        String userInfoStr = kv.decodeString(key);
        userInfoStr = KeyStoreUtil.decrypt(userInfoStr);
        GameUserInfo info = GsonUtils.gsonToBean(userInfoStr, GameUserInfo.class);
        if (info == null) {
            return Optional.empty();
        } else {
            return Optional.of(info);
        }
    }

    public void removeIsVerifyGuardianPwd(String uid) {
        final String key = getGuardianPwdKey(uid);
        kv.remove(key);
    }

    public void removeUserInfo(String pkg, String openid) {
        //noinspection DuplicatedCode
        if (TextUtils.isEmpty(pkg)) {
            HLog.err(TAG, "removeUserInfo: pkg is empty");
        } else if (TextUtils.isEmpty(openid)) {
            HLog.err(TAG, "removeUserInfo: openid is empty");
        } else {
            final String key = getGameUserInfoKey(pkg, openid);
            kv.remove(key);
        }
    }

    @Deprecated
    public void saveAdOpenStatus(String uid, boolean isAdOpen) {
        final String key = getAdOpenKey(uid);
        kv.encode(key, isAdOpen);
    }

    public void saveIsVerifyGuardianPwd(String uid, boolean isVerify) {
        final String key = getGuardianPwdKey(uid);
        kv.encode(key, isVerify);
    }

    public void saveUserAuthNickNameAvatar(String uid, boolean isAuth) {
        final String key = getAuthNicknameAvatarKey(uid);
        kv.encode(key, isAuth);
    }

    /**
     * The key uses userInfo.openId, so a later loadUserInfo or removeUserInfo must pass that
     * openid with the same pkg; a second save for the same pair overwrites the first. The checks
     * run in order and only the first failure is logged.
     */
    public void saveUserInfo(String pkg, GameUserInfo userInfo) {
        if (TextUtils.isEmpty(pkg)) {
            HLog.err(TAG, "saveUserInfo: pkg is empty");
        } else if (userInfo == null) {
            HLog.err(TAG, "saveUserInfo: userInfo is empty");
        } else if (TextUtils.isEmpty(userInfo.openId)) {
            HLog.err(TAG, "saveUserInfo: openId is empty");
        } else {
            String key = getGameUserInfoKey(pkg, userInfo.openId);
            String userStr = GsonUtils.gsonString(userInfo);
            userStr = KeyStoreUtil.encrypt(userStr);
            kv.encode(key, userStr);
        }
    }

    /**
     * 保存儿童验证信息
     *
     * @param uid 用户id
     * @param bean 儿童验证信息类
     */
    public void setMMkvChildVerifyBean(String uid, ChildVerifyBean bean) {
        if (TextUtils.isEmpty(uid)) {
            HLog.err(TAG, "setMMkvChildBean uid is null");
            return;
        }
        if (bean == null) {
            HLog.err(TAG, "setMMkvChildBean ,data is null");
            return;
        }
        final String mmkvKey = getChildVerifyKey(uid);
        String childVerifyStr = GsonUtils.gsonString(bean);
        childVerifyStr = KeyStoreUtil.encrypt(childVerifyStr);
        // Stored encrypted; getMMkvChildVerifyBean decrypts it before parsing.
        kv.encode(mmkvKey, childVerifyStr);
    }

    /**
     * 保存云账号用户信息
     *
     * @param userId 用户id
     * @param userInfoStr userInfo的json串
     */
    public void setMMkvCloudAccountUserInfo(String userId, String userInfoStr) {
        if (TextUtils.isEmpty(userId)) {
            HLog.err(TAG, "setMMkvCloudAccountUserInfo userId is null");
            return;
        }
        // An empty JSON string is rejected rather than stored, so any earlier value for this user
        // stays in place.
        if (TextUtils.isEmpty(userInfoStr)) {
            HLog.err(TAG, "setMMkvCloudAccountUserInfo ,data is null");
            return;
        }
        final String mmkvKey = getCloudAccountKey(userId);
        final String encryptedUserInfoStr = KeyStoreUtil.encrypt(userInfoStr);
        kv.encode(mmkvKey, encryptedUserInfoStr);
    }

    private String getAdOpenKey(String uid) {
        // Unlike the other helpers, this one appends an underscore to a constant that has none.
        return LogHelper.logConcat(AD_OPEN_KEY + "_", uid);
    }

    private static String getChildVerifyKey(@NonNull String uid) {
        return LogHelper.logConcat(CHILD_VERIFY_PREFIX, uid);
    }

    private static String getCloudAccountKey(@NonNull String userId) {
        return LogHelper.logConcat(CLOUD_ACCOUNT_PREFIX, userId);
    }

    private String getGuardianPwdKey(String uid) {
        return LogHelper.logConcat(GUARDIAN_PWD_PREFIX, uid);
    }

    private String getRealNameInfoKey(String uid) {
        return LogHelper.logConcat(REAL_NAME_INFO_PREFIX, uid);
    }

    private String getAuthNicknameAvatarKey(String uid) {
        return LogHelper.logConcat(AUTH_NICKNAME_AVATAR_PREFIX, uid);
    }

    private String getGameUserInfoKey(String pkg, String openid) {
        // Built from the prefix, the package, an underscore and the openid in that order, so
        // records are kept apart per game package and per openid.
        return LogHelper.logConcat4(GAME_USER_INFO_PREFIX, pkg, "_", openid);
    }
}
