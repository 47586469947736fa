/*
 * Central factory for the app's MMKV key-value stores: each static getter opens one named store by
 * its ID constant and returns the handle, so callers read and write through MMKV and never handle
 * the ID strings themselves. Every store is opened in MMKV.MULTI_PROCESS_MODE, so separate
 * processes of the app can share the same file. Apart from getBatchCache, the getters call MMKV
 * without initializing it, so MMKV.initialize must have run before they are used. getBatchCache
 * alone initializes on demand, with the root directory that getMMKVRootDir builds.
 */
package org.brivirel.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.common.utils.FileUtils;
import com.tencent.mmkv.MMKV;

import java.io.File;

import org.brivirel.log.HLog;

public class MMKVUtils {

    private static final String RED_PACKET_VISIBLE_KEY = "RED_PACKET_SET_VISIBLE"; // 红包开关
    private static final String NET_MONITOR_ENABLE_KEY = "NET_MONITOR_SET_ENABLE"; // 网络监测开关
    private static final String FAST_SWITCH_VISIBLE_KEY = "FAST_SWITCH_GAME_SET_VISIBLE"; // 快游戏切换开关
    private static final String GAME_LAUNCH_BACK_STATUS_KEY = "game_launch_back_status";
    private static final String GAME_LAUNCH_PROCESS_STATUS_KEY = "game_launch_process_status";
    private static final String GAME_NOTIFY_SYS_DIALOG_ONCE_KEY = "game_notify_sys_dialog_once"; // 记录游戏启动通知系统弹窗
    private static final String GAME_NOTIFY_SYS_DIALOG_DATE_KEY = "game_notify_sys_dialog_once_date"; // 记录游戏启动通知系统弹窗日期
    private static final String GAME_HYBRID_VERSION_KEY = "game_hybrid_version";
    private static final String ENGINE_UPGRADE_KEY = "engine_upgrade";
    private static final String PERSONALIZATION_INFO_KEY = "personalization_info";
    public static final String KEY_DL_ID = "dl_id";
    public static final String KEY_TOKEN_NEED_CLEAR = "key_token_need_clear";

    private static final String GAME_SPLASH_AD_CONFIG_KEY = "game_splashad_config_manager";

    private static final String GAME_SHORTCUT_INFO_KEY = "game_shortcut_info";

    private static final String CONFIG_GLOBAL_WHITE_LIST_KEY = "config_global_White_List";

    private static final String ENTER_GAME_ORIENTATION_KEY = "key_enter_game_orientation";

    private static final String SYSTEM_GLOBAL_CONFIG_KEY = "System_Global_Config"; // 系统信息

    /**
     * Tag passed to HLog, used only on the initialization path in getBatchCache.
     */
    private static final String LOG_TAG = "MMKVUtils";

    private static final String CONFIG_GAME_LIST_KEY = "config_game_list";

    private static final String USER_PRIVACY_KEY = "user_privacy";

    private static final String ENGINE_ACCOUNT_KEY = "engine_account";

    private static final String GAME_ACCOUNT_KEY = "game_account";

    private static final String SPLASH_AD_KEY = "splash_ad";

    private static final String USER_INFO_KEY = "userInfo";

    private static final String GAME_LAUNCH_TIME_KEY = "gameLaunchTime";

    private static final String START_RECORD_KEY = "startRecord";

    private static final String AUTH_CONFIG_KEY = "auth_config";

    private static final String DOWNLOAD_RESUME_HOST_KEY = "download_resume_host";

    private static final String GAME_CONFIG_MANAGER_KEY = "game_config_manager";

    private static final String GAME_AD_CONTROL_MANAGER_KEY = "game_ad_control_manager";

    private static final String GAME_PLATFORM_JS_UPDATE_KEY = "game_platformJs_update";

    private static final String GAME_LAUNCH_SOURCE_KEY = "gameLaunchSource";

