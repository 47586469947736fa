/*
 * Holds the endpoint paths, header strings and numeric result codes that the engine's network code
 * shares. Each path starts with a slash and has no scheme or host, so it needs a base address such
 * as the one getHost returns. The nested ServerErrorCode interface keeps generic outcomes (0, 1,
 * -1) apart from six-digit server codes. Some of those codes come in pairs that mark the low and
 * high ends of a range, so a caller can test whether a code belongs to that range.
 */
package com.hihonor.pkiauth.pki;

import android.content.Context;

import com.hihonor.gameengine.common.environment.EnvironmentUtil;

public class ServerRequestConstants {

    /**
     * Only the header name is stored here, so the caller supplies the token value for each
     * request.
     */
    public static final String HEADER_KEY_USER_TOKEN = "x-user-token";

    /**
     * Unlike HEADER_KEY_USER_TOKEN, this string holds both the header name and its value, joined
     * by ": ", so it cannot be used as a bare header key.
     */
    public static final String HEADER_AUTO_ADD_USER_TOKEN = "auto-add-user-token: true";

    /**
     * Every path begins with /api/quick-game-engine, followed by a version segment (v1 or v2) and
     * then an area such as auth, app, user, storage or runtime.
     */
    public static final String PATH_GET_CHALLENGE = "/api/quick-game-engine/v1/auth/getChallenge";
    public static final String PATH_STOP_SERVE = "/api/quick-game-engine/v1/auth/cancelServer";
    public static final String PATH_AUTHORIZE_FOR_ENGINE = "/api/quick-game-engine/v1/auth/getEngineUserToken";
    public static final String PATH_REFRESH_USER_TOKEN = "/api/quick-game-engine/v1/auth/refreshUserToken";
    public static final String PATH_PACKAGE_QUERY = "/api/quick-game-engine/v1/app/getAppInfo";
    /**
     * This is the same endpoint as PATH_PACKAGE_QUERY with a ForTest suffix, so a caller chooses
     * one or the other by name.
     */
    public static final String PATH_PACKAGE_QUERY_TEST = "/api/quick-game-engine/v1/app/getAppInfoForTest";
    public static final String PATH_VERIFY_DEEPLINK = "/api/quick-game-engine/v1/app/verifyDeeplink";
    public static final String PATH_GET_RANKS = "/api/quick-game-engine/v1/app/getRanks";
    public static final String PATH_GET_RANK_LIST_BY_ID = "/api/quick-game-engine/v1/app/getRankListById";
    public static final String PATH_CHECK_ALL_RPKS_UPGRADE = "/api/quick-game-engine/v1/app/batchUpgradeCheck";
    public static final String PATH_DEVELOPER_OTHER_GAMES = "/api/quick-game-engine/v1/app/getDeveloperAppList";
    public static final String PATH_GET_GAMES_BY_SCENE = "/api/quick-game-engine/v1/app/getQuickGamesByScene";
    public static final String PATH_GET_GAMES_BY_ASSEMBLY_ID = "/api/quick-game-engine/v1/app/getGamesByAssemblyId";
    public static final String PATH_GET_ASSEMBLY_BY_PAGE_ID = "/api/quick-game-engine/v1/app/getAssemblyByPageId";
    public static final String PATH_GET_HALF_SCREEN_PAGE = "/api/quick-game-engine/v1/app/getHalfScreenPage";
    public static final String PATH_GET_GAME_CONFIG = "/api/quick-game-engine/v1/app/getConfig";
    /**
     * This differs from PATH_GET_GAME_CONFIG only in its version segment, v2 instead of v1.
     */
    public static final String PATH_GET_GAME_V2_CONFIG = "/api/quick-game-engine/v2/app/getConfig";
    public static final String PATH_GET_GAME_GLOBAL_CONFIG = "/api/quick-game-engine/v1/app/getGlobalConfig";
    public static final String PATH_GET_HOME_PAGE = "/api/quick-game-engine/v1/app/getHomePage";
    public static final String PATH_GET_USER_CONFIG = "/api/quick-game-engine/v1/user/getUserConfig";
    public static final String PATH_UPDATE_USER_CONFIG = "/api/quick-game-engine/v1/user/updateUserConfig";
    public static final String PATH_REPORT_PLAY_SECONDS = "/api/quick-game-engine/v1/trial/reportPlaySeconds";
    public static final String PATH_ENGINE_CONFIG = "/api/quick-game-engine/v1/sys/getConfig";
    public static final String PATH_AUTH_USER_ACTION_REPORT = "/api/quick-game-engine/v1/event/report";
    public static final String PATH_GET_SEARCH_PREDICATED_INFOS= "/api/quick-game-engine/v1/search/getSearchPredicatedInfos";
    public static final String PATH_GET_SEARCH_RESULT_INFOS= "/api/quick-game-engine/v1/search/getSearchResultInfos";
    public static final String PATH_GET_PROMPT_WORDS = "/api/quick-game-engine/v1/search/getPromptWords";
    /**
     * This path breaks the common layout: the gamegift/gift segments come before the version,
     * giving gamegift/gift/v1/acquire rather than v1/<area>/<action>.
     */
    public static final String PATH_ACQUIRE_GAME_GIFT = "/api/quick-game-engine/gamegift/gift/v1/acquire";
    /**
     * The storage paths reuse "UserConfig" action names under the storage area, so they are
     * distinct endpoints from user/getUserConfig and user/updateUserConfig.
     */
    public static final String PATH_GET_CLOUD_STORAGE = "/api/quick-game-engine/v1/storage/getUserConfig";
    public static final String PATH_SET_CLOUD_STORAGE = "/api/quick-game-engine/v1/storage/setUserConfig";
    public static final String PATH_REMOVE_CLOUD_STORAGE = "/api/quick-game-engine/v1/storage/removeUserConfig";
    public static final String PATH_GET_USER_CLOUD_STORAGE = "/api/quick-game-engine/v1/storage/getUserConfigKeys";
    public static final String PATH_GET_APP_ID = "/api/quick-game-engine/v1/app/getAppIdByPackageName";
    public static final String PATH_PRIVACY_CHANGE_NOTICE = "/api/quick-game-engine/v1/privacy/getPrivacyChgNoticesForLogin";
    public static final String PATH_SIGN_PRIVACY_AGREEMENT_FOR_USER = "/api/quick-game-engine/v1/privacy/signPrivacyAgreementForLogin";
    public static final String PATH_GET_PRIVACY_AGREEMENT_SIGN_STATUS_FOR_USER = "/api/quick-game-engine/v1/privacy/getPrivacyAgreementForLogin";
    public static final String PATH_GET_USER_INFO_FOR_GAME = "/api/quick-game-engine/v1/user/grantObtainUserInfo";

