/*
 * Collects statistics event identifiers as String constants on one interface with no methods and
 * no state. Each constant is named for the launch, download, install, account, ad, search, home,
 * widget, dialog or payment action it labels. As interface fields they are implicitly public
 * static final, so code can read them as HAStatisticsEventId.NAME or by implementing the
 * interface. Each value is a compile-time constant, so javac copies it into every class file that
 * reads it. A changed value therefore reaches only callers that are recompiled against this
 * interface.
 */
package com.hihonor.gameengine.hastatistics;

/**
 * 事件id.
 *
 */
public interface HAStatisticsEventId {
    /**
     * 引擎拉起事件.
     */
    String EVENT_ENGINE_LAUNCH = "8833000001";

    /**
     * 预拉起事件.
     */
    String EVENT_PRE_LAUNCH = "8833000008";

    /**
     * 游戏拉起事件.
     */
    String EVENT_GAME_LAUNCH = "8833000014";

    /**
     * 开始下载rpk包事件.
     */
    String EVENT_RPK_START_DOWNLOAD = "8833000009";

    /**
     * 下载rpk包结果事件.
     */
    String EVENT_RPK_DOWNLOAD_RESULT = "8833000010";

    /**
     * 开始安装rpk包事件.
     */
    String EVENT_RPK_START_INSTALL = "8833000011";

    /**
     * 安装rpk包结果事件.
     */
    String EVENT_RPK_INSTALL_RESULT = "8833000012";

    /**
     * 静默登录.
     */
    String EVENT_START_ACCOUNT_SILENT_LOGIN = "8833000048";

    /**
     * 显示拉起应用界面事件.
     */
    String EVENT_GAME_SHOW_SUCCESS = "8833000035";

    /**
     * jsapi接口调用事件.
     */
    String JS_API_INVOKE_EVENT_ID = "8833000064";

    /**
     * 游戏启动到cocos渲染事件.
     */
    String EVENT_GAME_START_TO_COCOS_RENDERING = "8833000061";

    /**
     * 应用页面活跃状态事件.
     */
    String EVENT_APP_PAGE_SHOW_STATUS = "8833000062";

    /**
     * api调用失败事件.
     */
    String EVENT_API_ERROR = "8833000063";

    /**
     * 子包下载安装结果事件.
     */
    String EVENT_SUB_RPK_DOWNLOAD_INSTALL_RESULT = "8833000066";

    /**
     * 状态变化事件
     */
    String EVENT_STATE_CHANGE = "8833000067";

    /**
     * 添加桌面弹框展示事件.
     */
    String EVENT_SHORTCUT_DIALOG_SHOW = "8833001302";

    /**
     * 添加桌面弹框交互事件.
     */
    String EVENT_SHORTCUT_DIALOG_CLICKED = "8833001305";

    /**
     * 上报游戏列表.
     */
    String EVENT_GAMES_SHOW = "8833001202";

    /**
     * 渠道包apk下载事件.
     */
    String EVENT_CHANNEL_APK_DOWNLOAD = "8833000060";

    /**
     * 页面访问事件.
     */
    String EVENT_PAGE_VISITED = "8833000059";

    /**
     * 安装快应用结果事件.
     */
    String EVENT_INSTALL_MINI_APP_RESULT = "8833000057";

    /**
     * 退出应用点击事件.
     */
    String EVENT_EXIT_APP_CLICK = "8833000056";

    /**
     * 开始账号登录事件.
     */
    String EVENT_START_ACCOUNT_LOGIN = "8833000046";

    /**
     * EVENT_START_ACCOUNT_LOGIN_RESULT.
     */
    String EVENT_START_ACCOUNT_LOGIN_RESULT = "8833000047";

    /**
     * EVENT_USER_ALREADY_FINISH_REAL_NAME_AUTH_BEFORE.
     */
    String EVENT_USER_ALREADY_FINISH_REAL_NAME_AUTH_BEFORE = "8833000049";

    /**
     * EVENT_PROCESS_ID.
     */
    String EVENT_PROCESS_ID = "8833000054";

    /**
     * EVENT_PERMISSION_RESULT.
     */
    String EVENT_PERMISSION_RESULT = "8833002055";
    /**
     * EVENT_ACCOUNT_FEATURE_GET_USER_INFO.
     */
    String EVENT_ACCOUNT_FEATURE_GET_USER_INFO = "8833000053";
    /**
     * EVENT_ACCOUNT_FEATURE_LOGIN.
     */
    String EVENT_ACCOUNT_FEATURE_LOGIN = "8833000052";

