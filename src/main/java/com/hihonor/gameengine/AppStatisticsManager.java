/*
 * Turns app, widget, dialog, ad, payment, login and game-launch activity into count events and
 * sends them to the statistics provider looked up under "statistics". The class is a holder-based
 * singleton. Nearly every public method builds a fresh string map and passes it through the
 * recordCountEvent overloads, which end at the provider. Many ad, payment and download events read
 * the shared dl_id from HAStatisticsHelper, and recordGameLaunch replaces that id, so launch must
 * be recorded before the events meant to carry the new id. The constructor also registers a
 * callback so cloud API failures come back here as API-error events.
 */
package com.hihonor.gameengine;

import android.text.TextUtils;

import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.provider.GlobalContext;
import com.hihonor.gameengine.common.provider.ProviderManager;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.gameengine.hastatistics.HAStatisticsEventId;
import com.hihonor.gameengine.hastatistics.HAStatisticsHelper;
import com.hihonor.gameengine.hastatistics.HAStatisticsParams;
import com.hihonor.gameengine.widgets.appwidget.WidgetGameData;
import com.hihonor.pkiauth.pki.interceptor.CloudHeaderSignInterceptor;
import com.hihonor.pkiauth.pki.response.AlgoInfo;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.pkiauth.pki.response.appconfig.PopupBubbleConfig;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.brivirel.common.utils.AdUtil;
import org.brivirel.features.ad.impl.EngineAdType;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.menubar.GameTitleTabView;
import org.brivirel.log.HLog;
import org.brivirel.statistics.StatisticsHelper;
import org.brivirel.statistics.StatisticsProvider;

/**
 * Both the event-id and parameter-name interfaces are implemented only so their constants can be
 * used without qualification. Mutable state is limited to the ad-SDK deferral flag and status,
 * plus the lazily registered API reporter. Nothing is synchronized, so concurrent calls to
 * recordInitAdSdk can interleave.
 */
@Deprecated
public class AppStatisticsManager implements HAStatisticsEventId, HAStatisticsParams {
    /**
     * The log tag string differs from the class name, so log filters must match this literal value
     * rather than the class name.
     */
    private static final String TAG = "PlatformStatisticsManager";
    /**
     * Kept as a field so registerApiExceptionReporter runs its registration only once per
     * instance; the same lambda object is what the interceptor holds.
     */
    private CloudHeaderSignInterceptor.APIExceptionEventReporter mAPIExceptionEventReporter;

    //广告sdk初始化状态
    public String initAdSdkStatus = null;
    /**
     * Set by recordInitAdSdk the first time it is called before any source info exists. It lets
     * the public initAdSdkStatus field keep that status for a later call. Nothing in this class
     * clears it.
     */
    private boolean sourceInfoPending = false;

    /**
     * Resolved once, when the singleton is built; field initializers run before the constructor
     * body. If the lookup returns null, every event is dropped silently in the three-argument
     * recordCountEvent.
     */
    private StatisticsProvider mStatisticsProvider =
            ProviderManager.getDefault().getProvider("statistics");
    /**
     * Truncation limits in characters for reportInnerJSErrorEvent: 2048 for the message and 4096
     * for the stack.
     */
    private static final int MAX_ERROR_MSG_LENGTH = 2 * 1024;
    private static final int MAX_ERROR_STACK_LENGTH = 4 * 1024;

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE on the first access to
     * DefaultHolder, which is the first getDefault call, and class initialization makes that
     * creation happen exactly once across threads.
     */
    public static class DefaultHolder {
        public static final AppStatisticsManager INSTANCE = new AppStatisticsManager();

        private DefaultHolder() {

        }
    }

    /**
     * Every internal cross-call, such as the API reporter lambda and the game-show follow-ups,
     * goes through this accessor, so they all reach the same instance.
     */
    public static AppStatisticsManager getDefault() {
        return DefaultHolder.INSTANCE;
    }

    // 注册cloud-auth上报api，签名、网络、内部服务，捕获异常，上报
    private void registerApiExceptionReporter() {
        if (mAPIExceptionEventReporter == null) {
            mAPIExceptionEventReporter = (errorCode, errorMsg, apiName) -> AppStatisticsManager.getDefault()
                .recordApiErrorEvent(errorCode, errorMsg, apiName);
            CloudHeaderSignInterceptor.Companion.setSAPIExceptionEventReporter(mAPIExceptionEventReporter);
        }
    }

    private AppStatisticsManager() {
        // Registering here means merely touching the singleton is enough to route cloud API
        // failures into EVENT_API_ERROR. No caller has to opt in separately.
        registerApiExceptionReporter();
    }

    /**
     * widgetType is sent as its decimal string; for example, 3 becomes "3". There is no source
     * info, so the provider receives null for it.
     */
    public void reportWidgetEnabledEvent(int widgetType) {
        Map<String, String> params = new HashMap<>();
        params.put("widgetType", String.valueOf(widgetType));
        recordCountEvent(EVENT_WIDGET_ENABLED, params);
    }

    public void reportWidgetDisabledEvent(int widgetType) {
        Map<String, String> params = new HashMap<>();
        params.put("widgetType", String.valueOf(widgetType));
        recordCountEvent(EVENT_WIDGET_DISABLED, params);
    }

    /**
     * Item position is converted to one-based: itemPos 0 is reported as "1". widgetGameData is
     * dereferenced without a null check, so it must be non-null, while gameInfo may be null and
     * then leaves out the game fields and the rpk package in the source info. duration is filled
     * only when isCache is non-zero, otherwise it is sent as an empty string. The source info
     * always names the fixed quick-game package as the originating app.
     */
    public void recordWidgetGamesShowEvent(String pageType, String widgetTypes, int itemPos, QuickGameInfo gameInfo,
        String tracking_parameter, int isCache, WidgetGameData widgetGameData) {
        Map<String, String> params = new HashMap<>();
        params.put("gameItemPos", String.valueOf(itemPos + 1));
        if (gameInfo != null) {
            params.put("gameAppName", gameInfo.getAppName());
            params.put("rpkPackage", gameInfo.getPackageName());
            params.put("cateId", gameInfo.getCateId());
            params.put("ex_item_report_info", gameInfo.getExItemReportInfo());
        }
        params.put("pageType", pageType);
        params.put("widgetType", widgetTypes);
        params.put("tracking_parameter", tracking_parameter);
        params.put("is_preload", "0");
        params.put("is_cache", isCache + "");
        params.put("flow_type", widgetGameData.getFlowType() + "");
        params.put("duration", isCache != 0 ? (widgetGameData.getPlayTime() + "") : "");
        params.put("sale_type", widgetGameData.getSaleType());
        params.put("sale_style", widgetGameData.getSaleStyle());
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setFromAppPackage("com.hihonor.quickgame");
        if (gameInfo != null) {
            sourceInfo.setRpkPackage(gameInfo.getPackageName());
        }
        recordCountEvent(EVENT_WIDGET_GAME_SHOW, sourceInfo, params);
    }

    /**
     * Unlike the show event, flow_type is derived from isCache: 0 gives "1" and anything else
     * gives "2". duration comes from the game info's play time only when the entry is cached and
     * gameInfo exists. sale_type and sale_style become "1" when getSalePoint() is non-empty and ""
     * otherwise, which requires getSalePoint() to be non-null whenever gameInfo is given.
     */
    public void recordWidgetGamesClickEvent(String pageType, String widgetTypes, int itemPos, QuickGameInfo gameInfo,
        String tracking_parameter, int isCache) {
        Map<String, String> params = new HashMap<>();
        params.put("gameItemPos", String.valueOf(itemPos + 1));
        if (gameInfo != null) {
            params.put("gameAppName", gameInfo.getAppName());
            params.put("rpkPackage", gameInfo.getPackageName());
            params.put("cateId", gameInfo.getCateId());
        }
        params.put("pageType", pageType);
        params.put("widgetType", widgetTypes);
        params.put("tracking_parameter", tracking_parameter);
        params.put("is_preload", "0");
        params.put("is_cache", isCache + "");
        params.put("flow_type", isCache == 0 ? "1" : "2");
        params.put("duration", (isCache == 0 || gameInfo == null) ? "" : (gameInfo.getmPlayTime() + ""));
        if (gameInfo != null) {
            params.put("sale_type", gameInfo.getSalePoint().isEmpty() ? "" : "1");
            params.put("sale_style", gameInfo.getSalePoint().isEmpty() ? "" : "1");
            params.put("ex_item_report_info", gameInfo.getExItemReportInfo());
        }
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setFromAppPackage("com.hihonor.quickgame");
        if (gameInfo != null) {
            sourceInfo.setRpkPackage(gameInfo.getPackageName());
        }
        recordCountEvent(EVENT_WIDGET_GAME_CLICK, sourceInfo, params);
    }

