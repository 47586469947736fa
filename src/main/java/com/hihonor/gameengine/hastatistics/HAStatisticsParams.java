/*
 * Collects the string keys and coded values used to build statistics events. Each field of an
 * interface is implicitly public, static and final. Keys such as "action_id" or "trace_id" name
 * the fields of an event record, and the groups of small coded values that follow (click types,
 * pop types, page types, failure codes) are what gets placed under those keys. Nothing here holds
 * state or runs code, so the only rule to keep is that each key and the code set sent under it
 * stay matched. Every field is a compile-time constant, so callers have the value inlined, and a
 * changed value only reaches code that is recompiled.
 */
package com.hihonor.gameengine.hastatistics;

/**
 * Holds constants only. Several fields share one value, so finding a value's uses means searching
 * by the string itself as well as by the field name.
 */
public interface HAStatisticsParams {

    String PARAM_ACTION_ID = "action_id";

    /**
     * A value rather than a key, sent under "action_id". Many code sets below also start at "1",
     * so a bare value means nothing without the key and event it travels with.
     */
    String PARAM_ACTION_ID_CLOUD_ERROR_DEFAULT = "1";

    String PARAM_ERROR_STACK = "errorStack";

    String PARAM_CONTENT = "content";

    String PARAM_TRACE_ID = "trace_id";

    String PARAM_PAGE_ID = "page_id";

    String PARAM_RANK_NUM = "rankNum";

    String PARAM_EX_ITEM_REPORT_INFO = "ex_item_report_info";

    String PARAM_JUMP_TYPE = "jumpType";

    String PARAM_CLICK_TYPE = "clickType";

    /**
     * Same key as PARAM_CLICK_TYPE. Both name one field of a record, so in a single key-value map
     * a second put under either constant replaces the first.
     */
    String PARAM_WIDGET_CLICK_TYPE = "clickType";

    String PARAM_WIDGET_TYPE = "widgetType";

    String PARAM_UPDATE_TYPE = "updateType";

    String PARAM_STATUS = "status";

    String PARAM_BENEFIT_TYPE = "benefit_type";

    String PARAM_BENEFIT_ID = "benefit_id";

    String BENEFIT_TYPE_GIFT = "3";

    String PARAM_WORD = "word";

    String PARAM_PROCESS_ID = "process_id";

    String PARAM_EXPOSURE_EXTRA = "exposure";

    /**
     * Same "exposure" key as PARAM_EXPOSURE_EXTRA, so the two cannot hold different values in the
     * same record.
     */
    String PARAM_LIST_EXTRA = "exposure";

    String PARAM_TRACKING_PARAMETER = "trackingParameter";

    /**
     * Differs from PARAM_TRACKING_PARAMETER in case and underscores and from TRACKING_PARAMETER in
     * its trailing 2. The three are distinct strings, so using one in place of another yields a
     * different key.
     */
    String PARAM_TRACKING_PARAMETER_2 = "tracking_parameter2";

    String TRACKING_PARAMETER = "tracking_parameter";

    String PARAM_CATE_ID = "cateId";

    String PARAM_PRODUCT_ID = "productId";

    String PARAM_PURCHASE_STATE = "purchaseState";

    String PARAM_CONSUMPTION_STATE = "consumptionState";

    String PARAM_ACTIVITY_TYPE = "activity_type";

    String PARAM_ACTIVITY_ID = "activity_id";

    String PARAM_PAY_ORDER_ID = "pay_order_id";

    String PARAM_PAY_ORDER_MONEY = "pay_order_money";

    String PARAM_PRODUCT_NAME = "product_name";

    /**
     * The key text is "pay_order_finish_time", not a form of the constant's name, so search for
     * this string when tracing where the value is read.
     */
    String PARAM_PURCHASE_TIME = "pay_order_finish_time";

    /**
     * 赛道类型
     */
    String PARAM_RANK_TYPE = "rank_type";

    String PARAM_RED_NUM = "red_num";

    /**
     * 赛道ID
     */
    String PARAM_RANK_ID = "rank_id";

    /**
     * 赛道名称
     */
    String PARAM_RANK_NAME = "rank_name";

