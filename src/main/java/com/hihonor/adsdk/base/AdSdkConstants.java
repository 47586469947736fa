/*
 * Groups fixed constants for the ad SDK into nested interfaces: three top-level strings, many
 * small int or String code sets with members named VALUE_ plus a number, and sets of header names,
 * storage keys, log tags, platform tags and API path strings. Every field is implicitly public
 * static final, and each is a compile-time constant, so the Java compiler copies its value into
 * every class that reads it; a changed value reaches those classes only once they are recompiled.
 * The same number often recurs across groups, so a bare int or string identifies nothing unless
 * the caller knows which group it came from.
 */
package com.hihonor.adsdk.base;

/**
 * Nested interfaces are implicitly public and static, so each group is reached as
 * AdSdkConstants.Group.NAME with no instance; none of them is an enum, so nothing checks that a
 * value passed around belongs to the group it is meant for.
 */
public interface AdSdkConstants {
    /**
     * Kept as text rather than a number; String.equals is case-sensitive, so a lowercase "cn"
     * would not match it.
     */
    String COUNTRY_CODE = "CN";
    String OS_NAME = "android";
    /**
     * Held as a String of 19 digits: that exceeds the int range of about 2.1e9, though it would
     * fit in a long (max about 9.22e18), so as text it is compared with equals and never parsed.
     */
    String DEFAULT_ID = "1640545857217757184";

    /**
     * Declares -1, 0, 1 and 2, exactly the same four numbers as NetErrorCode, so a returned -1
     * means something only relative to the group the caller checks it against.
     */
    interface ReturnCode {
        int VALUE_MINUS_1 = -1;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    /**
     * LoadState2, ShowState, CacheState and PriorityLevel each declare exactly 0, 1 and 2.
     */
    interface LoadState2 {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    /**
     * Values jump from 0 straight to 1001 and 1002, so a range test such as value <= 2 would
     * reject both non-zero members.
     */
    interface AdCategory {
        int VALUE_0 = 0;
        int VALUE_1001 = 1001;
        int VALUE_1002 = 1002;
    }

    /**
     * These codes are Strings, not ints: a caller holding the number 1 must convert it first, and
     * must compare with equals, since == on Strings tests object identity rather than text.
     */
    interface ActionCode {
        String VALUE_1 = "1";
        String VALUE_2 = "2";
        String VALUE_3 = "3";
        String VALUE_4 = "4";
        String VALUE_5 = "5";

    }

    interface SourceType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    interface ShowState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    interface OptionFlag {
        int VALUE_1 = 1;
        int VALUE_0 = 0;
    }

    /**
     * SwitchValue, StringFlag, YesNoString and StatusFlag all hold the same two strings "0" and
     * "1".
     */
    interface SwitchValue {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
    }

    interface SingleFlag {
        int VALUE_1 = 1;
    }

    interface ThreeStepState {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    /**
     * Declares 1, 2 and 4 with no 3; being distinct powers of two, they stay separable if
     * OR-combined, for example 1 | 4 = 5 and 5 & 4 = 4 while 5 & 2 = 0.
     */
    interface BidType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_4 = 4;
    }

    interface ReportStage {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
    }


    interface PriorityLevel {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }



    /**
     * NONE is -1, the same number as NoneValue.NONE; the rest of the group runs 0 to 4 with no
     * gaps.
     */
    interface ErrorCode2 {
        int NONE = -1;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
    }

    /**
     * Runs 0 to 5 without gaps, one member short of EventCode, which reaches 6.
     */
    interface EventType2 {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
    }

    interface SwitchState {
        int OFF = 0;
        int ON = 1;
    }

    /**
     * VALUE_1 here is the exact string GlobalSettingsConfig.isSettingEnabled compares a stored
     * setting against.
     */
    interface StringFlag {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
    }

    /**
     * Declares 0 to 9, then 12, 14 and 108 to 110, with 10, 11 and 13 absent; 108 to 110 also
     * appear in StatusCode, so equal numbers from the two groups cannot be told apart by value.
     */
    interface ApiErrorCode {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
        int VALUE_8 = 8;
        int VALUE_9 = 9;
        int VALUE_12 = 12;
        int VALUE_14 = 14;
        int VALUE_108 = 108;
        int VALUE_109 = 109;
        int VALUE_110 = 110;
    }

    /**
     * Mixes small codes -1 to 5 with 103 and 10000 to 10003; VALUE_10003 is the same number as
     * ServerErrorCode.CODE_10003.
     */
    interface SdkErrorCode {
        int VALUE_MINUS_1 = -1;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_103 = 103;
        int VALUE_10000 = 10000;
        int VALUE_10001 = 10001;
        int VALUE_10002 = 10002;
        int VALUE_10003 = 10003;
    }

