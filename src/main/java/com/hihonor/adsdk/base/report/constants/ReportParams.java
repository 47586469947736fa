/*
 * Defines the string keys, plus a few fixed values, that report payloads use, as interface
 * constants that are implicitly public, static and final. The written modifiers therefore change
 * nothing, and because each literal is inlined into the classes reading it, a changed value needs
 * those classes recompiled. Most keys are lower snake_case, but some are camelCase or upper case,
 * and the nested PlaybackParams repeats several outer names in camelCase, so the constant that
 * matches the receiving spelling must be picked. Several names share one literal: scenes and
 * sceneList are both "scenes", channelInfoKey and channelInfo are both "channel_info",
 * clickSubType and clickSubTypeKey are both "click_sub_type", and loadTypeKey and loadType are
 * both "load_type". If two such names are written into one key-value map, the later put replaces
 * the earlier; putting sceneList after scenes leaves a single "scenes" entry holding the second
 * value.
 */
package com.hihonor.adsdk.base.report.constants;

/**
 * @desc 上报参数定义
 */
public interface ReportParams {

    /**
     * type1 and type2 further down hold "type_1" and "type_2", which are separate keys from the
     * plain "type" held by typeKey.
     */
    public static final String type1 = "type_1";

    /**
     * Holds "t15", its own name without the Key suffix, declared apart from the t1Key to t12Key
     * run further down.
     */
    public static final String t15Key = "t15";

    /**
     * 事件追踪方式
     */
    public static final String trackEvent = "track_event";

    /**
     * 广告失效时间
     */
    public static final String adExpirationTime = "ad_expiration_time";

    public static final String type2 = "type_2";

    /**
     * 定位权限
     */
    public static final String locationPermission = "location_permission";

    /**
     * 跟踪记录ID
     */
    public static final String trackRecordId = "track_record_id";

    /**
     * 图片加载源
     */
    public static final String imageLoadSource = "image_load_source";

    /**
     * 事件ID
     */
    public static final String eventId = "event_id";

    /**
     * 安装列表权限
     */
    public static final String installListPermission = "install_list_permission";

    /**
     * 启动类型
     */
    public static final String startType = "start_type";

    /**
     * The single-letter keys "t", "p" and "s" and the key "id" are distinct strings from the
     * numbered t-keys, so "t" never matches "t1" in an exact lookup.
     */
    public static final String tParam = "t";

    /**
     * hwOaidLimit and hnOaidLimit below differ only in their two-letter prefix, so each flag must
     * be read and written through its own constant.
     */
    public static final String hwOaidLimit = "hw_oaid_limit";

    public static final String urlType = "url_type";

    public static final String pParam = "p";

    public static final String hnOaidLimit = "hn_oaid_limit";

    public static final String mediaBidMode = "media_bid_mode";

    public static final String sParam = "s";

    /**
     * 加载行为上报
     */
    public static final String loadAction = "load_action";

    public static final String autoOpen = "auto_open";

    public static final String idParam = "id";

    /**
     * 激励事件
     */
    public static final String rewardEvent = "reward_event";

    /**
     * SDK进场方式
     */
    public static final String sdkVisitSrc = "sdk_visit_src";

    /**
     * 时间链
     */
    public static final String timeChain = "time_chain";

    /**
     * 播放行为
     */
    public static final String playAction = "play_action";

    /**
     * 进场方式
     */
    public static final String visitSource = "visit_source";

    /**
     * Like prepareTime, totalStartTime and startToReleaseTime, this key carries no unit in its
     * name or value; the unit is whatever the writer stores under it.
     */
    public static final String costTime = "cost_time";

    /**
     * 当前时间
     */
    public static final String currentSecond = "current_second";

    /**
     * 盒子样式
     */
    public static final String boxStyle = "box_style";

    public static final String loadUrl = "load_url";
    /**
     * 当前比例
     */
    public static final String currentPercent = "current_percent";

    /**
     * 色值背景颜色
     */
    public static final String boxBackgroundColor = "box_background_color";

    /**
     * 开发者传参
     */
    public static final String developersExtraJson = "developers_extra_json";

    /**
     * 场景
     */
    public static final String scenes = "scenes";