    /**
     * EVENT_USER_PRIVACY_SIGN_RESULT.
     */
    String EVENT_USER_PRIVACY_SIGN_RESULT = "8833000051";
    /**
     * 广告成功打开事件.
     */
    String EVENT_AD_REWARD_OPENED = "8833010020";

    /**
     * 广告成功关闭事件.
     */
    String EVENT_AD_REWARD_CLOSED = "8833010022";

    /**
     * 激励广告获得奖励事件.
     */
    String EVENT_AD_REWARD_OK = "8833010023";

    /**
     * 广告关闭事件.
     */
    String EVENT_AD_CLOSED = "8833010018";

    /**
     * 广告跳转应用事件.
     */
    String EVENT_AD_TO_APP = "8833010019";

    /**
     * 广告展示.
     */
    String EVENT_AD_IMPRESSION = "8833010002";

    /**
     * 激励广告展示失败事件.
     */
    String EVENT_AD_REWARD_SHOW_FAIL = "8833010021";

    /**
     * 广告展示事件.
     */
    String EVENT_AD_SHOW = "8833010026";

    /**
     * 广告隐藏事件.
     */
    String EVENT_AD_HIDE = "8833010027";

    /**
     * 广告点击事件.
     */
    String EVENT_AD_CLICKED = "8833010028";

    /**
     * 开屏广告开始预加载事件.
     */
    String EVENT_SPLASH_AD_PRELOAD_START = "8833010044";

    /**
     * 开屏广告预加载结果事件.
     */
    String EVENT_SPLASH_AD_PRELOAD_RESULT = "8833010045";

    /**
     * EVENT_SEARCH_VIEW_EXPOSURE .
     */
    String EVENT_SEARCH_VIEW_EXPOSURE = "8833061602";

    /**
     * EVENT_SEARCH_VIEW_CLICK .
     */
    String EVENT_SEARCH_VIEW_CLICK = "8833061605";

    /**
     * EVENT_SEARCH_SUGGEST_REQ_SUCCESS .
     */
    String EVENT_SEARCH_SUGGEST_REQ_SUCCESS = "8833090050";

    /**
     * EVENT_SEARCH_HISTORY_WORD_EXPOSURE .
     */
    String EVENT_SEARCH_HISTORY_WORD_EXPOSURE = "8833081702";

    /**
     * EVENT_SEARCH_HISTORY_WORD_CLICK .
     */
    String EVENT_SEARCH_HISTORY_WORD_CLICK = "8833081705";

    /**
     * EVENT_SEARCH_RESULT_GAME_EXPOSURE .
     */
    String EVENT_SEARCH_RESULT_GAME_EXPOSURE = "8833101802";
    /**
     * EVENT_SEARCH_RESULT_GAME_CLICK .
     */
    String EVENT_SEARCH_RESULT_GAME_CLICK = "8833101829";

    /**
     * EVENT_SEARCH_SUGGEST_GAME_EXPOSURE .
     */
    String EVENT_SEARCH_SUGGEST_GAME_EXPOSURE = "8833091802";

    /**
     * EVENT_SEARCH_SUGGEST_GAME_CLICK .
     */
    String EVENT_SEARCH_SUGGEST_GAME_CLICK = "8833091829";

    /**
     * EVENT_SEARCH_RESULT_REQ_SUCCESS .
     */
    String EVENT_SEARCH_RESULT_REQ_SUCCESS = "8833100050";

    /**
     * EVENT_HOME_GAME_EXPOSURE .
     */
    String EVENT_HOME_GAME_EXPOSURE = "8833061802";

    /**
     * EVENT_HOME_GAME_CLICK .
     */
    String EVENT_HOME_GAME_CLICK = "8833061829";

    /**
     * EVENT_HOME_ASSEMBLY_CLICK .
     */
    String EVENT_HOME_ASSEMBLY_CLICK = "8833061805";

    /**
     * 点击底部导航.
     */
    String EVENT_BOTTOM_TAB_CLICK_TAB = "8833061905";

    /**
     * 弹框曝光.
     */
    String EVENT_DIALOG_EXPOSURE = "8833002002";