    public static final String PATH_AUTH_REAL_NAME = "/api/quick-game-engine/v1/user/userRealInfoIdentify";
    public static final String PATH_GET_REAL_NAME_INFO = "/api/quick-game-engine/v1/user/getUserRealInfo";
    /**
     * Although named for real-name activity, this path sits under the login area, not under the
     * user area used by the two real-name paths above it.
     */
    public static final String PATH_AUTH_GET_REAL_NAME_ACTIVITY_CONFIG = "/api/quick-game-engine/v1/login/getConfig";
    public static final String PATH_REPORT_PLAY_OVER = "/api/quick-game-engine/v1/runtime/reportOverGame";
    public static final String PATH_REPORT_PLAY_HEARTBEAT = "/api/quick-game-engine/v1/runtime/reportPlayBeat";
    public static final String PATH_REPORT_ACTIVITY_BEAT = "/api/quick-game-engine/v1/runtime/reportActivityBeat";
    public static final String PATH_GET_PLAY_TIME = "/api/quick-game-engine/v1/runtime/getUserPlaySeconds";
    public static final String PATH_REPORT_TRACKING_INFO = "/api/quick-game-engine/v1/user/reportTrackingInfo";
    public static final String PATH_REPORT_EXPOSURE_STATUS = "/api/quick-game-engine/v1/exposure/setExposureStatus";




