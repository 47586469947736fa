/*
 * Builds analytics payloads as string-keyed maps and hands them to a statistics provider that is
 * looked up once, when the single instance is built. Each public record method fixes some keys and
 * numeric codes, adds the caller's values, and ends in the three-argument recordCountEvent. That
 * method drops the event with only a debug log when no provider was found, so none of these calls
 * fail for lack of a backend. getDefault reaches the instance through a nested holder class, so
 * the provider lookup happens on first use. setThreadCrashReporter routes crash strings from both
 * executors into recordErrorEvent.
 */
package com.hihonor.gameengine;

import android.text.TextUtils;

import com.hihonor.gameengine.common.executors.CrashReporter;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.executors.UiExecutor;
import com.hihonor.gameengine.common.provider.ProviderManager;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.gameengine.hastatistics.HAStatisticsEventId;
import com.hihonor.gameengine.hastatistics.HAStatisticsParams;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.brivirel.log.HLog;
import org.brivirel.statistics.StatisticsHelper;
import org.brivirel.statistics.StatisticsProvider;

import unnamed.LogHelper;

/**
 * The EVENT_* and JS_API_INVOKE_EVENT_ID identifiers used below are not declared in this class, so
 * they come from the two implemented interfaces.
 */
public class PlatformStatisticsManager implements HAStatisticsEventId, HAStatisticsParams {

    private static final String TAG = "PlatformStatisticsManager";

    /**
     * Assigned only in the constructor and may stay null if nothing is registered under
     * "statistics"; recordCountEvent checks for that before every send.
     */
    private StatisticsProvider statisticsProvider;