    /**
     * Coded values, not keys. SELECT_TYPE_BASIC_SERVICE and SELECT_TYPE_FULL_SERVICE further down
     * use "3" and "4" for a separate set.
     */
    String PARAM_SERVICE_TYPE_TOTAL = "1";

    String PARAM_SERVICE_TYPE_BASIC = "2";

    String PARAM_AD_ITEM_ID = "itemId";

    String PARAM_AD_ITEM_TEXT = "itemText";

    String PARAM_AD_UNIT_TYPE = "adUnitType";

    String PARAM_POP_TYPE = "pop_type";

    String PARAM_POP_ID = "pop_id";

    String PARAM_PRICE = "pay_order_price";

    String PARAM_SALE_TYPE = "sale_type";

    /**
     * Shares the plain "type" key with PARAM_TYPE and COMMON_PARAM_TYPE, so only one of the three
     * can be set in any one record.
     */
    String PARAM_CHOOSE_TYPE = "type";

    String PARAM_IS_CACHE = "is_cache";

    String PARAM_AD_UNIT_ID = "adUnitId";

    String PARAM_IS_PRELOAD = "is_preload";

    /**
     * Despite the AD in its name, the key text is "ab_policy_id".
     */
    String PARAM_AD_POLICY_ID = "ab_policy_id";

    String PARAM_REQ_ID = "requestId";

    /**
     * Same "requestId" key as PARAM_REQ_ID.
     */
    String PARAM_AD_REQUEST_ID = "requestId";

    /**
     * 是否后台运行
     */
    String PARAM_IS_BACKGROUND = "is_background";

    /**
     * 启动游戏来源方式
     */
    String PARAM_START_GAME_FROM_TYPE = "startGameFromType";

    String PARAM_API_NAME = "api_name";

    String PARAM_SOURCE_APP = "sourceApp";

    String PARAM_APK_PACKAGE = "apk_package";

    /**
     * 业务名称
     */
    String PARAM_FLOW_TYPE = "flow_type";

    String PARAM_ASSEMBLY_TYPE = "ass_type";

    String PARAM_ASSEMBLY_STYLE = "ass_style";

    String PARAM_ASS_ID = "ass_id";

    /**
     * Same "ass_id" key as PARAM_ASS_ID. The F-prefixed ASS_ID_* values and the "R" prefix below
     * are values written under that key.
     */
    String PARAM_ASSEMBLY_ID = "ass_id";

    /**
     * A one-letter string used as a prefix on an ass_id value, not a key of its own.
     */
    String PARAM_ASS_ID_OF_RANK_PREFIX = "R";

    String PARAM_ASS_POS = "ass_pos";

    String PARAM_SWITCH_TYPE = "switchType";

    String PARAM_SWITCH_STATUS = "switchStatus";

    String PARAM_SIGN_TYPE = "sign_type";

    String PARAM_ENTRANCE = "entrance";

    String PARAM_ALGO_TRACE_ID = "algotrace_id";

    /**
     * 下载方式
     */
    String PARAM_DOWNLOAD_TYPE = "dl_type";

    /**
     * 下载ID
     */
    String PARAM_DL_ID = "dl_id";

    /**
     * 小包/子rpk包名
     */
    String PARAM_SUB_RPK_NAME = "sub_rpk_name";

    /**
     * 小包游戏名
     */
    String PARAM_GAME_APP_NAME = "gameAppName";

    /**
     * 小包游戏开发商ID
     */
    String PARAM_GAME_DEVELOPER_ID = "developerId";

    /**
     * 当前任务类型
     */
    String PARAM_CUR_TASK_TYPE = "cur_task_type";

    String PARAM_PAGE_TYPE = "pageType";

    String PARAM_CATEGORIES = "categories";

    /**
     * The key is the generic "name", so any other "name" entry in the same record would overwrite
     * it.
     */
    String PARAM_VAJRA_NAME = "name";

    String PARAM_COUPON_COUNT = "coupon_count";

    String PARAM_SESSION_COST = "sessionCost";

    String PARAM_SESSION_START = "sessionStart";

    String PARAM_SESSION_END = "sessionEnd";

    /**
     * 耗时
     */
    String PARAM_DURATION = "duration";

    /**
     * Same "duration" key as PARAM_DURATION.
     */
    String TOTAL_TIME = "duration";