    /**
     * 弹框点击事件.
     */
    String EVENT_DIALOG_CLICK = "8833002005";

    /**
     * 弹框兜底点击事件.
     */
    String EVENT_NO_DISTRIBUTE_ITEM_CLICK = "8833002205";

    /**
     * 弹框兜底曝光事件.
     */
    String EVENT_NO_DISTRIBUTE_ITEM_EXPOSURE = "8833002202";

    /**
     * 边划边玩更多页面曝光.
     */
    String EVENT_FLOAT_BUTTON_EXPOSURE_MORE = "8833002102";

    /**
     * 边划边玩更多页面的点击.
     */
    String EVENT_FLOAT_BUTTON_CLICK_MORE = "8833002105";

    /**
     * 账号登录提示奖励弹窗曝光.
     */
    String EVENT_ACCOUNT_LOGIN_REWARD_PROMPT_DIALOG_EXPOSURE = "8833001402";

    /**
     * 账号登录提示奖励弹窗点击.
     */
    String EVENT_ACCOUNT_LOGIN_REWARD_PROMPT_DIALOG_CLICK = "8833001405";

    /**
     * 实名提示奖励弹窗曝光.
     */
    String EVENT_REAL_NAME_REWARD_PROMPT_DIALOG_EXPOSURE = "8833001502";

    /**
     * 实名提示奖励弹窗点击.
     */
    String EVENT_REAL_NAME_REWARD_PROMPT_DIALOG_CLICK = "8833001505";

    /**
     * 全量服务弹窗点击.
     */
    String EVENT_BASIC_FULL_SERVICE_DIALOG_CLICK = "8833112005";
    /**
     * welcome 协议同意按钮点击事件 .
     */
    String EVENT_WELCOME_AGREE_CLICK = "8833110005";

    /**
     * 点击更多按钮.
     */
    String EVENT_CLICK_MORE_BUTTON = "88101010103";

    /**
     * 个性化服务页面曝光事件 .
     */
    String EVENT_PERSONALIZED_SERVICE_PAGE_EXPOSURE = "8833120002";

    /**
     * 个性化服务页面点击事件 .
     */
    String EVENT_PERSONALIZED_SERVICE_PAGE_CLICK = "8833120005";

    /**
     * 个性化弹框曝光事件 .
     */
    String EVENT_PERSONALIZED_SERVICE_DIALOG_EXPOSURE = "8833122002";

    /**
     * 个性化弹框点击事件 .
     */
    String EVENT_PERSONALIZED_SERVICE_DIALOG_CLICK = "8833122005";

    /**
     * 点击开始游戏事件 .
     */
    String EVENT_CLICK_START_GAME = "8833000029";

    /**
     * realname 实名认证事件.
     */
    String EVENT_REALNAME_AUTH = "8833000202";

    /**
     * realname 实名认证结果事件.
     */
    String EVENT_REALNAME_AUTH_RESULT = "8833000203";

    /**
     * EVENT_AD_START_LOAD .
     */
    String EVENT_AD_START_LOAD = "8833010016";

    /**
     * EVENT_AD_LOAD_RESULT .
     */
    String EVENT_AD_LOAD_RESULT = "8833010017";

    /**
     * EVENT_AD_ITEM_CLICKED .
     */
    String EVENT_AD_ITEM_CLICKED = "8833010505";

    /**
     * EVENT_GAME_CENTER_SHOW .
     */
    String EVENT_GAME_CENTER_SHOW = "8833060002";

    /**
     * EVENT_ERROR_PUBLISH .
     */
    String EVENT_ERROR_PUBLISH = "8833000032";

    /**
     * EVENT_INNER_JS_ERROR .
     */
    String EVENT_INNER_JS_ERROR = "8833000033";

    /**
     * EVENT_USER_INFO_REPORT .
     */
    String EVENT_USER_INFO_REPORT = "8833000034";

    /**
     * EVENT_ANTI_ADDICTION_TIME_UP .
     */
    String EVENT_ANTI_ADDICTION_TIME_UP = "8833000004";
	
    /**
     * EVENT_LOGIN .
     */
    String EVENT_LOGIN = "8833000003";

    /**
     * EVENT_GAME_MANAGER_ACTION .
     */
    String EVENT_GAME_MANAGER_ACTION = "8833000005";