    /**
     * Nothing is cached here; each call asks EnvironmentUtil again with the given context, so the
     * base follows whatever environment it reports at the time of the call.
     */
    public static String getHost(Context context){
        return EnvironmentUtil.getEngineUrl(context);
    }

    /**
     * return code from server
     */
    public interface ServerErrorCode {

        // succeed code
        String SUCCEED = "0";
        // succeed code
        int CODE_SUCCEED = 0;

        // General failure code
        int ERROR_CODE_DEFAULT = 1;
        // failure code
        int ERROR_CODE_FAILURE = -1;

        /**
         * Server-specific codes are six digits, so they never collide with the generic values 0, 1
         * and -1.
         */
        int ERROR_CODE_QUICK_GAME_NOT_FOUND = 442201; // 快游戏不存在


        // 游戏引擎信任链错误码
        int ERROR_CODE_SERVER_HEADER = 410000;

        // HUKS错误码 421000-421999
        int ERROR_CODE_HUKS_UNKNOWN = 421000; //HUKS未知错误
        /**
         * Together with 421102, this code lies inside the HUKS range, so a range check on
         * 421000–421999 also matches it.
         */
        int ERROR_CODE_HUKS_CHALLENGE_INVALID = 421101; // 挑战值无效
        int ERROR_CODE_HUKS_DEVICE_TOKEN_INVALID = 421102; // 设备凭证无效（注册会话Token）
        /**
         * Pair this with ERROR_CODE_HUKS_UNKNOWN as inclusive bounds: a code x is a HUKS code when
         * 421000 <= x && x <= 421999.
         */
        int ERROR_CODE_HUKS_MAX = 421999; //HUKS结束错误


        // 用户凭证
        int ERROR_CODE_USER_TOKEN_UNKNOWN = 412200; // 用户凭证未知错误
        /**
         * 412201 and 412202 are kept apart so that a caller can tell a plain expiry from one that
         * requires re-authentication.
         */
        int ERROR_CODE_USER_TOKEN_EXPIRED = 412201; // 用户凭证过期
        int ERROR_CODE_TOKEN_NEED_REAUTH = 412202; // 用户凭证过期，需要重新认证

        // 设备凭证
        //定义范围为 412100-412199
        int ERROR_CODE_DEVICE_TOKEN_INVALID = 412100; // 设备凭证无效
        /**
         * ERROR_CODE_DEVICE_TOKEN_INVALID serves both as a specific code and as the lower bound;
         * for example, 412150 satisfies 412100 <= x <= 412199 and counts as an invalid device
         * token.
         */
        int ERROR_CODE_DEVICE_TOKEN_INVALID_MAX = 412199; // 设备凭证无效

        /**
         * These are round catch-all codes: 500000 for a server-side failure and 300000 for the MCP
         * server.
         */
        int ERROR_CODE_SERVER_UNKNOWN = 500000; // 服务器处理失败

        int ERROR_CODE_SERVER_THIRD_UNKNOWN = 300000; //MCP服务器通用错误

        /**
         * This error code means the level of the platform does not meet the minimum requirements.
         */
        int ERROR_ENGINE_PLATFORM_VERSION_LOW = 455101;

        /**
         * This error code means the qr code id is expired
         */
        int ERROR_CODE_QR_CODE_EXPIRED = 455401;

        /*
        * 调试游戏权限ID不在白名单列表中
        **/
        int ERROR_CODE_DEBUGGER_ID_NOT_IN_THE_WHITELIST = 442303;

    }
}