    public static final String boxOrientation = "box_orientation";

    /**
     * 播放源
     */
    public static final String playerSource = "player_source";

    /**
     * 恢复时间
     */
    public static final String resumeTime = "resume_time";

    public static final String callType = "call_type";

    /**
     * 播放进度
     */
    public static final String playProgress = "play_progress";

    /**
     * 播放器类型
     */
    public static final String adPlayerType = "ad_player_type";

    /**
     * 广告场景
     */
    public static final String sceneList = "scenes";

    /**
     * 错误类型
     */
    public static final String errorType = "error_type";

    public static final String wechatVersion = "wechat_version";

    public static final String reserveState = "reserve_state";

    public static final String prepareTime = "prepare_time";

    public static final String wechatSdkVersion = "wechat_sdk_version";

    /**
     * sdk渲染模式
     */
    public static final String renderMode = "render_mode";

    public static final String totalStartTime = "total_start_time";

    /**
     * 奖励动作
     */
    public static final String rewardAction = "reward_action";

    /**
     * 场景
     */
    public static final String sceneKey = "scene";

    public static final String startToReleaseTime = "start_to_release_time";

    /**
     * 落地页跳转类型
     */
    public static final String landingPageType = "landing_page_type";

    /**
     * 时长
     */
    public static final String duration = "duration";

    /**
     * 缓存位置
     */
    public static final String bufferPosition = "buffer_position";

    public static final String newLandingPageType = "new_landing_page_type";

    /**
     * Same literal as BiddingParams.lossReason, so if the outer reason and a bidding loss reason
     * are written into one map under "reason", only the later value remains.
     */
    public static final String reason = "reason";

    /**
     * 缓存百分比
     */
    public static final String bufferPercent = "buffer_percent";

    /**
     * 推广目的
     */
    public static final String promotionPurpose = "promotion_purpose";

    /**
     * 事件行为
     */
    public static final String actionType = "action_type";

    public static final String preloadTcpStatus = "preload_tcp_status";

    /**
     * 包发版类型
     */
    public static final String pkgType = "pkg_type";

    /**
     * SDK操作类型
     */
    public static final String operType = "oper_type";

    public static final String brandType = "brand_type";

    /**
     * 地址
     */
    public static final String address = "address";

    public static final String deleteType = "delete_type";

    public static final String sameShow = "same_show";

    public static final String geo = "geo";

    /**
     * 错误信息
     */
    public static final String errBody = "err_body";

    public static final String sortType = "sort_type";

    public static final String provider = "provider";

    /**
     * 加载类型
     */
    public static final String loadTypeKey = "load_type";

    public static final String sortResult = "sort_result";

    /**
     * Unlike its neighbours, this value is camelCase ("dataType"), and keys match character for
     * character, so replacing it with a snake_case spelling would change the key itself.
     */
    public static final String dataType = "dataType";

    /**
     * 触点X坐标(触摸屏按下点X坐标)
     */
    public static final String downTouchPointX = "down_touch_point_x";

    public static final String adCount = "ad_count";

    public static final String keyTerms = "key_terms";

    /**
     * 触点Y坐标(触摸屏按下点Y坐标)
     */
    public static final String downTouchPointY = "down_touch_point_y";

    /**
     * codeKey is the bare "code"; errorCode ("error_code") and quickAddResultCode are different
     * keys, not aliases of it.
     */
    public static final String codeKey = "code";

    public static final String index = "index";

    /**
     * 触点X坐标(触摸屏抬起点X坐标)
     */
    public static final String upTouchPointX = "up_touch_point_x";
    /**
     * SDK版本号
     */
    public static final String sdkVersionCode = "sdk_version_code";

    public static final String thirdAppId = "third_app_id";

    /**
     * 按钮样式的下载如何执行安装
     */
    public static final String buttonDownloadMode = "button_download_mode";

    /**
     * 触点Y坐标(触摸屏抬起点Y坐标)
     */
    public static final String upTouchPointY = "up_touch_point_y";

    /**
     * SDK版本名称
     */
    public static final String sdkVersionName = "sdk_version_name";

    public static final String quickAddResultCode = "quick_add_result_code";

