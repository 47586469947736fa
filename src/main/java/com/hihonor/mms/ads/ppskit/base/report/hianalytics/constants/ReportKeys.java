/*
 * Collects the parameter names written into analytics report records, each an implicitly public
 * static final string, with two nested groups for auction and playback fields. Report builders
 * pass these names to params.put or addParam. The video reports, for example, use adPlayerTypeKey,
 * itemPosKey, msgKey, typeKey and the connection keys bc, ctout, frhbt, frbbt and ptrace. Several
 * constants share one value, and case and separator style vary, so the value string, not the
 * constant name, is what identifies a field in a record.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.constants;

/**
 * 埋点上报参数的key
 */
public interface ReportKeys {
    /**
     * 语言
     */
    String languageKey = "language";

    /**
     * The value is upper-case, unlike most keys here, and the other AD_OUT_TIME_ keys below follow
     * the same style. Because keys are plain strings, "AD_OUT_TIME_MEDIA" and "ad_out_time_media"
     * would be two different fields, so keep the spelling exact.
     */
    String adOutTimeOutCurrentTimeKey = "AD_OUT_TIME_OUT_CURRENT_TIME";

    String sortKey = "sort";

    /**
     * 优惠券type
     */
    String couponTypeKey = "coupon_type";

    String magicuiVersionKey = "magicui_version";

    String adFilteringListKey = "AD_FILTERING_LIST";

    String dataCountKey = "data_count";

    /**
     * 动作指令字
     */
    String cmdKey = "cmd";

    /**
     * rom版本号
     */
    String romVersionKey = "rom_version";

    String t1Key = "t1";

    /**
     * 事件发生时间
     */
    String eventTimeKey = "event_time";

    String ppsTypeKey = "pps_type";

    /**
     * The video reports all put their values under this key within event 8817000047: 0 for load, 1
     * for play, 3 for connect and 4 for action.
     */
    String typeKey = "type";

    String t2Key = "t2";

    String countKey = "count";

    String taskNameKey = "task_name";

    String trackurlKey = "trackurl";

    String t3Key = "t3";

    String stageKey = "stage";

    String taskWaitTimeKey = "task_wait_time";

    /**
     * In the video reports this holds the string that CompressConfig.buildMsg returns for the
     * video bean.
     */
    String msgKey = "msg";

    String t4Key = "t4";

    /**
     * 渲染方式
     */
    String renderTypeKey = "render_type";

    String taskExecuteTimeKey = "task_execute_time";

    String errBodyKey = "err_body";

    String t5Key = "t5";

    String setTimeKey = "set_time";

    String taskWaitLimitKey = "task_wait_limit";

    /**
     * 应用列表
     */
    String installListKey = "install_list";

    String t6Key = "t6";

    String showTimeKey = "show_time";

    String taskExecuteLimitKey = "task_execute_limit";

    /**
     * 城市
     */
    String cityKey = "city";

    String t7Key = "t7";

    String closedActionKey = "closed_action";

    /**
     * 线程名称
     */
    String threadNameKey = "thread_name";

    String isRecommendKey = "is_recommend";

    String t8Key = "t8";

    String dnComponentStyleKey = "dn_component_style";

    String cheatTypeKey = "cheat_type";

    String sceneKey = "scene";

    String t9Key = "t9";

    String dpMethodKey = "dp_method";

    String upPressureKey = "up_pressure";

    /**
     * durationKey and adDurationKey below both resolve to "duration", so the two cannot be told
     * apart in a record.
     */
    String durationKey = "duration";

    String t10Key = "t10";

    String rewardSourceKey = "reward_source";

    String downPressureKey = "down_pressure";

    /**
     * Same value as durationKey.
     */
    String adDurationKey = "duration";

    String t11Key = "t11";

    /**
     * 未安装应用过滤
     */
    String uninstalleFilterKey = "uninstalle_filter";

    String viewClassKey = "view_class";

    String reasonKey = "reason";

    String t12Key = "t12";

    String installTypeKey = "install_type";

    /**
     * 按下位置x
     */
    String downTouchXKey = "down_touch_x";

    String sdkTypeKey = "sdk_type";

    String t13Key = "t13";

    String adOutMaxSensorKey = "ad_out_max_sensor";

    /**
     * 按下位置
     */
    String downTouchYKey = "down_touch_y";

    String cpPackageNameKey = "cp_package_name";

    String t14Key = "t14";

    /**
     * SDK渠道
     */
    String sdkChannelKey = "sdk_channel";