    /**
     * 下载速度
     */
    String PARAM_DOWNLOAD_SPEED = "downloadSpeed";

    /**
     * 下载地址
     */
    String PARAM_RPK_URL = "rpkUrl";

    String PARAM_RPK_SIZE = "rpkSize";

    String PARAM_CALLBACK_PACKAGE = "callback_package";

    String PARAM_IS_MESSAGE_UPDATE = "isMessageUpdate";

    String PARAM_IS_PROFILE_REQUIRED = "is_profile_required";

    String PARAM_RETRY_DOWNLOAD_COUNT = "retry_download_count";

    String ERROR_CODE = "error_code";

    String ERROR_MSG = "error_msg";

    /**
     * About-page click codes "1" to "4" reuse the same values as the setting-page codes "1" to "9"
     * below. Which set applies depends on the page that sends the event.
     */
    String ABOUT_PAGE_CLICK_USER_AGREEMENT = "1";

    String ABOUT_PAGE_CLICK_PRIVACY_AGREEMENT = "2";

    String ABOUT_PAGE_CLICK_ICP_RECORD = "3";

    String ABOUT_PAGE_CLICK_OPEN_SOURCE_NOTICE = "4";

    String SETTING_PAGE_CLICK_ABOUT = "1";

    String SETTING_PAGE_CLICK_RESTART_GAME = "2";

    String SETTING_PAGE_CLICK_SHUORTCUT = "3";

    String SETTING_PAGE_CLICK_SETTING = "4";

    String SETTING_PAGE_CLICK_CENTER = "5";

    String SETTING_PAGE_CLICK_RANKING = "6";

    String SETTING_PAGE_CLICK_OTHERS = "7";

    String SETTING_PAGE_CLICK_HELP = "8";

    String SETTING_PAGE_CLICK_UPDATE = "9";

    /**
     * Int page types run from 101 to 110 and then jump to 115. The MINE_* constants further down
     * fill 111 to 114, but as Strings, so converting between the two sets needs String.valueOf or
     * Integer.parseInt.
     */
    int PAGE_TYPE_HOME = 101;

    int PAGE_TYPE_RANKING_LIST = 102;

    int PAGE_TYPE_MINE = 103;

    int PAGE_TYPE_MORE = 104;

    int PAGE_TYPE_SEARCH_ACTIVE = 105;

    int PAGE_TYPE_SEARCH_SUGGEST = 106;

    int PAGE_TYPE_SEARCH_RESULT = 107;

    int PAGE_TYPE_HALF_SCREEN_PAGE_MAIN = 108;

    int PAGE_TYPE_HALF_SCREEN_PAGE_MORE = 109;

    int PAGE_TYPE_DESKTOP_WIDGET = 110;

    int PAGE_TYPE_EXIT_GAME_RECOMMEND = 115;

    /**
     * Int codes. HALF_SCREEN_ASSEMBLY_RECENT is 1, while CLICK_TYPE_RECENT is 2 in a separate set.
     */
    int HALF_SCREEN_ASSEMBLY_RECENT = 1;

    int HALF_SCREEN_ASSEMBLY_DEVELOPER = 2;

    int CLICK_TYPE_RECENT = 2;

    /**
     * Int load-source codes, 0 for network and 1 for cache. PARAM_IS_CACHE holds a key, not one of
     * these values.
     */
    int LOAD_TYPE_NETWORK = 0;

    int LOAD_TYPE_CACHE = 1;

    String ACTIVITY_TYPE_1 = "1";

    String ACTIVITY_TYPE_2 = "2";

    String ACTIVITY_TYPE_3 = "3";

    /**
     * These share the PAGE_TYPE_ prefix with the int page types above but form a separate String
     * set numbered "1" to "5". Passing one where the other is expected will not compile without
     * conversion.
     */
    String PAGE_TYPE_GAME_MANAGER = "1";

    String PAGE_TYPE_WIDGET = "2";

    String PAGE_TYPE_CENTER_HOME = "3";

    String PAGE_TYPE_RANKING = "4";

    String PAGE_TYPE_MORE_LIST = "5";

    String ACTION_CHANNEL_APK_DOWNLOAD_QUERY = "1";

    String ACTION_CHANNEL_APK_DOWNLOAD = "2";

