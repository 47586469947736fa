/*
 * Collects the string keys used in Bundles passed along the ads IPC chain, grouped by topic into
 * nested interfaces. Interface fields are implicitly public static final, so each key is a
 * compile-time constant inlined where it is used. The string value is what matters at run time,
 * and changing one breaks agreement with any side still using the old value.
 */
package com.hihonor.mms.ads.ipc;

import androidx.annotation.Keep;

@Keep
public interface Param {

    /**
     * This group and AdRequestParam, CacheParam, CarouselParam, MeasureParam and ViewParam use
     * snake_case values without the key_ prefix. AdEventParam, RewardParam and most of CommonParam
     * use the key_ prefix.
     */
    public interface ActivityParam {
        public static final String activityAdSixFactorKey = "activity_ad_six_factor";
        public static final String activityInterstitialKey = "activity_interstitial";
        public static final String activityRewardKey = "activity_reward";
    }

    public interface AdEventParam {
        public static final String adClickedKey = "key_ad_clicked";
        public static final String adClosedKey = "key_ad_closed";
        public static final String adImpressionFailedKey = "key_ad_impression_failed";
        public static final String adImpressionKey = "key_ad_impression";
        public static final String adSkipKey = "key_ad_skip";
        public static final String miniAppStartedKey = "key_mini_app_started";
    }

    public interface AdRequestParam {
        public static final String adSlotKey = "ad_slot";
        public static final String clientRequestIdKey = "client_request_id";
        public static final String extraDataKey = "extra_data";
        public static final String ifOnlyOneAdInfoKey = "if_only_one_ad_info";
        public static final String isSupportPreCacheKey = "is_support_pre_cache";
    }

    public interface CacheParam {
        public static final String adCacheCountKey = "ad_cache_count";
    }

    public interface CarouselParam {
        public static final String carouselSpeedKey = "box_carousel_speed";
    }

    public interface CommonParam {
        public static final String adActionTypeKey = "key_ad_action_type";
        public static final String adTypeKey = "key_adtype";
        public static final String adUnitIdKey = "key_ad_unit_id";
        public static final String aggRequestDataKey = "agg_request_data";
        public static final String baseAdKey = "key_basead";
        public static final String clickSceneKey = "key_click_scene";
        public static final String clickSourceKey = "key_click_source";
        public static final String classKey = "key_class";
        /**
         * These two equal the literals PPSCompressInterceptor reads in sendCmd: a boolean under
         * key_compress_flag that decides whether the string under key_content is uncompressed.
         */
        public static final String compressFlagKey = "key_compress_flag";
        public static final String contentKey = "key_content";
        public static final String forcePromotionPurposeKey = "key_force_promotion_purpose";
        public static final String hnAdConfigKey = "key_hn_adconfig";
        public static final String isOnlyReportRewardPointKey = "key_is_only_report_reward_point";
        public static final String isReportRewardPointKey = "key_is_report_reward_point";
        public static final String isStartAppKey = "key_is_start_app";
        public static final String jumpSceneKey = "key_jump_scene";
        public static final String keyIpcConnected = "key_ipc_connected";
        public static final String keyPid = "key_pid";
        public static final String keyPkg = "key_pkg";
        public static final String mapKey = "key_map";
        /**
         * Unlike most keys here, platFormId, token and version carry no key_ prefix and must keep
         * that exact spelling and case.
         */
        public static final String platformIdKey = "platFormId";
        public static final String positionKey = "key_position";
        public static final String rewardItemKey = "key_reward_item";
        public static final String sceneKey = "key_scene";
        public static final String sdkContextKey = "key_sdkcontext";
        public static final String timeGetBinderKey = "key_time_get_binder";
        /**
         * PpsCommonServiceApiInterceptor reads an elapsedRealtime start stamp under
         * timeMonitorStarKey and writes the measured cost under timeMonitorPicKey. It then stamps
         * result bundles under timeMonitorStarKey again.
         */
        public static final String timeMonitorCostKey = "key_time_monitor_cost";
        public static final String timeMonitorPicKey = "key_time_monitor_pic";
        public static final String timeMonitorStarKey = "key_time_monitor_star";
        public static final String tokenKey = "token";
        public static final String versionKey = "version";
        public static final String viewInfoKey = "key_viewinfo";
        public static final String visibleKey = "key_visible";
    }

    public interface MeasureParam {
        public static final String measureHeightKey = "measure_height";
        public static final String measureWeightKey = "measure_weight";
    }

    public interface RewardParam {
        public static final String rewardAdOpenKey = "key_reward_ad_open";
        public static final String rewardCloseKey = "key_reward_ad_close";
        public static final String rewardedKey = "key_rewarded";
        public static final String videoErrorKey = "key_video_error";
    }

    public interface ViewParam {
        public static final String baseAdViewKey = "base_ad_view";
        public static final String jumpButtonKey = "jump_button";
        public static final String picViewKey = "pic_view";
    }
}