    /**
     * 是否支持压感
     */
    String supportsPressureKey = "supports_pressure";

    /**
     * 手机内存
     */
    String phoneMemorySizeKey = "phone_memory_size";

    String t13T6Key = "t13_t6";

    String mainPageKey = "main_page";

    String toolTypeKey = "tool_type ";

    String exTimeKey = "ex_time";

    String t10CallEndKey = "t10_callEnd";

    String jumpTimesKey = "jump_times";

    String resourceCacheFinishKey = "resource_cache_finish";

    /**
     * "type_1" is a different key from typeOneKey, whose value is the bare string "1". Choose
     * between them by value, not by name.
     */
    String type1Key = "type_1";

    String callEndOnResultKey = "callEnd_onResult";

    String clickTimesKey = "click_times";

    /**
     * 广告是否过期
     */
    String isAdExpiredKey = "is_ad_expired";

    String type2Key = "type_2";

    String t15Key = "t15";

    String detailTypeKey = "detail_type";

    String adExpirationTimeKey = "ad_expiration_time";

    String eventIdKey = "event_id";

    String t16Key = "t16";

    String trackEventKey = "track_event";

    /**
     * 摇一摇的摇动方式
     */
    String shakeModeKey = "shake_mode";

    String tKey = "t";

    String t17Key = "t17";

    String trackRecordIdKey = "track_record_id";

    /**
     * 摇一摇的摇动角度
     */
    String shakeAngleKey = "shake_angle";

    String pKey = "p";

    String t18Key = "t18";

    String startTypeKey = "start_type";

    /**
     * 震动的加速度
     */
    String shakeAccKey = "shake_acc";

    String sKey = "s";

    String locationPermissionKey = "location_permission";

    String urlTypeKey = "url_type";

    /**
     * 震动的时长
     */
    String shakeDurationKey = "shake_duration";

    String idKey = "id";

    /**
     * 应用列表权限授权
     */
    String installListPermissionKey = "install_list_permission";

    String autoOpenKey = "auto_open";

    String axisAngleXKey = "axis_angle_x";

    String timeChainKey = "time_chain";

    /**
     * 华为oaid是否限制广告跟踪
     */
    String hwOaidLimitKey = "hw_oaid_limit";

    String sdkVisitSrcKey = "sdk_visit_src";

    String axisAngleYKey = "axis_angle_y";

    /**
     * 第三方平台id
     */
    String thirdPlatformIdKey = "third_platform_id";

    /**
     * 耗时
     */
    String costTimeKey = "cost_time";

    /**
     * 荣耀oaid是否限制广告跟踪
     */
    String hnOaidLimitKey = "hn_oaid_limit";

    String visitSourceKey = "visit_source";

    String axisAngleZKey = "axis_angle_z";

    /**
     * 超时信息
     */
    String timeOutMessageKey = "time_out_message";

    String loadUrlKey = "load_url";

    String loadActionKey = "load_action";

    String abtestIdKey = "abtest_id";

    String allianceChannelInfoKey = "alliance_channel_info";

    /**
     * 错误码
     */
    String errorCodeKey = "error_code";

    /**
     * 开发者扩展字段
     */
    String developersExtraJsonKey = "developers_extra_json";

    /**
     * reward事件类型
     */
    String rewardEventKey = "reward_event";

    /**
     * 数据来源
     */
    String dataSourceKey = "data_source";

    /**
     * 图片加载源
     */
    String imageLoadSourceKey = "image_load_source";

    /**
     * 错误信息
     */
    String errorMsgKey = "error_msg";

    /**
     * The video reports put the bean's getPlayerSource() here and its getPlayAction() under
     * playActionKey, both converted with String.valueOf.
     */
    String playerSourceKey = "player_source";

    /**
     * 播放动作
     */
    String playActionKey = "play_action";

    String multipleRequestsIdKey = "multiple_requests_id";

    String cpPackageNameInitKey = "cp_package_name_init";

    /**
     * 媒体id
     */
    String mediaIdKey = "media_id";

    /**
     * 进度
     */
    String playProgressKey = "play_progress";

    /**
     * PlaybackKeys holds camelCase counterparts such as "currentSecond" and "currentPercent".
     * Those are different keys from the snake-case ones here, so use the group that matches the
     * record being built.
     */
    String currentSecondKey = "current_second";

    String supportAppDataKey = "support_app_data";

    String cpPackageNameReqKey = "cp_package_name_req";

    String gaidKey = "gaid";

    /**
     * 错误类型
     */
    String errorTypeKey = "error_type";