    /**
     * Private so that the holder's INSTANCE is the only instance.
     */
    private PlatformStatisticsManager() {
        statisticsProvider = ProviderManager.getDefault().getProvider("statistics");
    }
    /**
     * clickType is dereferenced with equals, so a null clickType throws NullPointerException
     * before anything is sent. The extra "type" key is added only when clickType is exactly "2".
     */
    public void recordActivityDialogClickEvent(String popId, String activityId, int activityType, String clickType, String type) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", "24", "pop_id", popId);
        param.put("activity_id", activityId);
        param.put("activity_type", String.valueOf(activityType));
        param.put("clickType", clickType);
        if (clickType.equals("2")) {
            param.put("type", type);
        }
        recordCountEvent(EVENT_DIALOG_CLICK, param);
    }
    /**
     * Same keys as the click event minus the click details; the pair is told apart by
     * EVENT_DIALOG_EXPOSURE versus EVENT_DIALOG_CLICK.
     */
    public void recordActivityDialogExposureEvent(String popId, String activityId, int activityType) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", "24", "pop_id", popId);
        param.put("activity_id", activityId);
        param.put("activity_type", String.valueOf(activityType));
        recordCountEvent(EVENT_DIALOG_EXPOSURE, param);
    }
    /**
     * Pendant events reuse the dialog click event id and differ only by pop_type "35" and
     * cur_task_type. Unlike the activity dialog, "type" is always put, even when null.
     */
    public void recordActivityPendantClickEvent(String popId, String activityId, String curTaskType, String clickType, String type) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", "35", "pop_id", popId);
        param.put("activity_id", activityId);
        param.put("cur_task_type", curTaskType);
        param.put("clickType", clickType);
        param.put("type", type);
        recordCountEvent(EVENT_DIALOG_CLICK, param);
    }
    public void recordActivityPendantExposureEvent(String popId, String activityId, String curTaskType) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", "35", "pop_id", popId);
        param.put("activity_id", activityId);
        param.put("cur_task_type", curTaskType);
        recordCountEvent(EVENT_DIALOG_EXPOSURE, param);
    }
    /**
     * Goes to EVENT_STATE_CHANGE rather than a click or exposure event, with action_id fixed at
     * "1".
     */
    public void recordActivityPendantStateChange(String popId, String activityId, String curTaskType) {
        HashMap<String, String> param = LogHelper.twoEntryMap("action_id", "1", "pop_type", "35");
        param.put("pop_id", popId);
        param.put("activity_id", activityId);
        param.put("cur_task_type", curTaskType);
        recordCountEvent(EVENT_STATE_CHANGE, param);
    }
    /**
     * pop_type is "26" or "25", chosen only by isImage. link_url is left out entirely when it is
     * null or empty, so consumers must treat the key as optional.
     */
    public void recordAnnDialogClickEvent(String popId, boolean isImage, String linkUrl, String clickType, String type) {
        HashMap<String, String> param = new HashMap<>();
        if (isImage) {
            param.put("pop_type", "26");
        } else {
            param.put("pop_type", "25");
        }
        param.put("pop_id", popId);
        if (!TextUtils.isEmpty(linkUrl)) {
            param.put("link_url", linkUrl);
        }
        param.put("clickType", clickType);
        param.put("type", type);
        recordCountEvent(EVENT_DIALOG_CLICK, param);
    }
    public void recordAnnDialogExposureEvent(String popId, boolean isImage, String linkUrl) {
        HashMap<String, String> param = new HashMap<>();
        if (isImage) {
            param.put("pop_type", "26");
        } else {
            param.put("pop_type", "25");
        }
        param.put("pop_id", popId);
        if (!TextUtils.isEmpty(linkUrl)) {
            param.put("link_url", linkUrl);
        }
        recordCountEvent(EVENT_DIALOG_EXPOSURE, param);
    }
    /**
     * Keys error_code, error_msg and api_name are always present, possibly with null values.
     */
    public void recordApiError(String errorCode, String msg, String apiName) {
        HashMap<String, String> param = LogHelper.twoEntryMap("action_id", "1", "error_code", errorCode);
        param.put("error_msg", msg);
        param.put("api_name", apiName);
        recordCountEvent(EVENT_API_ERROR, param);
    }
    /**
     * ass_pos is reported 1-based: assPos 0 becomes "1". ass_type and ass_style are omitted when
     * null or empty.
     */
    public void recordClickExitGameButtonEvent(String pageType, String assId, String clickType, String type, String style, int assPos) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pageType", pageType, "ass_id", assId);
        param.put("clickType", clickType);
        if (!TextUtils.isEmpty(type)) {
            param.put("ass_type", type);
        }
        if (!TextUtils.isEmpty(style)) {
            param.put("ass_style", style);
        }
        param.put("ass_pos", "" + (assPos + 1));
        recordCountEvent(EVENT_HOME_ASSEMBLY_CLICK, param);
    }
    /**
     * Two positions are treated differently here: itemPos is shifted to 1-based (itemPos 0 becomes
     * "1"), but assPos is written unchanged (assPos 0 stays "0"). This is the only method that
     * also passes a SourceInfo to the provider.
     */
    public void recordClickItemStartGameEvent(String popId, String pageType, int itemPos, String appName, String packageName, String developerId, String cateId, String isPreload, String isCache, String assemblyId, String assemblyTypeId, String assemblyStyleId, String trackingParameter, int assPos, String algoId, String exItemReportInfo, String saleIds) {
        HashMap<String, String> paramStartGameEvent = LogHelper.twoEntryMap("pop_id", popId, "pageType", pageType);
        paramStartGameEvent.put("gameItemPos", String.valueOf(itemPos + 1));
        paramStartGameEvent.put("algotrace_id", algoId);
        paramStartGameEvent.put("gameAppName", appName);
        paramStartGameEvent.put("rpkPackage", packageName);
        paramStartGameEvent.put("developerId", developerId);
        paramStartGameEvent.put("cateId", cateId);
        paramStartGameEvent.put("is_preload", isPreload);
        paramStartGameEvent.put("is_cache", isCache);
        paramStartGameEvent.put("ass_id", assemblyId);
        paramStartGameEvent.put("ass_type", assemblyTypeId);
        paramStartGameEvent.put("ass_style", assemblyStyleId);
        paramStartGameEvent.put("ass_pos", "" + assPos);
        paramStartGameEvent.put("tracking_parameter", trackingParameter);
        // sell_point_id is skipped only for null; an empty string is still sent.
        if (saleIds != null) {
            paramStartGameEvent.put("sell_point_id", saleIds);
        }
        // The caller's source package comes from StatisticsHelper when it has one, otherwise from
        // a fixed package string, so the SourceInfo always carries a from-package.
        SourceInfo sourceInfo = new SourceInfo();
        if (StatisticsHelper.getSourceInfo() != null) {
            sourceInfo.setFromAppPackage(StatisticsHelper.getSourceInfo().getFromAppPackage());
        } else {
            sourceInfo.setFromAppPackage("com.hihonor.quickgame");
        }
        // ex_item_report_info rides on the same null check as the rpk package, so it is dropped
        // whenever packageName is null.
        if (packageName != null) {
            sourceInfo.setRpkPackage(packageName);
            paramStartGameEvent.put("ex_item_report_info", exItemReportInfo);
        }
        recordCountEvent(EVENT_HOME_GAME_CLICK, sourceInfo, paramStartGameEvent);
    }
    /**
     * Convenience overloads pass null for the missing SourceInfo and params; the provider receives
     * those nulls as they are.
     */
    public void recordCountEvent(String eventId) {
        recordCountEvent(eventId, null, null);
    }
    public void recordCountEvent(String eventId, Map<String, String> params) {
        recordCountEvent(eventId, null, params);
    }
    public void recordCountEvent(String eventId, SourceInfo sourceInfo, Map<String, String> params) {
        // A missing provider makes every record method a no-op apart from this debug log.
        if (statisticsProvider == null) {
            HLog.debug(TAG, "mProvider is null");
            return;
        }
        statisticsProvider.recordCountEvent(eventId, sourceInfo, params);
    }
    /**
     * The int code is turned into text by string concatenation, e.g. 1003 becomes "1003".
     */
    public void recordErrorEvent(int errorCode, String errorMsg) {
        HashMap<String, String> param = LogHelper.singleEntryMap("error_msg", errorMsg);
        param.put("error_code", errorCode + "");
        recordCountEvent(EVENT_ERROR_PUBLISH, param);
    }
    public void recordFloatButtonClickMoreEvent(String redNum) {
        HashMap<String, String> param = new HashMap<>();
        param.put("red_num", redNum);
        recordCountEvent(EVENT_FLOAT_BUTTON_CLICK_MORE, param);
    }
    public void recordFloatButtonExposureEvent(String redNum) {
        HashMap<String, String> param = new HashMap<>();
        param.put("red_num", redNum);
        recordCountEvent(EVENT_FLOAT_BUTTON_EXPOSURE_MORE, param);
    }
    /**
     * Every key here is fixed except the three ints. pageType is "108", ass_id is "F22_1" and
     * clickType is "4", and assPos is shifted to 1-based.
     */
    public void recordGiftAssemblyMyGiftClickEvent(int assPos, int assType, int assStyle) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pageType", "108", "ass_id", "F22_1");
        param.put("ass_type", "" + assType);
        param.put("ass_style", "" + assStyle);
        param.put("ass_pos", "" + (assPos + 1));
        param.put("clickType", "4");
        recordCountEvent(EVENT_NO_DISTRIBUTE_ITEM_CLICK, param);
    }
    /**
     * pop_type is supplied by the caller here instead of a constant. benefit_type is fixed at "3",
     * which the gift item events below share.
     */
    public void recordGiftDialogBtnClickEvent(String giftId, String clickType, String dialogType) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", dialogType, "benefit_id", giftId);
        param.put("benefit_type", "3");
        param.put("clickType", clickType);
        recordCountEvent(EVENT_DIALOG_CLICK, param);
    }

    /**
     * The gift-count dialog uses the constant pop_type "27", while the per-gift dialog events
     * above take pop_type from dialogType.
     */
    public void recordGiftDialogClickEvent(int giftCount) {
        HashMap<String, String> param = LogHelper.singleEntryMap("pop_type", "27");
        param.put("coupon_count", String.valueOf(giftCount));
        recordCountEvent(EVENT_DIALOG_CLICK, param);
    }

    public void recordGiftDialogExposureEvent(int giftCount) {
        HashMap<String, String> param = LogHelper.singleEntryMap("pop_type", "27");
        param.put("coupon_count", String.valueOf(giftCount));
        recordCountEvent(EVENT_DIALOG_EXPOSURE, param);
    }
    /**
     * Same event id as the int overload, but identified by benefit_id and a caller-supplied
     * pop_type.
     */
    public void recordGiftDialogExposureEvent(String giftId, String dialogType) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", dialogType, "benefit_id", giftId);
        param.put("benefit_type", "3");
        recordCountEvent(EVENT_DIALOG_EXPOSURE, param);
    }
    /**
     * ass_pos is shifted to 1-based but gameItemPos is not: assPos 2 and itemPos 2 give "3" and
     * "2".
     */
    public void recordGiftItemClickEvent(String giftId, String clickActionId, int assPos, int itemPos, String assID, int assType, int assStyle) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pageType", "108", "ass_id", assID);
        param.put("ass_type", "" + assType);
        param.put("ass_style", "" + assStyle);
        param.put("ass_pos", "" + (assPos + 1));
        param.put("clickType", clickActionId);
        param.put("benefit_type", "3");
        param.put("benefit_id", giftId);
        param.put("gameItemPos", "" + itemPos);
        recordCountEvent(EVENT_NO_DISTRIBUTE_ITEM_CLICK, param);
    }
    /**
     * Carries page_id in addition to the click variant's keys, and no clickType. Position handling
     * is the same: only ass_pos gets the +1.
     */
    public void recordGiftItemExposureEvent(String giftId, int assPos, int itemPos, String pageId, String assID, int assType, int assStyle) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pageType", "108", "page_id", pageId);
        param.put("ass_id", assID);
        param.put("ass_type", "" + assType);
        param.put("ass_style", "" + assStyle);
        param.put("ass_pos", "" + (assPos + 1));
        param.put("benefit_type", "3");
        param.put("benefit_id", giftId);
        param.put("gameItemPos", "" + itemPos);
        recordCountEvent(EVENT_NO_DISTRIBUTE_ITEM_EXPOSURE, param);
    }
    /**
     * A LinkedHashMap keeps the caller's insertion order when the map is passed on to the
     * provider.
     */
    public void recordH5Page(String eventId, LinkedHashMap<String, String> param) {
        recordCountEvent(eventId, param);
    }
    /**
     * The three H5 methods share EVENT_H5 and differ by action_id: "1" here, "2" on start-of-load
     * and "3" on the result.
     */
    public void recordH5PageExposureEvent(String linkUrl) {
        HashMap<String, String> param = LogHelper.twoEntryMap("action_id", "1", "link_url", linkUrl);
        recordCountEvent(EVENT_H5, param);
    }
    public void recordH5PageResultEvent(String linkUrl, String errorCode, String errorMsg) {
        HashMap<String, String> param = LogHelper.twoEntryMap("action_id", "3", "link_url", linkUrl);
        param.put("error_code", errorCode);
        param.put("error_msg", errorMsg);
        recordCountEvent(EVENT_H5, param);
    }
    public void recordH5PageStartLoadEvent(String linkUrl) {
        HashMap<String, String> param = LogHelper.twoEntryMap("action_id", "2", "link_url", linkUrl);
        recordCountEvent(EVENT_H5, param);
    }
    /**
     * Page errors go to the page show-status event with action_id "2".
     */
    public void recordPageError(String errorMsg, String pageType) {
        HashMap<String, String> param = LogHelper.twoEntryMap("action_id", "2", "error_msg", errorMsg);
        param.put("pageType", pageType);
        recordCountEvent(EVENT_APP_PAGE_SHOW_STATUS, param);
    }
    public void recordRealNameAuthResult(String status) {
        HashMap<String, String> param = new HashMap<>();
        param.put("status", status);
        recordCountEvent(EVENT_REALNAME_AUTH_RESULT, param);
    }
    public void recordShowRealNameAuthDialog() {
        recordCountEvent(EVENT_REALNAME_AUTH);
    }
    /**
     * set_duration and cli_duration are passed through as strings; callback_package is a fixed
     * package name in both recall bubble events.
     */
    public void recordReCallBubbleClickEvent(String clickType, String duration, String ciDuration) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", "34", "clickType", clickType);
        param.put("set_duration", duration);
        param.put("cli_duration", ciDuration);
        param.put("callback_package", "com.dorbebex.quickgamecenter");
        recordCountEvent(EVENT_DIALOG_CLICK, param);
    }
    public void recordReCallBubbleExposureEvent(String duration) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", "34", "set_duration", duration);
        param.put("callback_package", "com.dorbebex.quickgamecenter");
        recordCountEvent(EVENT_DIALOG_EXPOSURE, param);
    }
    /**
     * Only clickType 1 adds a fresh random UUID as trace_id and the device info, so each such
     * click gets its own trace id. Other click types send neither key.
     */
    public void recordShortcutDialogClickEvent(String type, int clickType, int content, String pid) {
        HashMap<String, String> param = LogHelper.singleEntryMap("type", type);
        param.put("clickType", String.valueOf(clickType));
        param.put("content", String.valueOf(content));
        param.put("pop_id", pid);
        if (clickType == 1) {
            param.put("trace_id", UUID.randomUUID().toString());
            param.put("device_info", PkiDeviceUtil.getDeviceInfo());
        }
        recordCountEvent(EVENT_SHORTCUT_DIALOG_CLICKED, param);
    }
    public void recordShortcutDialogShowEvent(String type, String pid) {
        HashMap<String, String> param = LogHelper.twoEntryMap("type", type, "pop_id", pid);
        recordCountEvent(EVENT_SHORTCUT_DIALOG_SHOW, param);
    }
    /**
     * Nothing is recorded unless sessionStart is positive and sessionEnd is strictly later, e.g.
     * start 1000 and end 1000 is dropped. This also keeps sessionCost positive for the speed
     * calculation.
     */
    public void recordSubRpkDownloadResult(String subRpkName, String rpkUrl, long sessionStart, long sessionEnd, String status, String errorCode,
                                           String errorMsg, String totalBytes, boolean isBackground) {
        if (sessionStart <= 0 || sessionEnd <= sessionStart) {
            return;
        }
        long sessionCost = sessionEnd - sessionStart;
        // The catch covers failures while building the payload, such as a non-numeric totalBytes
        // making BigDecimal throw NumberFormatException. The event is then logged and not
        // recorded.
        try {
            Map<String, String> param = new HashMap<>();
            param.put("rpkUrl", rpkUrl);
            param.put("sessionStart", String.valueOf(sessionStart));
            param.put("sessionEnd", String.valueOf(sessionEnd));
            param.put("sessionCost", String.valueOf(sessionCost));
            param.put("status", status);
            String downloadSpeed = calculateDownloadSpeed(totalBytes, sessionCost);
            param.put("downloadSpeed", downloadSpeed);
            param.put("error_code", errorCode);
            param.put("error_msg", errorMsg);
            param.put("is_background", isBackground ? "1" : "0");
            // action_id "2" marks a download result; recordSubRpkInstallResult sends "4" under the
            // same event id.
            param.put("action_id", "2");
            param.put("sub_rpk_name", subRpkName);
            recordCountEvent(EVENT_SUB_RPK_DOWNLOAD_INSTALL_RESULT, param);
        } catch (Exception e) {
            HLog.err(TAG, "recordSubRpkDownloadResult error", e);
        }
    }
    // Bytes per second: total bytes divided by the session cost in seconds (milliseconds / 1000).
    private String calculateDownloadSpeed(String totalBytes, long sessionCost) {
        // The default "0" is returned when totalBytes is null, empty or exactly "0", or when the
        // cost is not positive.
        String downloadSpeed = "0";
        if (!TextUtils.isEmpty(totalBytes) && !"0".equals(totalBytes) && sessionCost > 0) {
            BigDecimal bgTotal = new BigDecimal(totalBytes);
            // Milliseconds become seconds with 3 decimals, so 1 ms gives 0.001 and is never
            // rounded to zero. The quotient has 2 decimals: totalBytes "2048000" over 1500 ms is
            // 2048000 / 1.500, which gives "1365333.33".
            BigDecimal bgCost = new BigDecimal(sessionCost).divide(new BigDecimal(1000), 3, RoundingMode.HALF_UP);
            downloadSpeed = bgTotal.divide(bgCost, 2, RoundingMode.HALF_UP).toString();
        }
        return downloadSpeed;
    }
    /**
     * No timing or speed data here. It shares the download event id and is told apart by action_id
     * "4".
     */
    public void recordSubRpkInstallResult(String subRpkName, String status, String errorCode, String errorMsg, boolean isBackground) {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("status", status);
            param.put("error_code", errorCode);
            param.put("error_msg", errorMsg);
            param.put("is_background", isBackground ? "1" : "0");
            param.put("action_id", "4");
            param.put("sub_rpk_name", subRpkName);
            recordCountEvent(EVENT_SUB_RPK_DOWNLOAD_INSTALL_RESULT, param);
        } catch (Exception e) {
            HLog.err(TAG, "recordSubRpkInstallResult error", e);
        }
    }
    /**
     * The reminder click always reports clickType "1"; the caller only supplies popId and
     * couponCount.
     */
    public void recordTicketRemindDialogClickEvent(String popId, int couponCount) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", "23", "pop_id", popId);
        param.put("coupon_count", String.valueOf(couponCount));
        param.put("clickType", "1");
        recordCountEvent(EVENT_DIALOG_CLICK, param);
    }
    public void recordTicketRemindDialogExposureEvent(String popId, int couponCount) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", "23", "pop_id", popId);
        param.put("coupon_count", String.valueOf(couponCount));
        recordCountEvent(EVENT_DIALOG_EXPOSURE, param);
    }
    public void recordTipSilentDialogClickEvent(String clickType) {
        HashMap<String, String> param = LogHelper.twoEntryMap("pop_type", "33", "clickType", clickType);
        recordCountEvent(EVENT_DIALOG_CLICK, param);
    }
    public void recordTipSilentDialogExposureEvent() {
        HashMap<String, String> param = new HashMap<>();
        param.put("pop_type", "33");
        recordCountEvent(EVENT_DIALOG_EXPOSURE, param);
    }
    /**
     * pop_type is "32" when force is true and "31" otherwise. link_url is put even when null,
     * unlike the announcement events.
     */
    public void recordUpdateDialogClickEvent(boolean force, String url, String clickType) {
        HashMap<String, String> param = new HashMap<>();
        if (force) {
            param.put("pop_type", "32");
        } else {
            param.put("pop_type", "31");
        }
        param.put("link_url", url);
        param.put("clickType", clickType);
        recordCountEvent(EVENT_DIALOG_CLICK, param);
    }
    public void recordUpdateDialogExposureEvent(boolean force, String url) {
        HashMap<String, String> param = new HashMap<>();
        if (force) {
            param.put("pop_type", "32");
        } else {
            param.put("pop_type", "31");
        }
        param.put("link_url", url);
        recordCountEvent(EVENT_DIALOG_EXPOSURE, param);
    }
    /**
     * actionId and invokeInfo are passed through unchanged under JS_API_INVOKE_EVENT_ID.
     */
    public void reportJsInterfaceInvoke(String actionId, String invokeInfo) {
        HashMap<String, String> param = LogHelper.twoEntryMap("action_id", actionId, "invoke_info", invokeInfo);
        recordCountEvent(JS_API_INVOKE_EVENT_ID, param);
    }
    /**
     * The first call loads SingletonHolder, which runs the constructor and the provider lookup.
     */
    public static PlatformStatisticsManager getDefault() {
        return PlatformStatisticsManager.SingletonHolder.INSTANCE;
    }
    public static void setThreadCrashReporter() {
        // One reporter object is created and given to both the UI executor and the background
        // executors, so both report through the same path.
        CrashReporter crashReporter = new CrashReporter() {
            @Override
            public void reportCrash(String crash) {
                // Each crash string becomes an error event with the fixed code 1003 and the crash
                // text as error_msg.
                PlatformStatisticsManager.getDefault().recordErrorEvent(1003, crash);
            }
        };
        UiExecutor.setCrashReporter(crashReporter);
        Executors.setCrashReporter(crashReporter);
    }
    /**
     * INSTANCE is created during this class's initialization, which the JVM runs once, so
     * concurrent first calls to getDefault still construct only one manager.
     */
    public static class SingletonHolder {

        public static final PlatformStatisticsManager INSTANCE = new PlatformStatisticsManager();

        private SingletonHolder() {
        }
    }
}