    /**
     * 图文样式的下载如何执行安装
     */
    public static final String graphicDownloadMode = "graphic_download_mode";

    /**
     * touch压力值
     */
    public static final String touchPressureDown = "touch_pressure_down";

    /**
     * 包名
     */
    public static final String packageName = "package_name";

    /**
     * 媒体传入包名
     */
    public static final String cpPkgName = "cp_pkg_name";

    /**
     * 互动样式下载执行安装
     */
    public static final String interactionDownloadMode = "interaction_download_mode";

    /**
     * touch压力值
     */
    public static final String touchPressureUp = "touch_pressure_up";

    public static final String packageVersionCode = "package_version_code";

    /**
     * 渠道标识
     */
    public static final String channelInfoKey = "channel_info";

    /**
     * 互动样式落地页打开方式
     */
    public static final String interactionPageType = "interaction_page_type";

    /**
     * one holds "1" and two holds "2"; constOne further down holds the same "1", so the two names
     * give equal values but are separate declarations that must both change if the value does.
     */
    public static final String one = "1";

    public static final String packageVersionName = "package_version_name";

    /**
     * 媒体透传拓展字段
     */
    public static final String extraJson = "extra_json";

    public static final String result = "result";

    public static final String two = "2";

    /**
     * 异常信息
     */
    public static final String exceptionMessage = "exception_message";

    /**
     * Opens a group of upper-case keys prefixed AD_OUT_TIME_, with MEDIA, DECISION, CONSUME_CLOUD,
     * CONSUME_CLIENT, REQ_TIME, RES_TIME and OUT_CURRENT_TIME following, plus AD_FILTERING_LIST.
     * They break the lower-case pattern, so they must be used through these constants exactly as
     * spelled.
     */
    public static final String adOutTimeCloud = "AD_OUT_TIME_CLOUD";

    /**
     * 排序
     */
    public static final String sort = "sort";

    /**
     * Differs from actionType ("action_type") only by the capital T, so under case-sensitive
     * matching the two are separate keys, and a value written under one is not found under the
     * other.
     */
    public static final String actionTypeKey = "action_Type";

    /**
     * 异常类名
     */
    public static final String exceptionClassName = "exception_class_name";

    public static final String adOutTimeMedia = "AD_OUT_TIME_MEDIA";

    /**
     * 数量
     */
    public static final String dataCount = "data_count";

    /**
     * 内层子点击类型
     */
    public static final String clickSubType = "click_sub_type";

    /**
     * 手机型号
     */
    public static final String model = "model";

    public static final String adOutTimeDecision = "AD_OUT_TIME_DECISION";

    /**
     * 事件时间
     */
    public static final String eventTime = "event_time";

    /**
     * ipc事件码
     */
    public static final String ipcEventCode = "ipc_event_code";

    /**
     * Equal to one, so comparing a value against either gives the same result; for example
     * "1".equals(constOne) and "1".equals(one) are both true.
     */
    public static final String constOne = "1";

    public static final String mediaAdType = "media_ad_type";

    public static final String adType = "ad_type";

    /**
     * 加载类型
     */
    public static final String loadType = "load_type";

    /**
     * adunitId ("adunit_id") and thirdAdunitId ("third_adunit_id") below are separate keys, as are
     * requestId, mediaRequestId and thirdRequestId around them.
     */
    public static final String adunitId = "adunit_id";

    public static final String switchShake = "switch_shake";

    /**
     * 请求流水号
     */
    public static final String requestId = "request_id";

    /**
     * 点击类型
     */
    public static final String clickType = "click_type";

    /**
     * 媒体内层子点击类型
     */
    public static final String clickSubTypeKey = "click_sub_type";

    /**
     * 媒体当前流水号
     */
    public static final String mediaRequestId = "media_request_id";

    /**
     * 按钮
     */
    public static final String button = "button";

    /**
     * 广告id
     */
    public static final String adId = "ad_id";

    public static final String itemPos = "item_pos";

    /**
     * 应用包名
     */
    public static final String appPackage = "app_package";

    /**
     * 版本名
     */
    public static final String appVersion = "app_version";

    /**
     * 渠道标识
     */
    public static final String channelInfo = "channel_info";