    /**
     * EVENT_GAME_ONLINE_TIME .
     */
    String EVENT_GAME_ONLINE_TIME = "8833000006";

    /**
     * 广告风控事件 .
     */
    String EVENT_AD_RISK_CONTROL = "8833010058";
    /**
     * 防沉迷弹框展示事件 .
     */
    String EVENT_ANTI_ADDICTION_SHOW_DIALOG = "8833000302";
    /**
     * 监护人验证弹框展示事件 .
     */
    String EVENT_SHOW_UARDIAN_VERIFY_DIALOG = "8833000602";
    /**
     * 监护人验证操作事件 .
     */
    String EVENT_UARDIAN_VERIFY_ACTION = "8833000605";
    /**
     * 隐私政策更改导致的弹框事件 .
     */
    String EVENT_SHOW_PRIVACY_CHANGE = "8833000702";
    /**
     * 小部件展示事件.
     */
    String EVENT_WIDGET_GAME_SHOW = "8833050002";
    /**
     * 小部件游戏点击事件.
     */
    String EVENT_WIDGET_GAME_CLICK = "8833050029";
    /**
     * 小部件其他点击事件.
     */
    String EVENT_WIDGET_GAME_CLICK_OTHER = "8833050005";

    /**
     * 引擎初始化广告sdk事件.
     */
    String EVENT_INIT_AD_SDK = "8833000015";

    /**
     * 校验deeplink结果事件.
     */
    String EVENT_VERIFY_DEEPLINK_RESULT = "8833000013";

    /**
     * 小部件移除事件.
     */
    String EVENT_WIDGET_DISABLED = "8833050041";
    /**
     * 小部件添加事件.
     */
    String EVENT_WIDGET_ENABLED = "8833050040";
    /**
     * 游戏管家弹框展示事件.
     */
    String EVENT_SHOW_GAME_MANAGER_DIALOG = "8833000402";
    /**
     * H5事件.
     */
    String EVENT_H5 = "8833000065";
    /**
     * CALL_PAY_RESULT.
     */
    String EVENT_CALL_PAY_RESULT = "8833020042";
    /**
     * 停止服务事件.
     */
    String EVENT_STOP_SERVICE = "8833030031";
    /**
     * 我的页面曝光事件.
     */
    String EVENT_ALL_MINE_PAGE_EXPOSURE = "8833030002";
    /**
     * 设置按钮点击事件.
     */
    String EVENT_SETTINGS_BUTTON_CLICK = "8833030005";
    /**
     * 关于页按钮点击事件.
     */

    String EVENT_ABOUT_PAGE_BUTTON_CLICK = "8833040005";

    /**
     * The payment group below is declared without doc comments, but it follows the same rules as
     * every other field here. The ids are strings, so they must be matched with equals, not
     * compared numerically. Parsing one as an int fails: 8833020024 is above Integer.MAX_VALUE
     * (2147483647), so Integer.parseInt throws NumberFormatException, while Long.parseLong accepts
     * it.
     */
    String EVENT_PAY_REQUEST = "8833020024";
    /**
     * EVENT_PAY_RESULT and EVENT_PAY_RESULT_EVENT have different values (8833020025 versus
     * 8833020036). Code that matches incoming ids by string must choose the one it means, because
     * neither is treated as an alias of the other.
     */
    String EVENT_PAY_RESULT = "8833020025";
    String EVENT_PAY_RESULT_EVENT = "8833020036";
    /**
     * Declaration order carries no meaning. EVENT_CONSUMPTION_ORDERS_START (8833020039) is
     * declared before EVENT_PAY_START (8833020037), and nothing here sorts or indexes the
     * constants by position.
     */
    String EVENT_CONSUMPTION_ORDERS_START = "8833020039";
    String EVENT_PAY_START = "8833020037";
    /**
     * The value 8833020038 sits between its neighbours, but no code derives one id from another.
     * Every constant is a fixed literal, so inserting or renumbering one never shifts the rest.
     */
    String EVENT_PULL_UP_IAP_PAYMENT_PAGE = "8833020038";
    /**
     * This value, 8833020043, differs by one digit from EVENT_CALL_PAY_RESULT (8833020042),
     * declared earlier in this interface. They are separate ids, so a typo that swaps them still
     * compiles and silently reports under the other event.
     */
    String EVENT_CRATE_PAY_ORDER_RESULT = "8833020043";
}