    /**
     * Only page, widget and click type are sent; the recordCountEvent call passes null for source
     * info, so the locally built SourceInfo does not reach the provider.
     */
    public void recordWidgetGamesClickOtherEvent(String pageType, String widgetTypes, int clickType) {
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType);
        params.put("widgetType", widgetTypes);
        params.put("clickType", "" + clickType);
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setFromAppPackage("com.hihonor.quickgame");
        recordCountEvent(EVENT_WIDGET_GAME_CLICK_OTHER, null, params);
    }

    /**
     * Over-long text is cut to its leading characters before reporting, and null values skip
     * truncation and are sent as null. For example, a 5000-character stack keeps characters 0 to
     * 4095, and a 2048-character message is kept whole, because only lengths strictly above the
     * limit are cut.
     */
    public void reportInnerJSErrorEvent(int errorCode, String errorMsg, String errorStack) {
        if (errorMsg != null && errorMsg.length() > MAX_ERROR_MSG_LENGTH) {
            errorMsg = errorMsg.substring(0, MAX_ERROR_MSG_LENGTH);
        }
        if (errorStack != null && errorStack.length() > MAX_ERROR_STACK_LENGTH) {
            errorStack = errorStack.substring(0, MAX_ERROR_STACK_LENGTH);
        }
        Map<String, String> params = new HashMap<>();
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_msg", errorMsg);
        params.put("errorStack", errorStack);
        recordCountEvent(EVENT_INNER_JS_ERROR, params);
    }

    /**
     * Convenience form for callers without a stack; the errorStack entry is present with a null
     * value.
     */
    public void reportInnerJSErrorEvent(int errorCode, String errorMsg) {
        reportInnerJSErrorEvent(errorCode, errorMsg, null);
    }

    /**
     * Shares EVENT_ALL_MINE_PAGE_EXPOSURE with recordSelectServicePageExposureEvent, but fixes
     * pageType to "113".
     */
    public void recordPersonalizedServicePageExposureEvent(){
        Map<String, String> params = new HashMap<>();
        params.put("pageType", "113");
        recordCountEvent(EVENT_ALL_MINE_PAGE_EXPOSURE,params);
    }

    /**
     * Ads toggle clicks use clickType 2 and content toggle clicks use clickType 1; both go through
     * the shared helper below.
     */
    public void recordPersonalizedServicePageClickAdsEvent(boolean isOn){
        recordPersonalizedServicePageClick(2,isOn);
    }

    public void recordPersonalizedServicePageClickContentEvent(boolean isOn){
        recordPersonalizedServicePageClick(1,isOn);
    }

    /**
     * status is "1" when the toggle is on and "0" when off. The event id is the same
     * settings-button event used elsewhere, with pageType fixed at "113".
     */
    private void recordPersonalizedServicePageClick(int clickType,boolean isOn){
        Map<String, String> params = new HashMap<>();
        params.put("clickType", String.valueOf(clickType));
        params.put("status", isOn ? "1" : "0");
        params.put("pageType", "113");
        recordCountEvent(EVENT_SETTINGS_BUTTON_CLICK, params);
    }

    /**
     * Uses the single-argument dialog exposure overload, so "5" becomes pop_type and no pageType
     * is sent.
     */
    public void recordNicknameAvatarAuthorizationDialogExposureEvent(){
        recordDialogExposureEvent("5");
    }

    public void recordNicknameAvatarAuthorizationDialogClickAgreeEvent(){
        recordNicknameAvatarDialogClick(1);
    }

    public void recordNicknameAvatarAuthorizationDialogClickCancelEvent(){
        recordNicknameAvatarDialogClick(2);
    }

    /**
     * Agree maps to clickType "1" and cancel to "2", sent through the two-argument dialog click
     * overload with pop_type "5".
     */
    private void recordNicknameAvatarDialogClick(int clickType){
        recordDialogClickEvent("5",String.valueOf(clickType));
    }

    public void recordSettingsButtonClickEvent(String pageType,String clickType){
        Map<String, String> params = new HashMap<>();
        params.put("clickType", clickType);
        params.put("pageType", pageType);
        recordCountEvent(EVENT_SETTINGS_BUTTON_CLICK, params);
    }

    /**
     * Same event as recordSettingsButtonClickEvent, with pageType fixed at "114".
     */
    public void recordAboutPageButtonClickEvent(String clickType){
        Map<String, String> params = new HashMap<>();
        params.put("clickType", clickType);
        params.put("pageType", "114");
        recordCountEvent(EVENT_SETTINGS_BUTTON_CLICK, params);
    }

    /**
     * The basic button passes false, which the helper below turns into clickType "2". The full
     * button passes true and yields clickType "1".
     */
    public void recordBasicFullServiceDialogClickBasicEvent(){
        recordBasicOrFullDialogClick(false);
    }

    public void recordBasicFullServiceDialogClickFullEvent(){
        recordBasicOrFullDialogClick(true);
    }

    /**
     * clickType is "1" when the flag is true and "2" when false. pop_type "1" and pageType "112"
     * are fixed for this dialog.
     */
    private void recordBasicOrFullDialogClick(boolean isFalse){
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", "1");
        params.put("clickType", isFalse ? "1" : "2");
        params.put("pageType", "112");
        recordCountEvent(EVENT_DIALOG_CLICK, params);
    }

    /**
     * Exposure of pop_type "2" on pageType "113". The matching clicks are sent by
     * recordFullServiceDialogClick with the same pop_type and page.
     */
    public void recordFullServiceDialogExposureEvent(){
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", "2");
        params.put("pageType", "113");
        recordCountEvent(EVENT_DIALOG_EXPOSURE, params);
    }

    public void recordFullServiceDialogClickAgreeEvent(){
        recordFullServiceDialogClick(1);
    }

    public void recordFullServiceDialogClickCancelEvent(){
        recordFullServiceDialogClick(2);
    }

    /**
     * Agree sends clickType "1" and cancel sends "2" for the same pop_type and page as the
     * exposure event above.
     */
    private void recordFullServiceDialogClick(int clickType){
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", "2");
        params.put("clickType", String.valueOf(clickType));
        params.put("pageType", "113");
        recordCountEvent(EVENT_DIALOG_CLICK, params);
    }

    public void recordSelectServicePageExposureEvent(String pageType){
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType);
        recordCountEvent(EVENT_ALL_MINE_PAGE_EXPOSURE, params);
    }

    /**
     * Pure pass-through to the two-argument exposure overload, so pageType and pop_type are both
     * sent.
     */
    public void recordSelectServicePageDialogExposureEvent(String pageType,String popType){
        recordDialogExposureEvent(pageType,popType);
    }

    /**
     * Three dialog-exposure overloads share EVENT_DIALOG_EXPOSURE. This one carries page and pop
     * type, the single-argument one carries only pop type, and
     * recordCloudControlDialogExposureEvent adds error fields.
     */
    public void recordDialogExposureEvent(String pageType,String popType){
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType);
        params.put("pop_type", popType);
        recordCountEvent(EVENT_DIALOG_EXPOSURE, params);
    }

    /**
     * Delegates to the single-argument overload, so permission dialogs report only pop_type and no
     * pageType.
     */
    public void recordPermissionDialogExposureEvent(String popType){
        recordDialogExposureEvent(popType);
    }

    public void recordPermissionDialogClickEvent(String popType,String clickType){
        recordDialogClickEvent(popType,clickType);
    }

    /**
     * The three-argument form adds pageType; the two-argument form below omits it. Both post
     * EVENT_DIALOG_CLICK.
     */
    public void recordDialogClickEvent(String pageType,String popType,String clickType){
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType);
        params.put("pop_type", popType);
        params.put("clickType", clickType);
        recordCountEvent(EVENT_DIALOG_CLICK, params);
    }

    public void recordDialogClickEvent(String popType,String clickType){
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", popType);
        params.put("clickType", clickType);
        recordCountEvent(EVENT_DIALOG_CLICK, params);
    }

    public void recordDialogExposureEvent(String popType){
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", popType);
        recordCountEvent(EVENT_DIALOG_EXPOSURE, params);
    }

    /**
     * Reuses the dialog exposure event but attaches the error code and message that caused the
     * cloud-control dialog, passed through unchanged, including nulls.
     */
    public void recordCloudControlDialogExposureEvent(String popType, String error_code, String error_msg) {
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", popType);
        params.put("error_code", error_code);
        params.put("error_msg", error_msg);
        recordCountEvent(EVENT_DIALOG_EXPOSURE, params);
    }

    public void recordStopServiceEvent(String actionType,String status){
        Map<String, String> params = new HashMap<>();
        params.put("actionType",actionType);
        params.put("status",status);
        recordCountEvent(EVENT_STOP_SERVICE,params);
    }

    public void recordBottomTabEvent(String clickType){
        Map<String, String> params = new HashMap<>();
        params.put("clickType",clickType);
        recordCountEvent(EVENT_BOTTOM_TAB_CLICK_TAB,params);
    }

    /**
     * The four channel-APK methods share EVENT_CHANNEL_APK_DOWNLOAD and are told apart by
     * action_id. The query method fixes it at "1" and the download method at "2", while this
     * method and the install method take action_id from the caller.
     */
    public void recordChannelApkClickOpenEvent(String actionId,String packageName){
        Map<String, String> params = new HashMap<>();
        params.put("action_id",actionId);
        params.put("apk_package",packageName);
        recordCountEvent(EVENT_CHANNEL_APK_DOWNLOAD, params);
    }

    public void recordChannelApkDnlInsEvent(String actionId, String errorCode, String packageName) {
        Map<String, String> params = new HashMap<>();
        params.put("action_id",actionId);
        params.put("error_code",errorCode);
        params.put("apk_package",packageName);
        recordCountEvent(EVENT_CHANNEL_APK_DOWNLOAD, params);
    }

    public void recordChannelApkDownloadEvent(String dlType,String packageName){
        Map<String, String> params = new HashMap<>();
        params.put("action_id","2");
        params.put("dl_type",dlType);
        params.put("apk_package",packageName);
        recordCountEvent(EVENT_CHANNEL_APK_DOWNLOAD, params);
    }

    public void recordQueryChannelApkEvent(String stauts,String packageName){
        Map<String, String> params = new HashMap<>();
        params.put("action_id","1");
        params.put("status",stauts);
        params.put("apk_package",packageName);
        recordCountEvent(EVENT_CHANNEL_APK_DOWNLOAD, params);
    }

    /**
     * Installation-prompt exposure keyed by pop_id and rpk package. installPopShow builds the same
     * three entries under the same event.
     */
    public void exitInstallDialogShow(String packageName, String pop_type, String popId) {
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", pop_type);
        params.put("rpkPackage", packageName);
        params.put("pop_id", popId);
        recordCountEvent(EVENT_DIALOG_EXPOSURE, params);
    }

    public void exitInstallDialogClick(String popId, String packageName, String pop_type, String clickType) {
        Map<String, String> params = new HashMap<>();
        params.put("pop_id", popId);
        params.put("pop_type", pop_type);
        params.put("rpkPackage", packageName);
        params.put("clickType", clickType);
        recordCountEvent(EVENT_DIALOG_CLICK, params);
    }

    /**
     * Success and failure share EVENT_INSTALL_MINI_APP_RESULT. Failure differs only by adding
     * error_msg and by its parameter order, so callers must match arguments by position carefully.
     */
    public void installMiniAppSuccess(String errorCode, String pop_type, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", pop_type);
        params.put("error_code", errorCode);
        params.put("type", type);
        recordCountEvent(EVENT_INSTALL_MINI_APP_RESULT, params);
    }

    public void installMiniAppFailed(String pop_type, String type, String errorCode, String error_msg) {
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", pop_type);
        params.put("error_code", errorCode);
        params.put("error_msg", error_msg);
        params.put("type", type);
        recordCountEvent(EVENT_INSTALL_MINI_APP_RESULT, params);
    }

    /**
     * quickGameInfo is dereferenced unconditionally and must be non-null. Unlike the other
     * overloads, itemPos is reported as given, not plus one, and the event is
     * EVENT_CLICK_START_GAME rather than the home-game click event.
     */
    public void recordClickItemStartGameEvent(int startGameFromType, String pageType, int itemPos, QuickGameInfo quickGameInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("gameItemPos", String.valueOf(itemPos));
        params.put("pageType", pageType);
        params.put("gameAppName", quickGameInfo.getAppName());
        params.put("rpkPackage", quickGameInfo.getPackageName());
        params.put("startGameFromType", String.valueOf(startGameFromType));
        params.put("developerId", quickGameInfo.getDeveloperId());
        recordCountEvent(EVENT_CLICK_START_GAME, params);
    }

    /**
     * The caller-supplied assId is written first. When assemblyInfo is null but rankInfo exists,
     * that entry is replaced with "R" plus the rank id; rank id 7 gives "R7". An assembly takes
     * precedence over a rank, and with neither present only a debug line is logged. The source app
     * comes from the current StatisticsHelper source info, falling back to the fixed quick-game
     * package. Positions are one-based: itemPos 0 and assPos 2 become "1" and "3".
     */
    public void recordClickItemStartGameEvent(String pageType, int itemPos, QuickGameInfo quickGameInfo, AssemblyInfo assemblyInfo, RankInfo rankInfo, String tracking_parameter, int assPos, String assId) {
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType);
        params.put("gameItemPos", String.valueOf(itemPos + 1));
        if (quickGameInfo != null) {
            params.put("gameAppName", quickGameInfo.getAppName());
            params.put("rpkPackage", quickGameInfo.getPackageName());
            params.put("developerId", quickGameInfo.getDeveloperId());
            params.put("cateId", quickGameInfo.getCateId());
            params.put("is_preload", quickGameInfo.getIsPreload() + "");
            params.put("is_cache", quickGameInfo.getIsCache() + "");
        }
        params.put("ass_id", assId);
        if (assemblyInfo != null) {
            params.put("ass_type", assemblyInfo.type + "");
            params.put("ass_style", assemblyInfo.style + "");
            params.put("page_id", assemblyInfo.pageId);
            params.put("ass_pos",(assPos + 1) + "");
            // 算法Trace快照上报
            AlgoInfo algoInfo = assemblyInfo.algoInfo;
            // The algorithm trace id is attached only when the assembly carries algorithm info;
            // otherwise no algotrace_id entry exists.
            if (algoInfo != null) {
                params.put("algotrace_id", algoInfo.getAlgoTraceId());
            }
        } else if (rankInfo != null) {
            params.put("ass_id", "R" + rankInfo.rankId);
            params.put("rank_id", rankInfo.rankId + "");
            params.put("rank_type", rankInfo.rankType + "");
        } else {
            HLog.debug(TAG, "assemblyInfo = null and rankInfo = null");
        }
        SourceInfo sourceInfo = new SourceInfo();
        if (StatisticsHelper.getSourceInfo() != null) {
            sourceInfo.setFromAppPackage(StatisticsHelper.getSourceInfo().getFromAppPackage());
        } else {
            sourceInfo.setFromAppPackage("com.hihonor.quickgame");
        }
        if (quickGameInfo != null) {
            sourceInfo.setRpkPackage(quickGameInfo.getPackageName());
            params.put("ex_item_report_info", quickGameInfo.getExItemReportInfo());
        }
        params.put("tracking_parameter", tracking_parameter);
        recordCountEvent(EVENT_HOME_GAME_CLICK, sourceInfo, params);
    }

    /**
     * Same reporting as the overload above, except ass_id is derived from the assembly itself. For
     * example, assemblyId 0 with dataType 2 gives "F01", and assemblyId 0 with dataType 1 and id
     * 42 gives "42". A rank-only item still reports "R" plus the rank id.
     */
    public void recordClickItemStartGameEvent(String pageType, int itemPos, QuickGameInfo quickGameInfo, AssemblyInfo assemblyInfo, RankInfo rankInfo, String tracking_parameter, int assPos){
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType);
        params.put("gameItemPos", String.valueOf(itemPos + 1));
        if (quickGameInfo != null) {
            params.put("gameAppName", quickGameInfo.getAppName());
            params.put("rpkPackage", quickGameInfo.getPackageName());
            params.put("developerId", quickGameInfo.getDeveloperId());
            params.put("cateId", quickGameInfo.getCateId());
            params.put("is_preload", quickGameInfo.getIsPreload() + "");
            params.put("is_cache", quickGameInfo.getIsCache() + "");
        }
        if (assemblyInfo != null) {
            // 优先使用assemblyId，其次是dataType为2时的固定标识，最后是id
            if (assemblyInfo.assemblyId != 0L) {
                params.put("ass_id", assemblyInfo.assemblyId + "");
            } else if (assemblyInfo.dataType == 2) {
                params.put("ass_id", "F01");
            } else {
                params.put("ass_id", assemblyInfo.id + "");
            }
            params.put("ass_type", assemblyInfo.type + "");
            params.put("ass_style", assemblyInfo.style + "");
            params.put("page_id", assemblyInfo.pageId);
            params.put("ass_pos",(assPos + 1) + "");
            AlgoInfo algoInfo = assemblyInfo.algoInfo;
            if (algoInfo != null) {
                params.put("algotrace_id", algoInfo.getAlgoTraceId());
            }
        } else if (rankInfo != null) {
            params.put("ass_id", "R" + rankInfo.rankId);
            params.put("rank_id", rankInfo.rankId + "");
            params.put("rank_type", rankInfo.rankType + "");
        } else {
            HLog.debug(TAG, "assemblyInfo = null and rankInfo = null");
        }
        params.put("tracking_parameter", tracking_parameter);
        SourceInfo sourceInfo = new SourceInfo();
        // getSourceInfo() is read twice, so a source info cleared between the check and the read
        // would fail. The fixed package is used only when none is set.
        if (StatisticsHelper.getSourceInfo() != null) {
            sourceInfo.setFromAppPackage(StatisticsHelper.getSourceInfo().getFromAppPackage());
        } else {
            sourceInfo.setFromAppPackage("com.hihonor.quickgame");
        }
        if (quickGameInfo != null) {
            sourceInfo.setRpkPackage(quickGameInfo.getPackageName());
            params.put("ex_item_report_info", quickGameInfo.getExItemReportInfo());
        }
        recordCountEvent(EVENT_HOME_GAME_CLICK, sourceInfo, params);
    }

    /**
     * Source info is supplied by the caller, so the provider sees the deeplink origin being
     * verified, not a default.
     */
    public void recordVerifyDeeplinkResult(SourceInfo sourceInfo, String errCode, String errMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("error_code", errCode);
        params.put("error_msg", errMsg);
        recordCountEvent(EVENT_VERIFY_DEEPLINK_RESULT, sourceInfo, params);
    }


    /**
     * 支付结果上报
     *
     * @param resultCode 结果码
     * @param errorMsg   错误信息
     */
    public void recordPayResultEvent(String resultCode, String errorMsg, String status, String actionType) {
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("actionType", actionType);
        params.put("error_code", resultCode);
        params.put("error_msg", errorMsg);
        params.put("dl_id", HAStatisticsHelper.getDlId());
        recordCountEvent("8833020025", params);
    }


    /**
     * 点击更多按钮
     */
    public void recordClickMoreButtonEvent(String pageType, AssemblyInfo assemblyInfo, int assPos) {
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType);
        params.put("clickType", "1");
        if (assemblyInfo != null) {
            params.put("ass_id", String.valueOf(assemblyInfo.id) + "");
            params.put("ass_type", assemblyInfo.type + "");
            params.put("ass_style", assemblyInfo.style + "");
            params.put("page_id", assemblyInfo.pageId);
            params.put("ass_pos", String.valueOf(assPos+1));
        }
        recordCountEvent(EVENT_HOME_ASSEMBLY_CLICK, params);
    }

    /**
     * 点击更多按钮
     */
    public void recordClickMoreButtonEvent(String pageType, AssemblyInfo assemblyInfo, int assPos, String assId) {
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType);
        params.put("clickType", "1");
        params.put("ass_id", assId);
        if (assemblyInfo != null) {
            params.put("ass_type", assemblyInfo.type + "");
            params.put("ass_style", assemblyInfo.style + "");
            params.put("page_id", assemblyInfo.pageId);
            params.put("ass_pos", String.valueOf(assPos+1));
        }
        recordCountEvent(EVENT_HOME_ASSEMBLY_CLICK, params);
    }

    public void recordWelcomePageClickAgreeEvent(){
        Map<String, String> params = new HashMap<>();
        params.put("clickType","1");
        recordCountEvent(EVENT_WELCOME_AGREE_CLICK,params);
    }

    /**
     * Welcome-page signing uses sign_type "1" and actionType "1". The privacy-change dialog uses
     * sign_type "2", with actionType "1" for sign and "2" for cancel.
     */
    public void recordWelcomePageSignResultEvent(String error_code,String error_msg){
        recordPrivacyDialogSignResult("1","1",error_code,error_msg);
    }

    /**
     * 特权引导弹窗(账号登陆)曝光埋点上报
     */
    public void recordAccountLoginRewardPromptDialogExposureEvent() {
        // Passing null params means the provider receives neither parameters nor source info for
        // this exposure.
        recordCountEvent(EVENT_ACCOUNT_LOGIN_REWARD_PROMPT_DIALOG_EXPOSURE, null);
    }

    /**
     *特权引导弹窗(账号登陆)点击-退出游戏 埋点上报
     */
    public void recordAccountLoginRewardPromptDialogClickExitEvent() {
        // Exit and continue differ only by clickType: "1" for exit and "2" for continue, both
        // under the same click event.
        Map<String, String> params = new HashMap<>();
        params.put("clickType", "1");
        recordCountEvent(EVENT_ACCOUNT_LOGIN_REWARD_PROMPT_DIALOG_CLICK, params);
    }

    /**
     * 特权引导弹窗(账号登陆)点击-继续游戏 埋点上报
     */
    public void recordAccountLoginRewardPromptDialogClickContinueEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("clickType", "2");
        recordCountEvent(EVENT_ACCOUNT_LOGIN_REWARD_PROMPT_DIALOG_CLICK, params);
    }

    /**
     * 广告加载结果
     *
     * @param adUnitId 广告单元id
     * @param adUnitType 广告单元类型
     * @param status 广告加载结果
     * @param error_code 错误码
     * @param error_msg 错误信息
     */
    public void recordAdLoadResultEvent(String adUnitId, int adUnitType, String status, String error_code, String error_msg, String sourceRequestId) {
        Map<String, String> params = new HashMap<>();
        params.put("adUnitId", adUnitId);
        params.put("adUnitType", String.valueOf(adUnitType));
        params.put("status", status);
        params.put("dl_id", HAStatisticsHelper.getDlId());
        params.put("requestId", sourceRequestId);
        if(!TextUtils.isEmpty(error_code))
            params.put("error_code", error_code);
        if(!TextUtils.isEmpty(error_msg))
            params.put("error_msg", error_msg);
        String abPolicyIds = AdUtil.getExpIds();
        if(!TextUtils.isEmpty(abPolicyIds)){
            params.put("ab_policy_id",abPolicyIds);
        }
        recordCountEvent(EVENT_AD_LOAD_RESULT, params);
    }

    /**
     * 广告预加载结果
     *
     * @param adUnitId 广告单元id
     * @param adUnitType 广告单元类型
     * @param status 广告预加载结果
     * @param error_code 错误码
     * @param error_msg 错误信息
     */
    public void recordAdPreLoadResultEvent(String adUnitId, int adUnitType, String status, String error_code, String error_msg) {
        Map<String, String> params = new HashMap<>();
        params.put("adUnitId", adUnitId);
        params.put("adUnitType", String.valueOf(adUnitType));
        params.put("status", status);
        params.put("dl_id", HAStatisticsHelper.getDlId());
        if(!TextUtils.isEmpty(error_code))
            params.put("error_code", error_code);
        if(!TextUtils.isEmpty(error_msg))
            params.put("error_msg", error_msg);
        String abPolicyIds = AdUtil.getExpIds();
        if(!TextUtils.isEmpty(abPolicyIds)){
            params.put("ab_policy_id",abPolicyIds);
        }
        recordCountEvent(EVENT_SPLASH_AD_PRELOAD_RESULT, params);
    }

    /**
     * 广告sdk初始化上报
     */
    public void recordInitAdSdk(String status) {
        initAdSdkStatus = status;
        if (TextUtils.isEmpty(status)) {
            return;
        }
        if (StatisticsHelper.getSourceInfo() == null && !sourceInfoPending) {
            sourceInfoPending = true;
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        recordCountEvent(EVENT_INIT_AD_SDK, params);
        initAdSdkStatus = null;
    }

    /**
     * app预加载信息上报
     *
     * @param param  上报参数
     * @param info 渠道信息
     */
    public void recordAppPreLaunch(Map<String, String> param, SourceInfo info) {
        recordCountEvent(EVENT_PRE_LAUNCH, info, param);
    }

    public void recordAppLaunch() {
        recordCountEvent(EVENT_ENGINE_LAUNCH);
    }

    /**
     * app预加载信息上报
     *
     * @param resultCode 结果码
     * @param errorMsg   错误信息
     */
    public void recordAppPreLaunchError(String resultCode, String errorMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("status", "-1");
        params.put("error_code", resultCode);
        params.put("error_msg", errorMsg);
        recordCountEvent(EVENT_PRE_LAUNCH, params);
    }


    /**
     * The order matters: clearing and then saving creates a fresh dl_id, and reading it afterwards
     * puts that new id on this event. Every later event that reads getDlId carries it until the
     * next launch.
     */
    public void recordGameLaunch(String status) {
        //生成一个新的dl_id，后面的日志都要用
        HAStatisticsHelper.clearDlId();
        HAStatisticsHelper.saveDlId();

        Map<String, String> params = new HashMap<>();
        params.put("dl_id", HAStatisticsHelper.getDlId());
        params.put("error_code", status);
        recordCountEvent(EVENT_GAME_LAUNCH, params);
    }

    /**
     * Any non-null clickType blanks the position by storing a null value under gameItemPos. Only a
     * null clickType yields a one-based position; pos 2 gives "3". When "3".equals(clickType), a
     * random trace id and the device info are added.
     */
    public void recordGameManagerAction(int pos, String clickType, GameTitleTabView.TabInfo tabInfo) {
        Map<String, String> params = new HashMap<>();
        if (clickType != null) {
            params.put("gameItemPos", null);
        } else {
            params.put("gameItemPos", String.valueOf(pos + 1));
        }

        // type and name come from the tab's config when present. A config type whose string form
        // is "2" also gets red_num "1" or "0" from whether settingDotCount is positive.
        if (tabInfo != null && tabInfo.vajraConfig != null && tabInfo.vajraConfig.getType() != null) {
            params.put("type", tabInfo.vajraConfig.getType() + "");
            params.put("name", tabInfo.vajraConfig.getName());
            if ((tabInfo.vajraConfig.getType() + "").equals("2")) {
                // 设置按钮并不是固定位置，vajraconfig比较特殊，需自己处理
                params.put("type", "2");
                if (tabInfo.settingDotCount > 0) {
                    params.put("red_num", "1");
                } else {
                    params.put("red_num", "0");
                }
            }
        }
        // Tabs identified by a string resource overwrite type and name with fixed values and the
        // localized label from the global context: restart gives "1", update check gives "2" with
        // red_num, and help gives "3". These checks run after the config block, so they win over
        // it.
        if (tabInfo != null && tabInfo.tabNameId == R.string.game_bottom_dialog_restart_game) {
            params.put("type", "1");
            params.put("name", GlobalContext.INSTANCE.getContext().getString(R.string.game_bottom_dialog_restart_game));
        }
        if (tabInfo != null && tabInfo.tabNameId == R.string.check_update) {
            params.put("type", "2");
            if (tabInfo.settingDotCount > 0) {
                params.put("red_num", "1");
            } else {
                params.put("red_num", "0");
            }
            params.put("name", GlobalContext.INSTANCE.getContext().getString(R.string.check_update));
        }
        if (tabInfo != null && tabInfo.tabNameId == R.string.game_bottom_sheet_help_support) {
            params.put("type", "3");
            params.put("name", GlobalContext.INSTANCE.getContext().getString(R.string.game_bottom_sheet_help_support));
        }
        params.put("clickType", clickType);
        if ("3".equals(clickType)) {
            params.put("trace_id", UUID.randomUUID().toString());
            params.put("device_info", PkiDeviceUtil.getDeviceInfo());
        }
        recordCountEvent(EVENT_GAME_MANAGER_ACTION, params);
    }

    public void recordStartAccountLoginEvent(){
        recordCountEvent(EVENT_START_ACCOUNT_LOGIN,null);
    }

    public void recordStartAccountSilentLoginEvent(){
        recordCountEvent(EVENT_START_ACCOUNT_SILENT_LOGIN,null);
    }

    /**
     * 上报打开游戏中心信息
     *
     * @param pageType 游戏中心类型
     */
    public void recordGameCenterShowEvent(int pageType) {
        Map<String, String> params = new HashMap<>();
        params.put("pageType", String.valueOf(pageType));
        recordCountEvent(EVENT_GAME_CENTER_SHOW, params);
    }

    /**
     * 上报游戏进程信息
     *
     * @param sessionStart 游戏启动时间戳
     * @param processId    进程名称
     */
    public void recordGameOnlineTime(long sessionStart, String processId) {
        // Recorded only for a positive start that is strictly before now. For example, start 1000
        // with now 61000 reports sessionCost "60000", while a zero start or a clock that moved
        // backwards sends nothing.
        long sessionEnd = System.currentTimeMillis();
        if (sessionStart > 0 && sessionEnd > sessionStart) {
            Map<String, String> params = getBaseParams();
            params.put("sessionStart", String.valueOf(sessionStart));
            params.put("sessionEnd", String.valueOf(sessionEnd));
            params.put("sessionCost", String.valueOf(sessionEnd - sessionStart));
            params.put("process_id", processId);
            recordCountEvent(EVENT_GAME_ONLINE_TIME, params);
        }
    }

    /**
     * 追踪游戏进程
     *
     * @param processId 游戏进程id
     */
    public void recordProcessId(String processId) {
        // Base params put in the running game's package when GameRuntime has an app item, then the
        // process id is added.
        Map<String, String> params = getBaseParams();
        params.put("process_id", processId);
        recordCountEvent(EVENT_PROCESS_ID, params);
    }

    public void recordShowRealNameAuthDialog() {
        recordCountEvent(EVENT_REALNAME_AUTH);
    }

    /**
     * 尝试拉起实名认证的结果
     *
     * @param status    启动结果
     * @param errorCode 错误码
     */
    public void recordRealNameAuthResult(String status, String errorCode) {
        // A status of "-1" also records a failed game show with a fixed error code via the
        // singleton. That keeps the show-result funnel in step when a dialog replaces the game.
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("error_code", errorCode);
        recordCountEvent(EVENT_REALNAME_AUTH_RESULT, params);
        //失败的话，弹出弹窗，所以上报游戏展示失败
        if ("-1".equals(status)) {
            AppStatisticsManager.getDefault().recordGameShowResult("-1", "30026");
        }
    }

    public void recordShowAntiAddictionDialog() {
        recordCountEvent(EVENT_ANTI_ADDICTION_SHOW_DIALOG);
    }

    public void recordShowUardianVerifyDialogEvent(){
        recordCountEvent(EVENT_SHOW_UARDIAN_VERIFY_DIALOG);
    }

    public void recordUardianVerifyActionEvent(String actionType){
        Map<String, String> params = new HashMap<>();
        params.put("actionType",actionType);
        recordCountEvent(EVENT_UARDIAN_VERIFY_ACTION,params);
    }

    public void recordShowPrivacyChangeDialogEvent(){
        recordCountEvent(EVENT_SHOW_PRIVACY_CHANGE);
    }

    public void recordPrivacyChangedDialogSignResultEvent(String error_code,String error_msg){
        recordPrivacyDialogSignResult("2","1",error_code,error_msg);
    }

    public void recordPrivacyChangedDialogClickCancelEvent(){
        recordPrivacyDialogSignResult("2","2","","");
    }
    /**
     * The parameter spelled singType becomes sign_type. Empty strings, not missing keys, are sent
     * for error fields on cancel.
     */
    private void recordPrivacyDialogSignResult(String singType,String actionType,String error_code,String error_msg){
        Map<String, String> params = new HashMap<>();
        params.put("sign_type",singType);
        params.put("actionType",actionType);
        params.put("error_code",error_code);
        params.put("error_msg",error_msg);
        recordCountEvent(EVENT_USER_PRIVACY_SIGN_RESULT,params);
    }

    public void recordShowAntiAddictionTimeUp() {
        recordCountEvent(EVENT_ANTI_ADDICTION_TIME_UP);
    }


    /**
     * 上报已经完成防沉迷实名认证
     */
    public void recordUserAlreadyFinishRealNameAuthBeforeEvent() {
        recordCountEvent(EVENT_USER_ALREADY_FINISH_REAL_NAME_AUTH_BEFORE, null);
    }

    public void recordUserInfoReportEvent(String agegroupflag) {
        Map<String, String> params = new HashMap<>();
        params.put("agegroupFlag", agegroupflag);
        recordCountEvent(EVENT_USER_INFO_REPORT, params);
    }

    /**
     * A rank takes precedence: rank id 12 sends "R12" and ignores assId. Without a rank, assId is
     * sent as given, including null.
     */
    public void recordVisitEvent(String pageType, String assId, RankInfo rankInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType);
        if (rankInfo != null) {
            params.put("ass_id", "R" + rankInfo.rankId);
        } else {
            params.put("ass_id", assId);
        }
        recordCountEvent(EVENT_PAGE_VISITED, params);
    }

    /**
     * String.valueOf turns a null errorMsg into the literal "null", so the key is always present.
     */
    public void recordStartAccountLoginResultEvent(int errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_msg", String.valueOf(errorMsg));
        recordCountEvent(EVENT_START_ACCOUNT_LOGIN_RESULT, params);
    }

    /**
     * Booleans are sent as "true" or "false", not the "1" or "0" used by many other events.
     */
    public void recordAccountFeatureLoginEvent(boolean needAuthCode, boolean needBasicProfile) {
        Map<String, String> params = new HashMap<>();
        params.put("need_auth_code", String.valueOf(needAuthCode));
        params.put("is_profile_required", String.valueOf(needBasicProfile));
        recordCountEvent(EVENT_ACCOUNT_FEATURE_LOGIN, params);
    }

    public void recordAccountFeatureGetUserInfoEvent(boolean needAuthCode) {
        Map<String, String> params = new HashMap<>();
        params.put("need_auth_code", String.valueOf(needAuthCode));
        recordCountEvent(EVENT_ACCOUNT_FEATURE_GET_USER_INFO, params);
    }

    /**
     * Carries the current dl_id, so it must follow recordGameLaunch to belong to this launch.
     */
    public void recordRpkStartDownload(String rpkUrl, String rpkSize, int updateType) {
        Map<String, String> params = new HashMap<>();
        params.put("rpkUrl", rpkUrl);
        params.put("rpkSize", rpkSize);
        params.put("updateType", String.valueOf(updateType));
        params.put("dl_id", HAStatisticsHelper.getDlId());
        recordCountEvent(EVENT_RPK_START_DOWNLOAD, params);
    }

    /**
     * costTime is computed before the guard, but the event is sent only for a positive start
     * strictly before the end; otherwise nothing is recorded. For example, start 1000 and end 3000
     * give sessionCost "2000", and downloadSpeed is derived from runtimeVer and that cost.
     */
    public void recordRpkDownloadResult(String rpkUrl, String rpkSize, int updateType,
                                        long sessionStart, long sessionEnd, String status, String errorCode, String errorMsg,
                                        String runtimeVer) {
        long costTime = sessionEnd - sessionStart;
        if (sessionStart > 0 && sessionEnd > sessionStart) {
            Map<String, String> params = new HashMap<>();
            params.put("rpkUrl", rpkUrl);
            params.put("rpkSize", rpkSize);
            params.put("updateType", String.valueOf(updateType));
            params.put("sessionStart", String.valueOf(sessionStart));
            params.put("sessionEnd", String.valueOf(sessionEnd));
            params.put("sessionCost", String.valueOf(costTime));
            params.put("status", status);
            params.put("downloadSpeed", calculateDownloadSpeed(runtimeVer, costTime));
            params.put("error_code", errorCode);
            params.put("error_msg", errorMsg);
            params.put("dl_id", HAStatisticsHelper.getDlId());
            recordCountEvent(EVENT_RPK_DOWNLOAD_RESULT, params);
        }
    }

    /**
     * Returns "0" for an empty or "0" first argument, or a non-positive cost. Otherwise it divides
     * the value by the cost in seconds, rounded half-up to 3 places, and rounds the quotient
     * half-up to 2 places. For example, "2048" over 1500 ms gives 2048 / 1.500 = 1365.33. A cost
     * of at least 1 ms keeps the divisor at 0.001 or more. A non-numeric first argument throws
     * NumberFormatException from the BigDecimal constructor.
     */
    private String calculateDownloadSpeed(String runtimever, long costTime) {
        if (TextUtils.isEmpty(runtimever) || "0".equals(runtimever)) {
            return "0";
        }
        if (costTime <= 0) {
            return "0";
        }
        BigDecimal runtimeverBigDecimal = new BigDecimal(runtimever);
        BigDecimal costTimeBigDecimal = new BigDecimal(costTime);
        BigDecimal speed = runtimeverBigDecimal.divide(
            costTimeBigDecimal.divide(new BigDecimal(1000), 3, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
        return speed.toString();
    }

    public void recordRpkStartInstall(int updateType) {
        Map<String, String> params = new HashMap<>();
        params.put("dl_id", HAStatisticsHelper.getDlId());
        params.put("updateType", String.valueOf(updateType));
        recordCountEvent(EVENT_RPK_START_INSTALL, params);
    }

    /**
     * session_id is read from StatisticsHelper under the key string as written. A status of "-1"
     * additionally records a failed game show with its own fixed error code.
     */
    public void recordRpkInstallResult(String status, String errorCode, String errorMsg, int downloadCount, int updateType) {
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("session_id", StatisticsHelper.getSession("androidx.multidex"));
        params.put("dl_id", HAStatisticsHelper.getDlId());
        params.put("retry_download_count", String.valueOf(downloadCount));
        params.put("error_code", errorCode);
        params.put("error_msg", errorMsg);
        params.put("updateType", String.valueOf(updateType));
        recordCountEvent(EVENT_RPK_INSTALL_RESULT, params);
        if ("-1".equals(status)) {
            AppStatisticsManager.getDefault().recordGameShowResult("-1", "30006");
        }
    }

    /**
     * The dislike item's id and text are added only when dislikeInfo is given; the ad unit and
     * request fields are always present.
     */
    public void recordAdDislikeItemClickEvent(String adUnitId, int adUnitType, String requestId, DislikeInfo dislikeInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("adUnitId", adUnitId);
        params.put("adUnitType", String.valueOf(adUnitType));
        params.put("requestId", requestId);
        if (dislikeInfo != null) {
            params.put("itemId", String.valueOf(dislikeInfo.getId()));
            params.put("itemText", dislikeInfo.getText());
        }
        String abPolicyIds = AdUtil.getExpIds();
        if(!TextUtils.isEmpty(abPolicyIds)){
            params.put("ab_policy_id",abPolicyIds);
        }
        recordCountEvent(EVENT_AD_ITEM_CLICKED, params);
    }

    /**
     * The event id is chosen by the caller. Only the ad-clicked event gets a fresh random trace id
     * and the device info, so other ad listener events are lighter.
     */
    public void recordAdListenerEvent(String eventId, String adId, int adType) {
        Map<String, String> params = new HashMap<>();
        params.put("adUnitId", adId);
        params.put("adUnitType", String.valueOf(adType));
        params.put("dl_id", HAStatisticsHelper.getDlId());
        if(EVENT_AD_CLICKED.equals(eventId)){
            params.put("trace_id", UUID.randomUUID().toString());
            params.put("device_info", PkiDeviceUtil.getDeviceInfo());
        }
        String abPolicyIds = AdUtil.getExpIds();
        if(!TextUtils.isEmpty(abPolicyIds)){
            params.put("ab_policy_id",abPolicyIds);
        }
        recordCountEvent(eventId,params);
    }

    public void recordAdLoadEvent(String eventId,String adId, int adType) {
        Map<String, String> params = new HashMap<>();
        params.put("adUnitId", adId);
        params.put("adUnitType", String.valueOf(adType));
        params.put("dl_id", HAStatisticsHelper.getDlId());
        String abPolicyIds = AdUtil.getExpIds();
        if(!TextUtils.isEmpty(abPolicyIds)){
            params.put("ab_policy_id",abPolicyIds);
        }
        recordCountEvent(eventId,params);
    }

    /**
     * ad_component_freq is attached only for self-render native ads, compared by EngineAdType
     * value, and other ad types ignore the last argument.
     */
    public void recordAdImpressionResult(String status, String error_code, String adId, int adType,String componentExposureFreq) {
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        params.put("error_code", error_code);
        params.put("dl_id", HAStatisticsHelper.getDlId());
        params.put("adUnitId", adId);
        params.put("adUnitType", String.valueOf(adType));
        String abPolicyIds = AdUtil.getExpIds();
        if(!TextUtils.isEmpty(abPolicyIds)){
            params.put("ab_policy_id",abPolicyIds);
        }
        if(adType == EngineAdType.SELF_RENDER_NATIVE.getValue()) {
            params.put("ad_component_freq",componentExposureFreq);
        }
        recordCountEvent(EVENT_AD_IMPRESSION,params);
    }

    /**
     * set_duration joins two config values with an underscore; a timer of 30 and a countdown of 5
     * give "30_5". It is omitted when the config is null.
     */
    public void recordShortcutBubblesShowEvent(String bubbleType,PopupBubbleConfig appConfig) {
        Map<String, String> params = getBaseParams();
        params.put("type", bubbleType);
        if(appConfig != null){
            params.put("set_duration", appConfig.getGameDurationTimer() + "_" + appConfig.getShowCountdown());
        }
        recordCountEvent(EVENT_SHORTCUT_DIALOG_SHOW, params);
    }

    public void recordShortcutBubbleClickEvent(String bubbleType,int clickType,int content,PopupBubbleConfig popupBubbleConfig, int cliDuration) {
        Map<String, String> params = getBaseParams();
        params.put("type", bubbleType);
        params.put("clickType", String.valueOf(clickType));
        params.put("content", String.valueOf(content));
        // Click types 1 and 4 receive a trace id and device info. For bubble type "6", the
        // configured duration pair is added when there is a config, and cli_duration is always
        // added for that type.
        if (clickType == 1 || clickType == 4) {
            params.put("trace_id", UUID.randomUUID().toString());
            params.put("device_info", PkiDeviceUtil.getDeviceInfo());
        }
        if (TextUtils.equals("6",bubbleType)) {
            if(popupBubbleConfig != null){
                params.put("set_duration", popupBubbleConfig.getGameDurationTimer() + "_" + popupBubbleConfig.getShowCountdown());
            }
            params.put("cli_duration", String.valueOf(cliDuration));
        }
        recordCountEvent(EVENT_SHORTCUT_DIALOG_CLICKED, params);
    }

    public void recordShortcutDialogShowEvent(String type) {
        Map<String, String> params = getBaseParams();
        params.put("type", type);
        recordCountEvent(EVENT_SHORTCUT_DIALOG_SHOW, params);
    }

    /**
     * Same event as the bubble click, but only clickType 1 gets trace and device details and no
     * duration fields exist.
     */
    public void recordShortcutDialogClickEvent(String type, int clickType, int content) {
        Map<String, String> params = getBaseParams();
        params.put("type", type);
        params.put("clickType", String.valueOf(clickType));
        params.put("content", String.valueOf(content));
        if (clickType == 1) {
            params.put("trace_id", UUID.randomUUID().toString());
            params.put("device_info", PkiDeviceUtil.getDeviceInfo());
        }
        recordCountEvent(EVENT_SHORTCUT_DIALOG_CLICKED, params);
    }

    //获取基础得参数
    private Map<String, String> getBaseParams() {
        // The returned map is new and mutable, so callers add their own entries. rpkPackage is
        // present only while GameRuntime holds an app item.
        Map<String, String> params = new HashMap<>();
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem != null) {
            params.put("rpkPackage", appItem.getPackageName());
        }
        return params;
    }

    public void recordRewardEvent(String eventId, RewardExpressAd mRewardAd) {
        recordRewardEvent(eventId,mRewardAd,null);
    }

    /**
     * With an ad, action_id "1", its id, a fixed adUnitType of 4 and its request id are sent.
     * Without an ad, only the optional error code and experiment ids are sent, so a null ad with
     * no error gives a possibly empty map.
     */
    public void recordRewardEvent(String eventId, RewardExpressAd mRewardAd,String error_code) {
        Map<String, String> params = new HashMap<>();
        if (mRewardAd != null) {
            params.put("action_id", "1");
            params.put("adUnitId", mRewardAd.getAdId());
            params.put("adUnitType", String.valueOf(4));
            params.put("requestId", mRewardAd.getRequestId());
        }
        if(!TextUtils.isEmpty(error_code))
            params.put("error_code", error_code);
        String abPolicyIds = AdUtil.getExpIds();
        if(!TextUtils.isEmpty(abPolicyIds)){
            params.put("ab_policy_id",abPolicyIds);
        }
        recordCountEvent(eventId, params);
    }

    /**
     * The payment-step events from here on each use their own hard-coded event id literal and
     * share the current dl_id.
     */
    public void recordConsumeProductStartEvent(){
        Map<String, String> params = new HashMap<>();
        params.put("dl_id", HAStatisticsHelper.getDlId());
        recordCountEvent("8833020039", params);
    }

    public void recordPayStartEvent(){
        Map<String, String> params = new HashMap<>();
        params.put("dl_id", HAStatisticsHelper.getDlId());
        recordCountEvent("8833020037", params);
    }

    public void recordOrderCreateResultEvent(String status,String errorCode,String errorMsg){
        Map<String, String> params = new HashMap<>();
        params.put("dl_id", HAStatisticsHelper.getDlId());
        params.put("status",status);
        params.put("error_code",errorCode);
        params.put("error_msg",errorMsg);
        recordCountEvent("8833020043", params);
    }

    public void recordPayCallResultEvent(String status,String errorCode,String errorMsg){
        Map<String, String> params = new HashMap<>();
        params.put("dl_id", HAStatisticsHelper.getDlId());
        params.put("status",status);
        params.put("error_code",errorCode);
        params.put("error_msg",errorMsg);
        recordCountEvent("8833020042", params);
    }

    public void recordPayResultEvent(String status,String errorCode,String errorMsg){
        Map<String, String> params = new HashMap<>();
        params.put("dl_id", HAStatisticsHelper.getDlId());
        params.put("status",status);
        params.put("error_code",errorCode);
        params.put("error_msg",errorMsg);
        recordCountEvent("8833020036", params);
    }

    /**
     * The rpkPackage argument is accepted but not placed in the map. Only product id, name and
     * dl_id are sent.
     */
    public void recordPayRequestEvent(String rpkPackage,String productId,String productName){
        Map<String, String> params = new HashMap<>();
        params.put("productId",productId);
        params.put("product_name",productName);
        params.put("dl_id", HAStatisticsHelper.getDlId());
        recordCountEvent("8833020024", params);
    }

    /**
     * status is written twice, as status and as error_code. The event id literal is shared with
     * the four-argument recordPayResultEvent.
     */
    public void recordPayCompleteEvent(String productId,String productName,String payOrderPrice,String status,String purchaseState,String consumptionState,String purchaseTime,String orderId,String payOrderMoney){
        Map<String, String> params = new HashMap<>();
        params.put("productId",productId);
        params.put("product_name",productName);
        params.put("pay_order_price",payOrderPrice);
        params.put("pay_order_money",payOrderMoney);
        params.put("status",status);
        params.put("purchaseState",purchaseState);
        params.put("consumptionState",consumptionState);
        params.put("pay_order_finish_time",purchaseTime);
        params.put("error_code",status);
        params.put("dl_id", HAStatisticsHelper.getDlId());
        params.put("pay_order_id",orderId);
        recordCountEvent("8833020025", params);
    }

    public void recordSystemPermissionResultEvent(String popType,String errorCode){
        Map<String, String> params = new HashMap<>();
        params.put("pop_type",popType);
        params.put("error_code",errorCode);
        recordCountEvent(EVENT_PERMISSION_RESULT, params);
    }

    /**
     * Recovery dialogs use a fixed pop_type of "19" for both exposure and click, and carry the
     * callback package.
     */
    public void recordRecoveryDialogExposureEvent(String packageName) {
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", "19");
        params.put("callback_package",packageName);
        recordCountEvent(EVENT_DIALOG_EXPOSURE, params);
    }

    public void recordRecoveryDialogClickEvent(String clickType, String packageName) {
        Map<String, String> params = new HashMap<>();
        params.put("pop_type", "19");
        params.put("clickType",clickType);
        params.put("callback_package",packageName);
        recordCountEvent(EVENT_DIALOG_CLICK, params);
    }

    /**
     * 实名认证奖励提示弹窗曝光
     */
    public void recordRealNameRewardPromptDialogExposureEvent() {
        recordCountEvent(EVENT_REAL_NAME_REWARD_PROMPT_DIALOG_EXPOSURE, null);
    }

    /**
     * 实名认证奖励提示弹窗点击-退出游戏
     */
    public void recordRealNameRewardPromptDialogClickExitEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("clickType", "1");
        recordCountEvent(EVENT_REAL_NAME_REWARD_PROMPT_DIALOG_CLICK, params);
    }

    /**
     * 实名认证奖励提示弹窗点击-立即认证
     */
    public void recordRealNameRewardPromptDialogClickAuthEvent() {
        Map<String, String> params = new HashMap<>();
        params.put("clickType", "2");
        recordCountEvent(EVENT_REAL_NAME_REWARD_PROMPT_DIALOG_CLICK, params);
    }

    public void recordPullUpIAPPayStartEvent(){
        Map<String, String> params = new HashMap<>();
        params.put("dl_id", HAStatisticsHelper.getDlId());
        recordCountEvent("8833020038", params);
    }

    /**
     * 记录点击返回键
     */
    public void exitAppClick(String pkgName
            , String type
            , String fromPackage
            , String installStatus) {

        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("rpkPackage", pkgName);
        params.put("install_status", installStatus);
        params.put("sourceApp", fromPackage);
        recordCountEvent(EVENT_EXIT_APP_CLICK, params);
    }

    /**
     * 点击安装弹窗
     */
    public void installPopClick(String popId
            , String packageName
            , String popType
            , String clickType) {
        Map<String, String> params = new HashMap<>();
        params.put("pop_id", popId);
        params.put("pop_type", popType);
        params.put("rpkPackage", packageName);
        params.put("clickType", clickType);
        recordCountEvent(EVENT_DIALOG_CLICK, params);
    }

    /**
     * 展示安装弹窗
     */
    public void installPopShow(String popId
            , String packageName
            , String popType) {
        Map<String, String> params = new HashMap<>();
        params.put("pop_id", popId);
        params.put("pop_type", popType);
        params.put("rpkPackage", packageName);
        recordCountEvent(EVENT_DIALOG_EXPOSURE, params);
    }

    /**
     * error_msg is omitted when empty. A status of "0" adds trace and device details. A status of
     * "-1" also records a failed game show with a fixed error code.
     */
    public void recordLoginResult(String rpkPackage, String status, String errorCode, String errorMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("rpkPackage", rpkPackage);
        params.put("status", status);
        params.put("error_code", errorCode);
        if (!TextUtils.isEmpty(errorMsg)) {
            params.put("error_msg", errorMsg);
        }
        if ("0".equals(status)) {
            params.put("trace_id", UUID.randomUUID().toString());
            params.put("device_info", PkiDeviceUtil.getDeviceInfo());
        }
        recordCountEvent(EVENT_LOGIN, params);
        //失败的话，弹出弹窗，所以上报游戏展示失败
        if ("-1".equals(status)) {
            AppStatisticsManager.getDefault().recordGameShowResult("-1", "30025");
        }
    }

    /**
     * 游戏秒开进度信息上报
     *
     * @param stauts 启动结果
     * @param errorCode 错误码
     */
    public void recordGameShowResult(String stauts, String errorCode) {
        // Shared end point for the game-show funnel. Besides outside callers, the real-name,
        // install and login result methods call it on failure, always tagged with the current
        // dl_id.
        Map<String, String> params = new HashMap<>();
        params.put("dl_id", HAStatisticsHelper.getDlId());
        params.put("status", stauts);
        params.put("error_code", errorCode);
        recordCountEvent(EVENT_GAME_SHOW_SUCCESS, params);
    }

    /**
     * Reached only through the lambda registered in the constructor. path is reported as api_name.
     */
    private void recordApiErrorEvent(String errorCode, String errorMsg, String path) {
        Map<String, String> params = new HashMap<>();
        params.put("error_code", errorCode);
        params.put("error_msg", errorMsg);
        params.put("api_name",path);
        recordCountEvent(EVENT_API_ERROR,params);
    }

    /**
     * The one-argument and two-argument forms fill in null for missing params and source info, so
     * all traffic funnels into the three-argument form.
     */
    public void recordCountEvent(String eventId) {
        recordCountEvent(eventId, null, null);
    }

    public void recordCountEvent(String eventId, Map<String, String> params) {
        recordCountEvent(eventId, null, params);
    }

    /**
     * Events are dropped without any log when no provider was found at construction. Otherwise all
     * three values are passed straight through, including null maps.
     */
    public void recordCountEvent(String eventId, SourceInfo sourceInfo, Map<String, String> params) {
        if (mStatisticsProvider == null) {
            return;
        }
        mStatisticsProvider.recordCountEvent(eventId, sourceInfo, params);
    }

}