    String ACTION_CHANNEL_APK_DOWNLOAD_RESULT = "3";

    String ACTION_CHANNEL_APK_INSTALL_RESULT = "4";

    String ACTION_CHANNEL_APK_OPEN_APP_MARKET = "5";

    String ACTION_CHANNEL_APK_OPEN_API = "6";

    String VAJRA_TYPE_RESTART = "1";

    String VAJRA_TYPE_CHECK_UPDATE = "2";

    String VAJRA_TYPE_HELPER = "3";

    String VAJRA_TYPE_COMMON = "4";

    String CHOOSE = "1";

    String UN_CHOOSE = "0";

    /**
     * SUCCESS has the same "0" value as UN_CHOOSE, HAS_NOT_RED_NUM and SWITCH_STATUS_OFF, and FAIL
     * is the only negative value in the file.
     */
    String SUCCESS = "0";

    String FAIL = "-1";

    String HAS_RED_NUM = "1";

    String HAS_NOT_RED_NUM = "0";

    String SWITCH_STATUS_OFF = "0";

    String SWITCH_STATUS_ON = "1";

    String POSITIVE_EVENT = "1";

    String NEGATIVE_EVENT = "2";

    String OTHER_COUNTDOWN_EVENT = "3";

    /**
     * Int item types from 1 to 4, separate from the String code sets.
     */
    int ITEM_TYPE_RECENT = 1;

    int ITEM_TYPE_RECOMMEND = 2;

    int ITEM_TYPE_CHANGE_DATA = 3;

    int ITEM_TYPE_SEARCH = 4;

    /**
     * Pop types are numeric strings with gaps. For example, "3", "4", "6", "17", "18" and "30"
     * have no constant here, so a new type can take one of those values or a value above "35".
     */
    String POP_TYPE_EXIT_BUTTON = "0";

    String POP_TYPE_BASIC_FULL_SERVICE = "1";

    String POP_TYPE_FULL_SERVICE = "2";

    String POP_TYPE_NICKNAME_AVATAR_AUTHORIZATION = "5";

    String POP_TYPE_TEMPORARY_BAN = "7";

    String POP_TYPE_PERMANENT_BAN = "8";

    String POP_TYPE_MANUAL_BAN = "9";

    String POP_TYPE_PERMISSION_LOCATION = "10";

    String POP_TYPE_PERMISSION_USER_INFO = "11";

    String POP_TYPE_PERMISSION_CAMERA = "12";

    String POP_TYPE_PERMISSION_WRITE_EXTERNAL_STORAGE = "13";

    String POP_TYPE_PERMISSION_READ_EXTERNAL_STORAGE = "14";

    String POP_TYPE_PERMISSION_RECORD_AUDIO = "15";

    String POP_TYPE_PERMISSION_GO_SETTING = "16";

    String POP_TYPE_RECOVERY_DIALOG = "19";

    String POP_TYPE_CLOUD_CONTROL_DIALOG = "20";

    String POP_TYPE_LOGIN_FAIL_DIALOG = "21";

    String POP_TYPE_CLOUD_CONTROL_TOAST = "22";

    String POP_TYPE_TICKET_REMIND_DIALOG = "23";

    String POP_TYPE_ACTIVITY_DIALOG = "24";

    String POP_TYPE_ANN_TEXT_DIALOG = "25";

    String POP_TYPE_ANN_PICTURE_DIALOG = "26";

    String POP_TYPE_GIFT_DIALOG = "27";

    String POP_TYPE_GIFT_CLAIM_DIALOG = "28";

    String POP_TYPE_GIFT_COPY_DIALOG = "29";

    String POP_TYPE_UPDATE_DIALOG = "31";

    String POP_TYPE_FORCE_UPDATE_DIALOG = "32";

    String POP_TYPE_TIP_SILENT_UPDATE_DIALOG = "33";

    String POP_TYPE_RECALL_BUBBLE_DIALOG = "34";

    String POP_TYPE_ACTIVITY_PENDANT = "35";

    /**
     * Cancel is "2" and confirm is "1" here. The basic and full service choices continue the same
     * set as "3" and "4".
     */
    String SELECT_TYPE_SERVICE_CONFIRM = "1";

    String SELECT_TYPE_SERVICE_CANCEL = "2";