    /**
     * 第三方平台id
     */
    public static final String thirdPlatformId = "third_platform_id";

    public static final String thirdAdunitId = "third_adunit_id";

    /**
     * 请求流水号
     */
    public static final String thirdRequestId = "third_request_id";

    /**
     * 超时时间
     */
    public static final String timeOutMessage = "time_out_message";

    /**
     * 错误码
     */
    public static final String errorCode = "error_code";

    /**
     * 错误信息
     */
    public static final String errorMsg = "error_msg";

    /**
     * 媒体id
     */
    public static final String mediaId = "media_id";

    /**
     * gaid and oaid are bare lower-case keys, and the hw_oaid_limit and hn_oaid_limit keys near
     * the top are separate entries from oaid.
     */
    public static final String gaid = "gaid";

    public static final String oaid = "oaid";

    public static final String countryCode = "country_code";

    public static final String screenWidth = "screen_width";

    public static final String adOutTimeConsumeCloud = "AD_OUT_TIME_CONSUME_CLOUD";

    public static final String count = "count";

    /**
     * 如果是折叠屏，指示是否折叠
     */
    public static final String foldStatus = "fold_status";

    /**
     * 屏幕高度
     */
    public static final String screenHeight = "screen_height";

    public static final String adOutTimeConsumeClient = "AD_OUT_TIME_CONSUME_CLIENT";

    public static final String stage = "stage";

    public static final String foldAssets = "fold_assets";

    /**
     * OS版本
     */
    public static final String osVersion = "os_version";

    /**
     * 发起请求时间
     */
    public static final String adOutTimeReqTime = "AD_OUT_TIME_REQ_TIME";

    /**
     * 模板渲染类型
     */
    public static final String renderType = "render_type";

    /**
     * 优惠券类型
     */
    public static final String couponType = "coupon_type";

    /**
     * 网络类型
     */
    public static final String networkType = "network_type";

    /**
     * 收到返回内容时间
     */
    public static final String adOutTimeResTime = "AD_OUT_TIME_RES_TIME";

    /**
     * 设置的时间
     */
    public static final String setTime = "set_time";

    public static final String taskName = "task_name";

    /**
     * 语言
     */
    public static final String language = "language";

    public static final String adOutTimeOutCurrentTime = "AD_OUT_TIME_OUT_CURRENT_TIME";

    public static final String showTime = "show_time";

    /**
     * 任务等待耗时
     */
    public static final String taskWaitTime = "task_wait_time";

    /**
     * magicui版本
     */
    public static final String magicuiVersion = "magicui_version";

    public static final String adFilteringList = "AD_FILTERING_LIST";

    public static final String closedAction = "closed_action";

    /**
     * 执行耗时
     */
    public static final String taskExecuteTime = "task_execute_time";

    public static final String romVersion = "rom_version";

    /**
     * The numbered keys t1Key to t12Key are interleaved with unrelated keys from here on; they run
     * without a gap from "t1" to "t12", while t15Key sits at the top.
     */
    public static final String t1Key = "t1";

    public static final String templateId = "template_id";

    /**
     * 任务等待限制时间
     */
    public static final String taskWaitLimit = "task_wait_limit";

    public static final String typeKey = "type";

    public static final String t2Key = "t2";

    public static final String dnComponentStyle = "dn_component_style";

    /**
     * 任务执行限制时间
     */
    public static final String taskExecuteLimit = "task_execute_limit";

    /**
     * The value "trackurl" has no underscore, unlike trackEvent's "track_event"; the exact
     * spelling is what gets matched.
     */
    public static final String trackUrl = "trackurl";

    public static final String t3Key = "t3";

    /**
     * The outer dp_method key; PlaybackParams declares its own dpMethod holding "dpMethod", so the
     * qualifying interface decides which spelling is used.
     */
    public static final String dpMethod = "dp_method";

    /**
     * 线程
     */
    public static final String threadName = "thread_name";

    public static final String msg = "msg";

    public static final String t4Key = "t4";

    /**
     * 奖励来源
     */
    public static final String rewardSource = "reward_source";

    public static final String cheatType = "cheat_type";

    /**
     * app列表
     */
    public static final String installList = "install_list";

    public static final String t5Key = "t5";