    String currentPercentKey = "current_percent";

    String code1Key = "code_1";

    String oaidKey = "oaid";

    String prepareTimeKey = "prepare_time";

    /**
     * scenesKey and scenesListKey both resolve to "scenes".
     */
    String scenesKey = "scenes";

    String requestStatusKey = "request_status";

    /**
     * 国家码
     */
    String countryCodeKey = "country_code";

    /**
     * 启动总耗时
     */
    String totalStartTimeKey = "total_start_time";

    /**
     * 恢复时长
     */
    String resumeTimeKey = "resume_time";

    /**
     * Same string as scenesKey.
     */
    String scenesListKey = "scenes";

    /**
     * The value is the digit string "1" itself, not a descriptive name.
     */
    String typeOneKey = "1";

    String mediaAdTypeKey = "media_ad_type";

    String adTypeKey = "ad_type";

    String loadTypeKey = "load_type";

    String adunitIdKey = "adunit_id";

    String adIpcConnectedKey = "ad_ipc_connected";

    /**
     * VideoConnectReport writes isBuildConnection() here as "true" or "false".
     */
    String bcKey = "bc";

    /**
     * Holds getConnectTimeOut() in string form in the connect report.
     */
    String ctoutKey = "ctout";

    /**
     * frhbt carries getHeadFirstTs() and frbbt below carries getBodyFirstTs(), both as strings in
     * the connect report.
     */
    String frhbtKey = "frhbt";

    String frbbtKey = "frbbt";

    /**
     * Put only when the bean's trace is non-empty, so a connect record without this key had a null
     * or empty trace.
     */
    String ptraceKey = "ptrace";

    /**
     * 摇一摇开关
     */
    String switchShakeKey = "switch_shake";

    String requestIdKey = "request_id";

    String clickTypeKey = "click_type";

    /**
     * Same value "click_sub_type" as clickSubTypeAltKey, so either constant names the same field.
     */
    String clickSubTypeKey = "click_sub_type";

    String mediaRequestIdKey = "media_request_id";

    String buttonKey = "button";

    /**
     * 广告唯一标识
     */
    String adIdKey = "ad_id";

    /**
     * Each video report fills this with the ad's getSequence() as a string.
     */
    String itemPosKey = "item_pos";

    /**
     * 应用包名字段
     */
    String appPackageKey = "app_package";

    /**
     * APP应用版本字段
     */
    String appVersionKey = "app_version";

    String channelInfoKey = "channel_info";

    String buttonDownloadModeKey = "button_download_mode";

    String graphicDownloadModeKey = "graphic_download_mode";

    String interactionDownloadModeKey = "interaction_download_mode";

    String interactionPageTypeKey = "interaction_page_type";

    /**
     * SDK版本号
     */
    String sdkVersionCodeKey = "sdk_version_code";

    String startToReleaseTimeKey = "start_to_release_time";

    /**
     * 当前播放器类型
     */
    String adPlayerTypeKey = "ad_player_type";

    String reserveStateKey = "reserve_state";

    /**
     * SDK版本号
     */
    String sdkVersionNameKey = "sdk_version_name";

    String bufferPositionKey = "buffer_position";

    String wechatVersionKey = "wechat_version";

    String templateIdKey = "template_id";

    /**
     * pps SDK版本号
     */
    String ppsSdkVersionCodeKey = "pps_sdk_version_code";

    /**
     * buffer数据百分比
     */
    String bufferPercentKey = "buffer_percent";

    String boxStyleKey = "box_style";

    String mediaBidModeKey = "media_bid_mode";

    /**
     * pps SDK版本号
     */
    String ppsSdkVersionNameKey = "pps_sdk_version_name";

    String preloadTcpStatusKey = "preload_tcp_status";

    /**
     * 背景颜色
     */
    String boxBackgroundColorKey = "box_background_color";

    String renderModeKey = "render_mode";

    String packageNameKey = "package_name";

    /**
     * 机型品牌
     */
    String brandTypeKey = "brand_type";

    /**
     * box方向
     */
    String boxOrientationKey = "box_orientation";

    /**
     * The value is lower-case "action_type". actionTypeCapKey further down is "action_Type", a
     * distinct string that differs only in case.
     */
    String actionTypeKey = "action_type";

    /**
     * 应用包的版本号
     */
    String packageVersionCodeKey = "package_version_code";

    String sameShowKey = "same_show";

    /**
     * 上报微信sdk版本
     */
    String wechatSdkVersionKey = "wechat_sdk_version";