    String SELECT_TYPE_BASIC_SERVICE = "3";

    String SELECT_TYPE_FULL_SERVICE = "4";

    String SWITCH_TYPE_PERSONALIZE_ADS_RECOMMEND = "1";

    String SWITCH_TYPE_PERSONALIZE_CONTENT_RECOMMEND = "2";

    String SIGN_TYPE_WELCOME_PAGE = "1";

    String SIGN_TYPE_PRIVACY_CHANGED_DIALOG = "2";

    /**
     * In this set full service is "1" and basic is "2", while the SELECT_TYPE_*_SERVICE set above
     * uses "4" and "3". Take care to use the constant that matches the event being sent.
     */
    String SELECT_TYPE_SERVICE_CLICK_FULL_SERVICE = "1";

    String SELECT_TYPE_SERVICE_CLICK_BASIC_SERVICE = "2";

    /**
     * String shortcut types run from "1" to "7". SHORTCUT_CLICK_TYPE_BUBBLE_TIME_ENDING is an int
     * from a different click-type set.
     */
    String SHORTCUT_TYPE_DIALOG = "1";

    String SHORTCUT_TYPE_SNACKBAR = "2";

    String SHORTCUT_TYPE_POPUP_ENTER_GAME = "3";

    String SHORTCUT_TYPE_POPUP_IN_GAME = "4";

    String SHORTCUT_TYPE_GAME_DIALOG = "5";

    String SHORTCUT_TYPE_POPUP_BUBBLE = "6";

    String SHORTCUT_TYPE_POPUP_INSTANTLY_ADD = "7";

    int SHORTCUT_CLICK_TYPE_BUBBLE_TIME_ENDING = 4;

    /**
     * Two bubble timing keys: "set_duration" for the configured length and "cli_duration" for the
     * click timing.
     */
    String BUBBLE_SET_DURATION = "set_duration";

    String POPUP_BUBBLE_CLI_DURATION_KEY = "cli_duration";

    /**
     * Text error messages. Their names mirror the numeric FAIL_* codes further down, for example
     * NO_SPACE_LEFT_ERROR_MSG and FAIL_DOWNLOAD_NO_SPACE_LEFT. Nothing here links a message to its
     * code, so callers must pair them.
     */
    String DOWNLOAD_FAIL = "download_fail";

    String NETWORK_EXCEPTION_ERROR_MSG = "network_exception";

    String NO_SPACE_LEFT_ERROR_MSG = "no_space_left";

    String CANT_FIND_URL = "cant_find_url";

    String MD5_DO_NOT_MATCH = "md5_do_not_match";

    String DO_NOT_SET_PACKAGE_ID = "do_not_set_package_id";

    String DO_NOT_SET_PACKAGE_VERSION = "do_not_set_package_version";

    String DO_NOT_SET_PACKAGE_PATH = "do_not_set_package_path";

    String FILE_SAVE_FAIL = "file_save_fail";

    String UNZIP_INTERRUPT = "unzip_interrupt";

    String SET_JSON_FAIL = "set_json_fail";

    String INSTALL_FAIL = "install_fail";

    String UNZIP_FAIL = "unzip_fail";

    /**
     * Keys shared by events, mixing snake_case ("client_version_code") and camelCase
     * ("checkCode"). Each must be copied exactly.
     */
    String COMMON_PARAM_CLIENT_VERSION_CODE = "client_version_code";

    String COMMON_PARAM_CHECK_CODE = "checkCode";

    String COMMON_PARAM_COUNTRY_CODE = "country_code";

    String PARAM_TYPE = "type";

    String COMMON_PARAM_TYPE = "type";

    String COMMON_PARAM_PLATFORM_VERSION = "platformVersion";

    String COMMON_PARAM_FROM_PACKAGE = "fromAppPackage";

    String COMMON_PARAM_RPK_PACKAGE = "rpkPackage";

    String JS_INTERFACE_INVOKE_STATISTICS = "invoke_info";

    /**
     * Action id sent with events keyed by JS_INTERFACE_INVOKE_STATISTICS.
     */
    String JS_INTERFACE_INVOKE_CALLBACK_ACTION_ID = "1";

    String COMMON_PARAM_CHANNEL = "channel";

    String COMMON_PARAM_SERVICE_TYPE = "service_type";