    public static final String uninstalleFilter = "uninstalle_filter";

    /**
     * upPressure and downPressure are separate keys from touchPressureUp and touchPressureDown
     * ("touch_pressure_up", "touch_pressure_down"), just as downTouchX and downTouchY are separate
     * from the down_touch_point_ keys.
     */
    public static final String upPressure = "up_pressure";

    /**
     * 城市
     */
    public static final String city = "city";

    public static final String t6Key = "t6";

    /**
     * The outer install_type key; PlaybackParams.installType holds "installType" instead.
     */
    public static final String installType = "install_type";

    public static final String downPressure = "down_pressure";

    public static final String isRecommend = "is_recommend";

    public static final String t7Key = "t7";

    public static final String adOutMaxSensor = "ad_out_max_sensor";

    public static final String viewClass = "view_class";

    public static final String sdkType = "sdk_type";

    public static final String t8Key = "t8";

    public static final String sdkChannel = "sdk_channel";

    /**
     * 触点x坐标（触摸屏按下点的x坐标）
     */
    public static final String downTouchX = "down_touch_x";

    /**
     * 包名
     */
    public static final String cpPackageName = "cp_package_name";

    public static final String t9Key = "t9";

    public static final String mainPage = "main_page";

    /**
     * 触点y坐标（触摸屏按下点的y坐标）
     */
    public static final String downTouchY = "down_touch_y";

    /**
     * 内存大小
     */
    public static final String phoneMemorySize = "phone_memory_size";

    public static final String t10Key = "t10";

    /**
     * 跳转次数
     */
    public static final String jumpTimes = "jump_times";

    public static final String toolType = "tool_type ";

    public static final String aggAdInitResult = "agg_ad_init_result";

    public static final String t11Key = "t11";

    /**
     * 点击次数
     */
    public static final String clickTimes = "click_times";

    /**
     * 资源预缓存是否成功
     */
    public static final String resourceCacheFinish = "resource_cache_finish";

    public static final String exTime = "ex_time";

    public static final String t12Key = "t12";

    /**
     * The last top-level key; the two nested interfaces after it hold their own key sets, reached
     * as ReportParams.PlaybackParams and ReportParams.BiddingParams.
     */
    public static final String detailType = "detail_type";

    /**
     * 广告是否过期
     */
    public static final String isAdExpired = "is_ad_expired";

    /**
     * 播放行为
     */
    interface PlaybackParams {
        /**
         * 当前时间
         */
        public static final String currentSecond = "currentSecond";

        /**
         * 当前比例
         */
        public static final String currentPercent = "currentPercent";

        /**
         * PlaybackParams is implicitly public and static as a member of an interface, and its keys
         * are camelCase. currentSecond, currentPercent, resumeTime, dpMethod, installType and
         * clickSubType share a name but not a value with an outer key; for example,
         * ReportParams.currentSecond is "current_second" while PlaybackParams.currentSecond is
         * "currentSecond".
         */
        public static final String dpType = "dpType";

        /**
         * 场景
         */
        public static final String scene = "scene";

        /**
         * 恢复时间
         */
        public static final String resumeTime = "resumeTime";

        /**
         * Of the keys here that have an outer counterpart, only scene keeps the same value
         * ("scene", as in sceneKey); this dpMethod and ReportParams.dpMethod send different
         * strings.
         */
        public static final String dpMethod = "dpMethod";

        public static final String installType = "installType";

        public static final String clickSubType = "clickSubType";
    }

    /**
     * 竞价参数
     */
    interface BiddingParams {

        /**
         * 竞胜的价格
         */
        public static final String winPrice = "win_price";

        /**
         * 竞败的最大价格
         */
        public static final String highestLossPrice = "highest_loss_price";

        /**
         * 竞败的原因
         */
        public static final String lossReason = "reason";

        /**
         * BiddingParams keeps snake_case; its lossReason reuses the plain "reason" literal of the
         * outer reason key, and src is the bare "src".
         */
        public static final String src = "src";

        /**
         * 获胜的包名
         */
        public static final String winPkg = "win_pkg";

        /**
         * 竞价类型
         */
        public static final String biddingType = "bidding_type";

    }
}