    /**
     * Lists 1 before 0, as OptionFlag and InstallState do; declaration order has no effect on
     * plain int fields.
     */
    interface AuthState {
        int VALUE_1 = 1;
        int VALUE_0 = 0;
    }

    interface PlacementType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    interface NetworkState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface ServiceState2 {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    /**
     * Names embed their values, including CODE_MINUS_3 for -3; the members are out of numeric
     * order, which changes nothing since interface fields carry no ordinal.
     */
    interface ServerErrorCode {
        int CODE_10006 = 10006;
        int CODE_10004 = 10004;
        int CODE_111 = 111;
        int CODE_401 = 401;
        int CODE_10003 = 10003;
        int CODE_MINUS_3 = -3;
    }

    interface CacheState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    interface ResultFlag {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface UpdateFlag {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface PermissionState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface OpenState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface InstallState {
        int VALUE_1 = 1;
        int VALUE_0 = 0;
    }

    /**
     * Declares only 0, 1, 2, 4 and 7.
     */
    interface PlaybackState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_4 = 4;
        int VALUE_7 = 7;
    }

    /**
     * DownloadState, BannerState and SplashState each declare exactly -1, 1 and 2, with no 0
     * member.
     */
    interface DownloadState {
        int VALUE_MINUS_1 = -1;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    interface ExposureState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface ClickState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface VisibilityState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface DefaultValue {
        int VALUE_0 = 0;
    }

    interface CrashFlag {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    /**
     * The only group with a -2 member; it runs -2 to 1.
     */
    interface CallbackCode {
        int VALUE_MINUS_2 = -2;
        int VALUE_MINUS_1 = -1;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    /**
     * Declared in the order 1, 3, 2, 4, 5; the set is simply 1 to 5, as the listing order carries
     * no meaning.
     */
    interface PositionType {
        int VALUE_1 = 1;
        int VALUE_3 = 3;
        int VALUE_2 = 2;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
    }


    /**
     * Lowercase words held as Strings; because equals is case-sensitive, "App" would not equal
     * APP.
     */
    interface PluginType2 {
        String APP = "app";
        String PLUGIN = "plugin";
    }


    /**
     * PrivacyState and ResponseCode hold the same three strings "0", "1" and "2".
     */
    interface PrivacyState {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
        String VALUE_2 = "2";
    }


    interface AdSlotType {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_5 = 5;
    }


    interface ReqType {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
    }

    interface MarketType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    /**
     * Repeats SwitchState exactly: OFF is 0 and ON is 1 in both.
     */
    interface ToggleState {
        int OFF = 0;
        int ON = 1;
    }
    /**
     * String codes "1000", "-1", "0", "2" and "3", with no "1"; being text, "-1" is matched with
     * equals unless the caller parses it.
     */
    interface AdResultCode {
        String CODE_1000 = "1000";
        String CODE_MINUS_1 = "-1";
        String CODE_0 = "0";
        String CODE_2 = "2";
        String CODE_3 = "3";

    }
    interface EnableFlag {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    /**
     * Three Android package names held as exact strings; a package-name comparison must match the
     * whole text and its case, since a prefix or a differently cased name is not equal.
     */
    interface BlockedPackages {
        String BAIDU_SEARCHBOX = "com.baidu.searchbox";
        String ALIPAY_GPHONE = "com.eg.android.AlipayGphone";
        String TENCENT_MM = "com.tencent.mm";
    }