    private static final String REAL_NAME_ADULT_KEY = "game_real_name_adult";
    
    private static final String REAL_NAME_ADULT_NEW_KEY = "game_real_name_adult2";

    private static final String GAME_START_PATH_KEY = "game_start_path";

    private static final String REAL_NAME_INDULGING_ENTER_COUNT_KEY = "game_real_name_indulging_enter_count";

    private static final String BATCH_CACHE_KEY = "KEY_BATCH_CACHE";

    private static final String TOP_RATING_DIALOG_SHOW_KEY = "top_rating_dialog_show";

    private static final String REAL_NAME_STATUS_KEY = "realname_status_show";

    private static final String AD_ORIGIN_INFO_KEY = "for_ad_origin_info";

    private static final String RED_PACKET_KEY = "KEY_RED_PACKET";
    private static final String USER_RANK_KEY = "user_rank";
    private static final String GAME_DEBUG_PARAM_KEY = "game_debug_param";


    /**
     * Like most getters here, this calls the two-argument mmkvWithID, which opens or creates the
     * store with this ID under MMKV's root directory. Repeated calls with the same ID reach the
     * same stored data, so callers can fetch the handle whenever they need it.
     */
    public static MMKV getAdOriginInfo() {
        return MMKV.mmkvWithID(AD_ORIGIN_INFO_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getAuthConfigMMKV() {
        return MMKV.mmkvWithID(AUTH_CONFIG_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Unlike the other getters, this can run before MMKV has been set up: it initializes MMKV
     * itself when needed and returns null if that fails, so callers must handle a null result.
     */
    public static MMKV getBatchCache(Context context) {
        // An empty root directory means MMKV.initialize has not run in this process yet, so the
        // root is set to the same <files>/mmkv path that getMMKVRootDir returns.
        if (TextUtils.isEmpty(MMKV.getRootDir())) {
            try {
                MMKV.initialize(getMMKVRootDir(context));
                HLog.err(LOG_TAG, "getBatchCache init mmkv");
            } catch (Throwable e) {
                HLog.err(LOG_TAG, "MMKV initialize error", e);
                // The Throwable is caught so that a failed native setup reaches the caller as null
                // rather than as an exception.
                return null;
            }
        }
        // The fourth argument places this store under <files>/mmkv/launcher instead of the MMKV
        // root, giving the batch cache its own subdirectory. The null third argument means no
        // encryption key.
        return MMKV.mmkvWithID(BATCH_CACHE_KEY, MMKV.MULTI_PROCESS_MODE, null, FileUtils.getCanonicalPath(
                new File(context.getFilesDir(), "/mmkv/launcher")));
    }

    public static MMKV getConfigGlobalWhiteListMMKV() {
        return MMKV.mmkvWithID(CONFIG_GLOBAL_WHITE_LIST_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getCongfigListMMKV() {
        return MMKV.mmkvWithID(CONFIG_GAME_LIST_KEY,
                MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Returns MMKV's default store rather than a named one, opened multi-process with no
     * encryption key.
     */
    public static MMKV getDefault() {
        //处理多进程
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
    }

    public static MMKV getDownloadResumeHost() {
        return MMKV.mmkvWithID(DOWNLOAD_RESUME_HOST_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getEngineAccountMMKV() {
        // The explicit null third argument is the encryption key, so this store is unencrypted,
        // the same as with the two-argument form.
        return MMKV.mmkvWithID(ENGINE_ACCOUNT_KEY, MMKV.MULTI_PROCESS_MODE, null);
    }

    public static MMKV getEngineUpgrade() {
        return MMKV.mmkvWithID(ENGINE_UPGRADE_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getGameAccountMMKV() {
        return MMKV.mmkvWithID(GAME_ACCOUNT_KEY, MMKV.MULTI_PROCESS_MODE, null);
    }

    public static MMKV getGameAdControlMMKV() {
        return MMKV.mmkvWithID(GAME_AD_CONTROL_MANAGER_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Uses the caller's package name directly as the store ID, giving each package name its own
     * store. An ID equal to one of this class's constants would open that shared store instead.
     */
    public static MMKV getGameConfigMMKV(String pkgName) {
        return MMKV.mmkvWithID(pkgName, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Without an argument, this opens the shared game_config_manager store, which is separate from
     * any per-package store opened by the overload above.
     */
    public static MMKV getGameConfigMMKV() {
        return MMKV.mmkvWithID(GAME_CONFIG_MANAGER_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getGameDebugParam() {
        return MMKV.mmkvWithID(GAME_DEBUG_PARAM_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getGameJsUpdateMMKV() {
        return MMKV.mmkvWithID(GAME_PLATFORM_JS_UPDATE_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getGameLaunchSource() {
        return MMKV.mmkvWithID(GAME_LAUNCH_SOURCE_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getGameLaunchTime() {
        return MMKV.mmkvWithID(GAME_LAUNCH_TIME_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getGameOrientation() {
        return MMKV.mmkvWithID(ENTER_GAME_ORIENTATION_KEY,
                MMKV.MULTI_PROCESS_MODE, null);
    }

    public static MMKV getGameShortcutMMKV() {
        return MMKV.mmkvWithID(GAME_SHORTCUT_INFO_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getGameSplashAdConfigMMKV() {
        return MMKV.mmkvWithID(GAME_SPLASH_AD_CONFIG_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getGameStartPath() {
        return MMKV.mmkvWithID(GAME_START_PATH_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getGlobalConfigMMKV() {
        return MMKV.mmkvWithID(SYSTEM_GLOBAL_CONFIG_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Builds the canonical path of the mmkv folder inside the app's files directory. File treats
     * the leading slash in "/mmkv" as part of a child name, so a files directory of <files> gives
     * <files>/mmkv.
     */
    public static String getMMKVRootDir(Context context) {
        return FileUtils.getCanonicalPath(new File(context.getFilesDir(), "/mmkv"));
    }

    public static MMKV getPersonalizationMMKV() {
        return MMKV.mmkvWithID(PERSONALIZATION_INFO_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * There are two separate stores for adult real-name status: game_real_name_adult here and
     * game_real_name_adult2 below. Data written to one is not visible through the other.
     */
    public static MMKV getRealNameAdult() {
        return MMKV.mmkvWithID(REAL_NAME_ADULT_KEY,
                MMKV.MULTI_PROCESS_MODE);
    }
    public static MMKV getRealNameAdultNew() {
        return MMKV.mmkvWithID(REAL_NAME_ADULT_NEW_KEY,
                MMKV.MULTI_PROCESS_MODE);
    }
    /**
     * Like the other getters, this only opens the store; the key names and values kept inside it
     * are left to callers.
     */
    public static MMKV getRealNameIndulgingEnterCount() {
        return MMKV.mmkvWithID(REAL_NAME_INDULGING_ENTER_COUNT_KEY,
                MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getRealNameStatus() {
        return MMKV.mmkvWithID(REAL_NAME_STATUS_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getRedPacket() {
        return MMKV.mmkvWithID(RED_PACKET_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getSplashAdMMKV() {
        return MMKV.mmkvWithID(SPLASH_AD_KEY, MMKV.MULTI_PROCESS_MODE, null);
    }

    public static MMKV getStartRecordMMKV() {
        return MMKV.mmkvWithID(START_RECORD_KEY, MMKV.MULTI_PROCESS_MODE, null);
    }

    public static MMKV getTopRatingShow() {
        return MMKV.mmkvWithID(TOP_RATING_DIALOG_SHOW_KEY, MMKV.MULTI_PROCESS_MODE);
    }

    public static MMKV getUserPrivacyMMKV() {
        return MMKV.mmkvWithID(USER_PRIVACY_KEY, MMKV.MULTI_PROCESS_MODE, null);
    }

}