    String operTypeKey = "oper_type";

    /**
     * 应用包的版本名称
     */
    String packageVersionNameKey = "package_version_name";

    String sortTypeKey = "sort_type";

    String rewardActionKey = "reward_action";

    String deleteTypeKey = "delete_type";

    String mmsVersionCodeKey = "mms_version_code";

    String sortResultKey = "sort_result";

    String landingPageTypeKey = "landing_page_type";

    String downTouchPointXKey = "down_touch_point_x";

    String mmsVersionNameKey = "mms_version_name";

    String adCountKey = "ad_count";

    String newLandingPageTypeKey = "new_landing_page_type";

    String downTouchPointYKey = "down_touch_point_y";

    String adskitVersionNameKey = "adskit_version_name";

    String codeKey = "code";

    String promotionPurposeKey = "promotion_purpose";

    String upTouchPointXKey = "up_touch_point_x";

    String adskitVersionCodeKey = "adskit_version_code";

    String thirdAppIdKey = "third_app_id";

    String pkgTypeKey = "pkg_type";

    String upTouchPointYKey = "up_touch_point_y";

    /**
     * 异常信息
     */
    String exceptionMessageKey = "exception_message";

    String adOutTimeCloudKey = "AD_OUT_TIME_CLOUD";

    /**
     * 地址
     */
    String addressKey = "address";

    /**
     * 按下时的压力值
     */
    String touchPressureDownKey = "touch_pressure_down";

    String exceptionClassNameKey = "exception_class_name";

    String adOutTimeMediaKey = "AD_OUT_TIME_MEDIA";

    String geoKey = "geo";

    String touchPressureUpKey = "touch_pressure_up";

    /**
     * 设备的模型
     */
    String modelKey = "model";

    String adOutTimeDecisionKey = "AD_OUT_TIME_DECISION";

    String providerKey = "provider";

    /**
     * 操作类型
     */
    String actionTypeCapKey = "action_Type";

    /**
     * 当前屏幕的宽度
     */
    String screenWidthKey = "screen_width";

    String adOutTimeConsumeCloudKey = "AD_OUT_TIME_CONSUME_CLOUD";

    /**
     * 数据类型
     */
    String dataTypeKey = "dataType";

    /**
     * Same string as clickSubTypeKey.
     */
    String clickSubTypeAltKey = "click_sub_type";

    /**
     * 当前屏幕的高度
     */
    String screenHeightKey = "screen_height";

    String adOutTimeConsumeClientKey = "AD_OUT_TIME_CONSUME_CLIENT";

    /**
     * 关键词
     */
    String keyTermsKey = "key_terms";

    String ipcEventCodeKey = "ipc_event_code";

    /**
     * os版本
     */
    String osVersionKey = "os_version";

    String adOutTimeReqTimeKey = "AD_OUT_TIME_REQ_TIME";

    String indexKey = "index";

    String foldStatusKey = "fold_status";

    String networkTypeKey = "network_type";

    String adOutTimeResTimeKey = "AD_OUT_TIME_RES_TIME";

    /**
     * 结果
     */
    String resultKey = "result";

    String foldAssetsKey = "fold_assets";

    /**
     * Nested interface fields are also implicitly public static final, so reach them as
     * ReportKeys.AuctionKeys.winPriceKey.
     */
    interface AuctionKeys {
        String biddingTypeKey = "bidding_type";

        /**
         * Same value "reason" as the top-level reasonKey, so both constants name one field.
         */
        String reasonKey = "reason";

        String srcKey = "src";

        /**
         * 竞胜价格
         */
        String winPriceKey = "win_price";

        /**
         * 最高竞败价格
         */
        String highestLossPriceKey = "highest_loss_price";

        /**
         * 竞胜广告包名
         */
        String winPkgKey = "win_pkg";
    }

    /**
     * These names are camelCase, unlike the top-level snake-case keys. For example, dpMethodKey
     * here is "dpMethod" while the top-level one is "dp_method".
     */
    interface PlaybackKeys {
        String currentSecondKey = "currentSecond";

        String currentPercentKey = "currentPercent";

        String dpTypeKey = "dpType";

        /**
         * Identical to the top-level sceneKey value "scene".
         */
        String sceneKey = "scene";

        String resumeTimeKey = "resumeTime";

        String dpMethodKey = "dpMethod";

        String clickSubTypeKey = "clickSubType";

        /**
         * The value here is "installType", while the top-level key is "install_type".
         */
        String installTypeKey = "installType";
    }
}