    String COMMON_PARAM_OPEN_ID = "openid";

    String COMMON_PARAM_GUEST_MODE = "guest_mode";

    String H5_PARAM_LINK_URL = "link_url";

    String PARAM_NEED_AUTH_CODE = "need_auth_code";

    /**
     * Values for the ass_id key, in the same F-number form as ASS_ID_DEVELOP_GAME_LIST and
     * ASS_ID_GIFT_LIST.
     */
    String ASS_ID_SEARCH_VIEW = "F16";

    String ASS_ID_SEARCH_ACTIVE = "F17";

    String ASS_ID_SEARCH_RESULT = "F18";

    String PARAM_SEARCH_TYPE = "searchType";

    String PARAM_SEARCH_WORD = "searchWord";

    String PARAM_INSTALL_STATUS = "install_status";

    String PARAM_EXTERNAL_JSON = "externalJson";

    String PARAM_AGEGROUP_FLAG = "agegroupFlag";

    String PARAM_FROM_PAGE_TYPE = "from_page_type";

    /**
     * Action ids reuse "1" and "2" across events. ACTION_ID_INSTALL_SUB_RPK is "4" and
     * ACTION_ID_DOWNLOAD_SUB_RPK, at the end of the file, is "2".
     */
    String ACTIVITY_STATE_CHANGED_ACTION_ID = "1";

    String ACTION_ID_ALL_PAGE_ERROR = "2";

    String ACTION_ID_INSTALL_SUB_RPK = "4";

    String AD_VIDEO_REWARD_ACTION_ID = "1";

    String AD_REWARD_POINT_ACTION_ID = "2";

    String H5_PAGE_EXPOSURE = "1";

    String H5_PAGE_STARTS_LOADING = "2";

    String H5_PAGE_FINISHES_LOADING = "3";

    String PARAM_ACTION_TYPE = "actionType";

    String ACTION_AGREE = "1";

    String ACTION_CANCEL = "2";

    String ASS_ID_DEVELOP_GAME_LIST = "F01";

    String ASS_ID_GIFT_LIST = "F22_1";

    /**
     * Int flag values 0 and 1, meant to pair with the PARAM_IS_PRELOAD key, which is a String.
     */
    int IS_NOT_PRELOAD = 0;

    int IS_PRELOAD = 1;

    String PARAM_SOURCE_APP_JSON = "sourceAppJson";

    /**
     * Int source codes from 1 to 5. Adding a source means taking 6 or above so that the existing
     * values keep their meaning.
     */
    int FROM_TYPE_OTHER_GAME = 1;

    int FROM_TYPE_POPULAR_GAME = 2;

    int FROM_PLAYED_RECENTLY_GAMES = 3;

    int FROM_BOTTOM_SHEET_LIST = 4;

    int FROM_CENTER_HOME = 5;

    String PARAM_DEVICE_INFO = "device_info";

    String PARAM_SCENE_TYPE = "scene";

    String PARAM_GAME_ITEM_POS = "gameItemPos";

    /**
     * Launch-phase timing keys "t1" to "t8", numbered in the order the phases are named, from
     * application creation to the first drawn frame.
     */
    String APPLICATION_CREATE = "t1";

    String LAUNCHER_CREATE = "t2";

    String LAUNCHER_START_TO_PREDRAW = "t3";

    String GAME_LOADING = "t4";

    String SPLASH_AD_PRESENT = "t5";

    String GAME_DOWNLOAD_AND_INSTALL = "t6";

    String GAME_START_AND_PREPARE = "t7";

    String GAME_DRAW_FRAME = "t8";

    String COMMON_PARAM_ALGO_ID = "algoId";

    String COMMON_PARAM_ALGO_SENCE_ID = "algoSenceId";

    /**
     * Risk keys mostly use camelCase, but "sourceApp" equals PARAM_SOURCE_APP, while "traceId"
     * differs from PARAM_TRACE_ID's "trace_id".
     */
    String RISK_PARAM_UA = "ua";

    String RISK_PARAM_SOURCE_APP = "sourceApp";

    String RISK_PARAM_SOURCE_APP_VERSION = "sourceAppVersion";

    String RISK_PARAM_SCENE_TYPE = "scene_type";