    /**
     * CacheFlag, LoadFlag and InitFlag each hold the same three values -1, 0 and 1.
     */
    interface CacheFlag {
        int VALUE_MINUS_1 = -1;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface NetErrorCode {
        int VALUE_MINUS_1 = -1;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    interface RewardState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    /**
     * Single-member group whose NONE is -1, the same number as ErrorCode2.NONE.
     */
    interface NoneValue {
        int NONE = -1;
    }

    /**
     * Runs 0 to 6 without gaps.
     */
    interface EventCode {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
    }

    interface BannerState {
        int VALUE_MINUS_1 = -1;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    interface SplashState {
        int VALUE_MINUS_1 = -1;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }


    interface ReadyState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface RequestResult {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }





    interface DisplayMode {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    interface YesNoString {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
    }

    interface DeviceFlag {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface SdkFlag {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface ScreenFlag {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    /**
     * Short lowercase platform tags matched as exact strings, so "HN" would not equal HN.
     */
    interface MediationPlatform {
        String HN = "hn";
        String CSJ = "csj";
        String YLH = "ylh";
        String MEDIATION = "mediation";
    }

    interface StatusFlag {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
    }

   /**
    * Two name strings followed by five nine-digit identifiers kept as text, so they are compared
    * with equals rather than as numbers.
    */
   interface AdPlatformIds {
        String AD_PLATFORM = "AdPlatform";
        String AD_PLATFORM_SDK = "ad-platform-sdk";
        String ID_900000196 = "900000196";
        String ID_900000701 = "900000701";
        String ID_900000700 = "900000700";
        String ID_900000699 = "900000699";
        String ID_900001057 = "900001057";
    }

    /**
     * ImageType declares 1 to 3 and ImageFormat 3 to 5, so the two groups share only the number 3.
     */
    interface ImageType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    /**
     * Declares 0, 1 and 3, skipping 2.
     */
    interface VideoType {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_3 = 3;
    }

    /**
     * Declared in three runs, 27 to 34, then 1 to 26, then 35 to 42; together they cover every
     * integer from 1 to 42 exactly once, and the listing order has no effect on the values.
     */
    interface ExtendedCode {
        int VALUE_27 = 27;
        int VALUE_28 = 28;
        int VALUE_29 = 29;
        int VALUE_30 = 30;
        int VALUE_31 = 31;
        int VALUE_32 = 32;
        int VALUE_33 = 33;
        int VALUE_34 = 34;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
        int VALUE_8 = 8;
        int VALUE_9 = 9;
        int VALUE_10 = 10;
        int VALUE_11 = 11;
        int VALUE_12 = 12;
        int VALUE_13 = 13;
        int VALUE_14 = 14;
        int VALUE_15 = 15;
        int VALUE_16 = 16;
        int VALUE_17 = 17;
        int VALUE_18 = 18;
        int VALUE_19 = 19;
        int VALUE_20 = 20;
        int VALUE_21 = 21;
        int VALUE_22 = 22;
        int VALUE_23 = 23;
        int VALUE_24 = 24;
        int VALUE_25 = 25;
        int VALUE_26 = 26;
        int VALUE_35 = 35;
        int VALUE_36 = 36;
        int VALUE_37 = 37;
        int VALUE_38 = 38;
        int VALUE_39 = 39;
        int VALUE_40 = 40;
        int VALUE_41 = 41;
        int VALUE_42 = 42;
    }

    interface LevelCode {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    interface ConsentState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface RetryState {
        int VALUE_1 = 1;
        int VALUE_MINUS_1 = -1;
    }

    /**
     * All values are lowercase with an x- prefix; renaming a constant only touches source, but
     * changing its text changes the name every user of it works with.
     */
    interface HeaderName {
        String X_APP_VERSION = "x-app-version";
        String X_OAID = "x-oaid";
        String X_OAID_HONOR = "x-oaid-honor";
        String X_PKG_NAME = "x-pkg-name";
        String X_RA_NONCE = "x-ra-nonce";
        String X_RA_TIMESTAMP = "x-ra-timestamp";
        String X_REQUEST_ID = "x-request-id";
        String X_SIGN_TYPE = "x-sign-type";
        String X_SP_ID = "x-sp-id";
        String X_TOKEN = "x-token";
        String X_VISIT_MARK = "x-visit-mark";
        String X_DYEING_TAG = "x-dyeing-tag";
    }

    interface TrackState {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    /**
     * Runs 0 to 6, then 107 to 111; 108 to 110 coincide with ApiErrorCode members and 111 with
     * ServerErrorCode.CODE_111.
     */
    interface StatusCode {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_107 = 107;
        int VALUE_108 = 108;
        int VALUE_109 = 109;
        int VALUE_110 = 110;
        int VALUE_111 = 111;
    }

    /**
     * Declares 0 to 6 and 9 to 12; 7 and 8 are absent.
     */
    interface ReportCode {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_9 = 9;
        int VALUE_10 = 10;
        int VALUE_11 = 11;
        int VALUE_12 = 12;
    }

    /**
     * Starts at 4: it declares 4, 5, 6 and 9 to 15, with no 7 or 8.
     */
    interface AppStatus {
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_9 = 9;
        int VALUE_10 = 10;
        int VALUE_11 = 11;
        int VALUE_12 = 12;
        int VALUE_13 = 13;
        int VALUE_14 = 14;
        int VALUE_15 = 15;
    }

    interface ErrorLevel {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    interface StepCode {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }

    /**
     * Uppercase hyphenated tags whose constant names mirror the values with hyphens turned into
     * underscores.
     */
    interface LogEvent {
        String MEDIA_ADS_REQ = "MEDIA-ADS-REQ";
        String MEDIA_ADS_FAILED = "MEDIA-ADS-FAILED";
        String SDK_RETRUN_CACHEADS = "SDK-RETRUN-CACHEADS";
        String SDK_ADS_REQ = "SDK-ADS-REQ";
        String ADS_QRY_RESULT = "ADS-QRY-RESULT";
        String ADUNIT_IMP_FAILED = "ADUNIT-IMP-FAILED";
    }

    /**
     * Five keys in snake_case and IS_ADS_KIT_APP_MODE in camelCase; data saved under a key is
     * found again only through the identical string, so changing a value here detaches it from
     * anything written under the old text.
     */
    interface StorageKey {
        String REPORT_INSTALLED_TIME = "report_installed_time";
        String KEY_SDK_INIT_INFO = "key_sdk_init_info";
        String KEY_SDK_INIT_TIME = "key_sdk_init_time";
        String KEY_SEC_INFO_STR = "key_sec_info_str";
        String KEY_SEC_INFO_TIME = "key_sec_info_time";
        String IS_ADS_KIT_APP_MODE = "isAdsKitAppMode";
    }

    interface RequestParamKey {
        String KEYWORDS = "keywords";
        String TARGET_PKG_NAME = "targetPkgName";
    }

    interface AdUnitType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    interface ConnectionType {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
    }

    interface LoadFlag {
        int VALUE_MINUS_1 = -1;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface InitFlag {
        int VALUE_MINUS_1 = -1;
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    interface OrientationType {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
    }

    interface ImageFormat {
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
    }

    /**
     * DEEP_LINK and PKG_NAME use camelCase values, the other three plain lowercase words.
     */
    interface MessageKey {
        String COMMAND = "command";
        String CODE = "code";
        String MSG = "msg";
        String DEEP_LINK = "deepLink";
        String PKG_NAME = "pkgName";
    }

    interface ClickFlag {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    /**
     * Go by the values, not the names: VALUE_0 and VALUE_2 are both 0, VALUE_3 is 2 and VALUE_4 is
     * 3.
     */
    interface ActionType {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 0;
        int VALUE_3 = 2;
        int VALUE_4 = 3;
    }

    interface AdEventCode {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
        int VALUE_8 = 8;
        int VALUE_9 = 9;
        int VALUE_10 = 10;
        int VALUE_11 = 11;
        int VALUE_12 = 12;
    }

    interface ChannelId {
        String VALUE_1 = "1";
        String VALUE_2 = "2";
    }

    interface ConfigFlag {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    /**
     * Runs 0 to 4 with no gaps, the same numbers as ReqType and ConnectionType.
     */
    interface AdFormat {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
    }

    interface BinaryFlag {
        int VALUE_0 = 0;
        int VALUE_1 = 1;
    }

    /**
     * Codes are the strings "0" to "3" and must be matched with equals, not ==.
     */
    interface AgeRange {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
        String VALUE_2 = "2";
        String VALUE_3 = "3";
    }

    /**
     * Runs 1 to 7 with no gaps and no 0 member.
     */
    interface ReportType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
        int VALUE_4 = 4;
        int VALUE_5 = 5;
        int VALUE_6 = 6;
        int VALUE_7 = 7;
    }

    /**
     * Only 0 and 2 are declared; there is no 1.
     */
    interface ModeFlag {
        int VALUE_0 = 0;
        int VALUE_2 = 2;
    }

    interface ResponseCode {
        String VALUE_0 = "0";
        String VALUE_1 = "1";
        String VALUE_2 = "2";
    }


     /*  api的path地址  */
   interface ApiPath {
        /**
         * 初始化api path
         */
        String API_INIT = "/api/ad-media/v1/sdk/init";
        /**
         * 应用对应的广告位请求api path
         *
         * @deprecated 已弃用
         */
        @Deprecated
        String API_ADS_V1 = "/api/ad-media/v1/sdk/ads";

        /**
         * V2，应用对应的广告位请求api path
         */
        String API_ADS_V2 = "/api/ad-media/v2/sdk/ads";

        /**
         * 媒体日志api path
         */
        String API_WORKFLOW = "/api/ad-bizlog/v1/media/workflow";
        /**
         * 媒体转化上报api path
         */
        String API_CONVERSION = "/api/ad-tracking/v1/adsKit-conversion";
    }
}