    String RISK_PARAM_RPK_VERSION = "rpkVersion";

    String RISK_PARAM_AVAILABLE_STORAGE = "availableStorage";

    String RISK_PARAM_RAM = "ram";

    String RISK_PARAM_CARRIER = "carrier";

    String RISK_PARAM_TRACE_ID = "traceId";

    String RISK_PARAM_IS_LOCATION_ENABLED = "isLocationEnabled";

    String RISK_PARAM_IS_WIFI_ENABLED = "isWifiEnabled";

    String RISK_PARAM_IS_CELLULAR_ENABLED = "isCellularEnabled";

    String RISK_PARAM_SSID = "ssid";

    String RISK_PARAM_ORIENTATION = "orientation";

    /**
     * Touch coordinates and pressure come in down and up pairs for the same gesture. Each axis has
     * its own key.
     */
    String RISK_PARAM_UP_WINDOW_Y = "upWindowY";

    String RISK_PARAM_UP_WINDOW_X = "upWindowX";

    String RISK_PARAM_DOWN_WINDOW_Y = "downWindowY";

    String RISK_PARAM_DOWN_WINDOW_X = "downWindowX";

    String RISK_PARAM_DOWN_PRESSURE = "downPressure";

    String RISK_PARAM_UP_PRESSURE = "upPressure";

    String RISK_PARAM_AD_WIDTH = "ad_width";

    String RISK_PARAM_AD_HEIGHT = "ad_height";

    String RISK_PARAM_AD_RX = "ad_rx";

    String RISK_PARAM_AD_RY = "ad_ry";

    String RISK_PARAM_WINDOW_WIDTH = "window_width";

    String RISK_PARAM_WINDOW_HEIGHT = "window_height";

    String AD_COMPONENT_FREQ = "ad_component_freq";

    /**
     * String page ids from "111" to "114", continuing the numbering of the int PAGE_TYPE_*
     * constants, which stop at 110 before 115.
     */
    String MINE_SELECT_PAGE = "111";

    String MINE_WELCOME_PAGE = "112";

    String MINE_PERSONAL_PAGE = "113";

    String MINE_ABOUT_PAGE = "114";

    String COMMON_PARAM_SESSION_ID = "session_id";

    String COMMON_PARAM_IS_POCKET_DISPLAY_MODE = "is_pocket_display_mode";

    String COMMON_PARAM_LANGUAGE = "language";

    String COMMON_PARAM_RPK_MIN_PLATFORM_VERSION = "min_platform_version";

    String COMMON_PARAM_WI = "push_wi";

    String COMMON_PARAM_CID = "push_cid";

    String COMMON_PARAM_REQ_UUID = "req_uuid";

    String COMMON_PARAM_EXTRA_TRACKING_PARAMETER = "extraTrackingParameter";

    String COMMON_PARAM_ALGO_TRACE_ID = "algoTraceId";

    String COMMON_PARAM_ANDROID_VERSION = "android_version";

    String COMMON_PARAM_NETWORK_TYPE = "network_type";

    String COMMON_PARAM_IS_START_FROM_DEBUGGER = "is_start_from_debugger";

    String COMMON_PARAM_IS_DEMO_VERSION = "is_demo_version";

    /**
     * Process and fatal-error event codes in the same "300xx" string range as the FAIL_* codes
     * below, so a new code must avoid every value already used in that range.
     */
    String GAME_PROCESS_INIT = "30019";

    String GAME_PROCESS_START = "30020";

    String GAME_FATAL_ERROR = "30024";

    String SALE_IDS = "sell_point_id";

    String PARAM_SALE_STYLE = "sale_style";

    /**
     * Download failure codes. These are numeric strings, so comparing them with the int codes near
     * the end needs conversion.
     */
    String FAIL_DOWNLOAD_RPK = "30001";

    String FAIL_DOWNLOAD_NO_SPACE_LEFT = "30002";

    String FAIL_DOWNLOAD_NETWORK_EXCEPTION = "30003";

    String FAIL_DOWNLOAD_CANT_FIND_URL = "30010";

    String FAIL_DOWNLOAD_MD5_DO_NOT_MATCH = "30011";

    String FAIL_DOWNLOAD_CANT_SAVE = "30012";

    String FAIL_INSTALL_RPK = "30006";

    String FAIL_INSTALL_NO_SPACE_LEFT = "30007";

    String FAIL_INSTALL_SIGN_VALID = "30008";

    String FAIL_INSTALL_UNZIP = "30009";

    String FAIL_INSTALL_DO_NOT_SET_PACKAGE_ID = "30013";

    /**
     * The version code "30015" is declared before the path code "30014". The numeric order does
     * not follow the declaration order.
     */
    String FAIL_INSTALL_DO_NOT_SET_PACKAGE_VERSION = "30015";

    String FAIL_INSTALL_DO_NOT_SET_PACKAGE_PATH = "30014";

    String FAIL_INSTALL_ON_UNZIP_INTERRUPT = "30016";

    String FAIL_INSTALL_SET_JSON_FAIL = "30017";

    String FAIL_INSTALL_MD5_DO_NOT_MATCH = "30018";

    String FAIL_LOGIN = "30025";

    String FAIL_REAL_NAME = "30026";

    String FAIL_REAL_NAME_USER_CANCEL = "30027";

    String CLICK_TYPE_PERMISSION_AGREE = "1";

    String CLICK_TYPE_PERMISSION_REFUSE = "2";

    /**
     * This real-name code is "30004", separate from the other real-name codes "30026" and "30027",
     * while "30005" follows it.
     */
    String FAIL_REAL_NAME_SYSTEM_INTERNAL_ERROR = "30004";

    String FAIL_REAL_NAME_NETWORK_EXCEPTION = "30005";

    String CLICK_TYPE_RECOVERY_DIALOG_POSITIVE = "1";

    String CLICK_TYPE_RECOVERY_DIALOG_NEGATIVE = "2";

    String ACTION_GIFT_ITEM_ACQUIRE_SUCCESS = "1";

    String ACTION_GIFT_ITEM_ACQUIRE_FAIL = "2";

    String ACTION_GIFT_ITEM_COPY_CODE = "3";

    String ACTION_GIFT_ITEM_MY_GIFTS = "4";

    String ACTION_GIFT_DIALOG_BTN_CLICK_COPY = "1";

    String ACTION_GIFT_DIALOG_BTN_CLICK_CANCEL = "2";

    /**
     * ACTION_CLICK_MORE_BUTTON and ACTION_CLICK_DATA_COLLECT are both "1". They can only be told
     * apart by the event they are sent with.
     */
    String ACTION_CLICK_MORE_BUTTON = "1";

    String ACTION_CLICK_DATA_COLLECT = "1";

    String ACTION_CLICK_DATA_SHARED = "2";

    String ACTION_CLICK_EXIT_GAME_CHANGE = "2";

    String ACTION_CLICK_EXIT_GAME_EXIT = "3";

    String ACTION_CLICK_CHECK_UPDATE = "4";

    String ACTION_CLICK_STOP_SERVICE = "5";

    /**
     * Same "5" as ACTION_CLICK_STOP_SERVICE.
     */
    String ACTION_CLICK_ABOUNT_GAME = "5";

    /**
     * An Android package name rather than a statistics key or code.
     */
    String QUICK_ENGINE_PACKAGE = "com.hihonor.quickengine";

    String ACTION_CLICK_ACCOUNT_CENTER = "6";

    String ACTION_CLICK_RE_LOGIN = "7";

    String ACTION_CLICK_PERSONALIZED_SERVICES = "8";

    String ACTION_CLICK_SELECT_SERVICES = "9";

    /**
     * Int codes in the same 300xx range as the String FAIL_* codes. Use String.valueOf where a
     * String value is required.
     */
    int CONSUME_PRODUCT_ERROR = 30021;

    int CREATE_ORDER_ERROR = 30022;

    int PURCHASE_ERROR = 30023;

    String ACTION_PULL_UP_MINI_GAME = "1";

    /**
     * Same "is_demo_version" key as COMMON_PARAM_IS_DEMO_VERSION.
     */
    String COMMON_IS_DEMO_VERSION = "is_demo_version";

    /**
     * A sub-package action id that shares "2" with ACTION_ID_ALL_PAGE_ERROR and
     * AD_REWARD_POINT_ACTION_ID.
     */
    String ACTION_ID_DOWNLOAD_SUB_RPK = "2";
}
