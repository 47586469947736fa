/*
 * Collects analytics events, stamps each with shared device, locale, network, source and tracking
 * fields, and hands them to a HiAnalyticsInstance on a default operation channel and a maintenance
 * channel. Callers use reportImmediately or reportDelay; addCommonParams fills the map, the result
 * is copied into a ReportInfo, and dispatchReport sends it. Events reported before init has built
 * the analytics instance are held in a queue and sent when init runs. init must run before
 * refreshConfig, and when init finds a monkey run, a test harness or a production preview build it
 * sets a static flag that makes every report call return without queuing. ReportInfo can also be
 * written to and read back from JSON.
 */
package com.hihonor.gameengine.hastatistics;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.foldable.FoldableScreenManager;
import com.hihonor.gameengine.common.utils.HonorFrameworkUtil;
import com.hihonor.gameengine.common.utils.HonorOAIDUtils;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.pkiauth.pki.util.ExceptionUtils;
import com.hihonor.pkiauth.pki.util.JSONUtils;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.brivirel.common.utils.MMKVUtils;
import org.brivirel.log.HLog;
import org.brivirel.statistics.StatisticsHelper;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton; the analytics instance and the forbid flag are static, so they are
 * shared by everything that uses it.
 */
public class HAStatisticsHelper {
    public static final int HA_TYPE_MAINT = 1;
    private static final String LOG_TAG = "HAStatisticsHelper";
    private static final int AUTO_REPORT_THRESHOLD = 50;
    private static final int DEFAULT_HA_TYPE = 0;
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built helper.
     */
    private static volatile HAStatisticsHelper instance = null;

    /**
     * Stays null until init succeeds; while it is null, reports go to pendingReports instead of
     * being sent.
     */
    private static HiAnalyticsInstance haInstance = null;

    /**
     * Created lazily by enqueueReport and drained by flushPendingReports once the analytics
     * instance exists.
     */
    private ConcurrentLinkedQueue<ReportInfo> pendingReports;
    private Context appContext;
    /**
     * Set by init; when true, both report methods log and return, so events are neither sent nor
     * queued.
     */
    private static boolean sForbidReport = false;

    /**
     * Defaults to true until init reads the real value; it is only used in the attribution log
     * line.
     */
    private boolean isMainProcess = true;

    private HAStatisticsHelper() {}

    /**
     * Synchronized so that two threads racing on the first enqueue cannot each create a separate
     * queue and lose events.
     */
    private synchronized void enqueueReport(ReportInfo newReportInfo) {
        if (pendingReports == null) {
            pendingReports = new ConcurrentLinkedQueue<>();
        }
        pendingReports.add(newReportInfo);
    }

    /**
     * Writes the shared fields straight into the caller's map, so the map must be mutable. Most
     * keys are overwritten, but rpkPackage uses putIfAbsent and the tracking fields are filled
     * only when tracking_parameter is empty, so caller values win for those.
     */
    private void addCommonParams(
            SourceInfo sourceInfo,
            Map<String, String> map,
            String dlId,
            int minPlatformVersion) {
        map.put("service_type", "1");

        String isStartFromDebugger =
                String.valueOf(ReportHelper.getInstance().isStartFromDebugger());
        String isPocketMode =
                String.valueOf(FoldableScreenManager.getInstance().isPocketDisplayMode());
        map.put("is_start_from_debugger", isStartFromDebugger);
        map.put("is_pocket_display_mode", isPocketMode);
        map.put("client_version_code", String.valueOf(160027600));
        map.put("network_type", String.valueOf(NetworkUtils.getConnectionType()));
        map.put("country_code", LocaleUtil.getCountryForReport());
        map.put("language", LocaleUtil.getLanguage());
        map.put("android_version", Build.VERSION.RELEASE);
        map.put("req_uuid", StatisticsHelper.createSession());
        map.put("is_demo_version", String.valueOf(HonorFrameworkUtil.INSTANCE.isDemoVersion()));

        String rpkPackage = "";
        // With no explicit source, falls back to the globally stored source info; only when both
        // are absent are the source fields skipped.
        if (sourceInfo == null) {
            sourceInfo = StatisticsHelper.getSourceInfo();
        }
        if (sourceInfo != null) {
            rpkPackage = sourceInfo.getRpkPackage();
            addSourceParams(sourceInfo, map);
        }
        // If neither source info gave a package, the package name held by ReportHelper is used, so
        // rpkPackage is filled whenever that source has one.
        if (TextUtils.isEmpty(rpkPackage)) {
            rpkPackage = ReportHelper.getInstance().getPackageName();
        }
        String minPlatformStr = String.valueOf(minPlatformVersion);
        map.putIfAbsent("rpkPackage", rpkPackage);
        map.put("min_platform_version", minPlatformStr);
        // The session is looked up by the source package when there is one, and otherwise by the
        // fixed quick game package name.
        String session =
                sourceInfo == null || TextUtils.isEmpty(sourceInfo.getRpkPackage())
                        ? StatisticsHelper.getSession("com.hihonor.quickgame")
                        : StatisticsHelper.getSession(sourceInfo.getRpkPackage());
        map.put("session_id", session);

        // The download id is set on the instance as a side effect, so it applies to later events
        // on channel 0 as well as this one.
        if (haInstance != null) {
            haInstance.setUpid(0, dlId);
        }
        String platformVersion = String.valueOf(1205);
        map.put("platformVersion", platformVersion);

        String trackingParameter;
        // tracking_parameter2 is added only together with a freshly fetched tracking_parameter,
        // and only when it is non-empty.
        if (TextUtils.isEmpty(map.get("tracking_parameter"))) {
            trackingParameter = ReportHelper.getRealTrackingParams();
            HLog.debug("HAStatisticsHelpertrackingParams", "addCommonParams,trackingParameter: " + trackingParameter);
            map.put("tracking_parameter", trackingParameter);
            String trackingParameter2 = ReportHelper.getTrackingParams2();
            if (!TextUtils.isEmpty(trackingParameter2)) {
                map.put("tracking_parameter2", trackingParameter2);
            }
        }
        String guestMode = ReportHelper.getInstance().getGuestModeForReport();
        map.put("guest_mode", guestMode);
        HLog.debug(LOG_TAG, "Statistics Json: " + JSONUtils.mapToJsonString(map));
    }

    private void addSourceParams(SourceInfo sourceInfo, Map<String, String> map) {
        map.put("fromAppPackage", sourceInfo.getFromAppPackage());
        map.put("channel", sourceInfo.getChannel());
        map.put("checkCode", sourceInfo.getCheckCode());
        map.put("algoTraceId", sourceInfo.getAlgoTraceId());
        map.put("algoSenceId", sourceInfo.getAlgoSenceId());
        map.put("algoId", sourceInfo.getAlgoId());
        map.put("extraTrackingParameter", sourceInfo.getExternalJson());
        String wi = sourceInfo.getWi();
        map.put("push_wi", TextUtils.isEmpty(wi) ? "" : wi);
        String cid = sourceInfo.getCid();
        map.put("push_cid", TextUtils.isEmpty(cid) ? "" : cid);
    }

    public static void clearDlId() {
        MMKVUtils.getDefault().encode("dl_id", "");
    }

    /**
     * Polls until the queue is empty, so events that arrive while draining are also sent;
     * dispatchReport drops them silently if haInstance is still null.
     */
    private void flushPendingReports() {
        if (pendingReports != null && !pendingReports.isEmpty()) {
            while (!pendingReports.isEmpty()) {
                dispatchReport(pendingReports.poll());
            }
        }
    }

    /**
     * Both channels get the same config: collection URL for the current environment, Android id,
     * OAID and UDID, with UUID generation off and batching set by AUTO_REPORT_THRESHOLD.
     */
    @NonNull
    private static HiAnalyticsConfig buildHiAnalyticsConfig(Context appContext) {
        final HiAnalyticsConfig.Builder builder = new HiAnalyticsConfig.Builder();
        String url = EnvironmentUtil.getHAUrl(appContext);
        HLog.debug(LOG_TAG, "getHiAnalyticsConfig envUrl is " + url);
        builder.setCollectURL(url);
        builder.setAndroidId(HonorFrameworkUtil.INSTANCE.getAndroidId(appContext));
        builder.setOAID(HonorOAIDUtils.INSTANCE.getOAID());
        builder.setEnableUUID(false);
        builder.setUdid(PkiDeviceUtil.getUdid());
        builder.setAutoReportThreshold(AUTO_REPORT_THRESHOLD);
        return builder.build();
    }

    /**
     * True only when the params carry status "0" and the event id is one of three fixed ids; such
     * events are also forwarded to HnAttributionHelper.
     */
    private boolean isAttributionEvent(ReportInfo newReportInfo) {
        if (newReportInfo == null || newReportInfo.mParams == null) {
            return false;
        }
        LinkedHashMap<String, String> params = newReportInfo.mParams;
        String eventId = newReportInfo.mEventId;
        String status = params.get("status");
        return "0".equals(status)
                && ("8833000003".equals(eventId)
                        || "8833000035".equals(eventId)
                        || "8833020025".equals(eventId));
    }

    public static String getDlId() {
        return MMKVUtils.getDefault().decodeString("dl_id", "");
    }

    /**
     * Checks run in a fixed order and the first match wins, so an exception that is both a network
     * and an IO exception yields 30003, not 30012. The message is lowercased first, so "MD5 don't
     * match" also matches and gives 30011. A null throwable or empty message gives 30001, and an
     * unmatched message is returned as the lowercased text itself.
     */
    public static String getDownloadErrorCode(Throwable throwable) {
        if (throwable == null || TextUtils.isEmpty(throwable.getMessage())) {
            return "30001";
        }
        final String message = throwable.getMessage().toLowerCase(Locale.ROOT);
        if (ExceptionUtils.isNoSpaceLeftException(throwable)) {
            return "30002";
        }
        if (ExceptionUtils.isNetworkException(throwable)) {
            return "30003";
        }
        if (message.contains("can't find url")) {
            return "30010";
        }
        if (message.contains("md5 don't match")) {
            return "30011";
        }
        if (ExceptionUtils.isIOException(throwable)) {
            return "30012";
        }
        return message;
    }

    /**
     * Mirrors getDownloadErrorCode check by check but returns a readable tag. For a null throwable
     * or an empty message it returns the code "30001", not a tag.
     */
    public static String getDownloadErrorMsg(Throwable throwable) {
        if (throwable == null || TextUtils.isEmpty(throwable.getMessage())) {
            return "30001";
        }
        final String message = throwable.getMessage().toLowerCase(Locale.ROOT);
        if (ExceptionUtils.isNoSpaceLeftException(throwable)) {
            return "no_space_left";
        }
        if (ExceptionUtils.isNetworkException(throwable)) {
            return "network_exception";
        }
        if (message.contains("can't find url")) {
            return "cant_find_url";
        }
        if (message.contains("md5 don't match")) {
            return "md5_do_not_match";
        }
        if (ExceptionUtils.isIOException(throwable)) {
            return "file_save_fail";
        }
        return message;
    }

    /**
     * Same first-match order as the download variant, but an unmatched message falls back to 30006
     * rather than to the message text. The MD5 literal is lowercased at runtime so it can be
     * compared with the lowercased message.
     */
    public static String getInstallErrorCode(Throwable throwable) {
        String defaultErrorCode = "30006";
        if (throwable == null || TextUtils.isEmpty(throwable.getMessage())) {
            return defaultErrorCode;
        }
        final String message = throwable.getMessage().toLowerCase(Locale.ROOT);
        if (ExceptionUtils.isNoSpaceLeftException(throwable)) {
            return "30007";
        }
        if (message.contains("can't find package id from")) {
            return "30013";
        }
        if (message.contains("can't find package path from")) {
            return "30014";
        }
        if (message.contains("can't find package version from")) {
            return "30015";
        }
        if (message.contains("MD5 don't match".toLowerCase(Locale.ROOT))) {
            return "30018";
        }
        if (ExceptionUtils.isZipException(throwable)) {
            return "30009";
        }
        if (ExceptionUtils.isInterruptedException(throwable)) {
            return "30016";
        }
        if (ExceptionUtils.isJSONException(throwable)) {
            return "30017";
        }
        return defaultErrorCode;
    }

    /**
     * Tag counterpart of getInstallErrorCode. Unlike it, an unmatched message is returned as the
     * lowercased text, while a null throwable or empty message gives "30006".
     */
    public static String getInstallErrorMsg(Throwable throwable) {
        if (throwable == null || TextUtils.isEmpty(throwable.getMessage())) {
            return "30006";
        }
        final String message = throwable.getMessage().toLowerCase(Locale.ROOT);
        if (ExceptionUtils.isNoSpaceLeftException(throwable)) {
            return "no_space_left";
        }
        if (message.contains("can't find package id from")) {
            return "do_not_set_package_id";
        }
        if (message.contains("can't find package path from")) {
            return "do_not_set_package_path";
        }
        if (message.contains("can't find package version from")) {
            return "do_not_set_package_version";
        }
        if (message.contains("MD5 don't match".toLowerCase(Locale.ROOT))) {
            return "md5_do_not_match";
        }
        if (ExceptionUtils.isZipException(throwable)) {
            return "unzip_fail";
        }
        if (ExceptionUtils.isInterruptedException(throwable)) {
            return "unzip_interrupt";
        }
        if (ExceptionUtils.isJSONException(throwable)) {
            return "set_json_fail";
        }
        return message;
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two first callers from each creating an instance.
     */
    public static HAStatisticsHelper getInstance() {
        if (instance == null) {
            synchronized (HAStatisticsHelper.class) {
                if (instance == null) {
                    instance = new HAStatisticsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each event is sent on the maintenance channel (shouldReportMaint always returns true), to
     * attribution when it qualifies, and then on its own channel. Only immediate events force an
     * upload; delayed ones wait for the library's batching.
     */
    private void dispatchReport(ReportInfo newReportInfo) {
        if (haInstance == null || newReportInfo == null) {
            return;
        }
        // 上报MAINT数据
        if (shouldReportMaint(newReportInfo.mEventId)) {
            reportMaint(newReportInfo);
        }
        if (isAttributionEvent(newReportInfo)) {
            reportAttribution(newReportInfo);
        }
        haInstance.onEventNew(newReportInfo.mHaType, newReportInfo.mEventId, newReportInfo.mParams);
        if (newReportInfo.mIsImmediately) {
            haInstance.onReportNew(newReportInfo.mHaType);
        }
    }

    /**
     * The attribution tracking parameter is fetched at send time, not taken from the event's own
     * tracking_parameter field.
     */
    private void reportAttribution(ReportInfo newReportInfo) {
        if (newReportInfo == null) {
            HLog.err(LOG_TAG, "reportAttribution fail: null of newReportInfo");
            return;
        }
        HLog.err(LOG_TAG, "reportAttribution mIsMainProcess:" + isMainProcess);
        HnAttributionHelper.getInstance()
                .report(newReportInfo, ReportHelper.getAttributionTrackingParameter());
    }

    /**
     * Copies the download id from StatisticsHelper into MMKV under "dl_id", where getDlId reads it
     * and clearDlId resets it to an empty string.
     */
    public static void saveDlId() {
        String dlId = StatisticsHelper.getDlId();
        MMKVUtils.getDefault().encode("dl_id", dlId);
    }

    /**
     * The package name's dots become underscores for the refresh tag, so "com.a.b" becomes
     * "com_a_b". The app id and brand are set before the queue is flushed, so queued events go out
     * on a fully set up instance. On the forbidden path haInstance stays unset.
     */
    public void init(Context context) {
        if (ActivityManager.isUserAMonkey()
                || ActivityManager.isRunningInUserTestHarness()
                || (EnvironmentUtil.isPrdEnvironment() && EnvironmentUtil.isPreviewFlavor())) {
            HLog.info(LOG_TAG, "run Monkey, not use HA");
            sForbidReport = true;
            return;
        } else {
            sForbidReport = false;
        }
        appContext = context;
        isMainProcess = ProcessUtils.isMainProcess(context);
        HiAnalyticsConfig harConfig = buildHiAnalyticsConfig(context);
        String packageName = context.getPackageName();
        final String pkgName = packageName.replace(".", "_");
        haInstance =
                new HiAnalyticsInstance.Builder(context)
                        .setOperConf(harConfig)
                        .setMaintConf(harConfig)
                        .refresh(pkgName);
        if (haInstance != null) {
            haInstance.setAppid(packageName);
            haInstance.setHansetBrandId(PkiDeviceUtil.getBrand());
            flushPendingReports();
        } else {
            HLog.info(LOG_TAG, "HiAnalyticsInstance is null");
        }
    }

    /**
     * Rebuilds the config so that a changed environment URL or changed device ids take effect on
     * both channels. It does nothing before a successful init, and appContext is always set by the
     * time haInstance is.
     */
    public void refreshConfig() {
        HLog.debug(LOG_TAG, LOG_TAG + ",refreshConfig");
        if (haInstance != null) {
            HiAnalyticsConfig harConfig = buildHiAnalyticsConfig(appContext);
            haInstance.refresh(DEFAULT_HA_TYPE, harConfig);
            haInstance.refresh(HA_TYPE_MAINT, harConfig);
        }
    }

    /**
     * The map is copied into the ReportInfo after the common fields are added, so later changes by
     * the caller do not affect the queued event. Source info is always resolved from the global
     * fallback here.
     */
    public void reportDelay(
            String eventId, Map<String, String> map, String dlId, int minPlatformVersion) {
        if (sForbidReport) {
            HLog.info(LOG_TAG, "sForbidReport: " + sForbidReport);
            return;
        }
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        addCommonParams(null, map, dlId, minPlatformVersion);
        ReportInfo newReportInfo =
                new ReportInfo(DEFAULT_HA_TYPE, eventId, new LinkedHashMap<>(map), false);
        if (haInstance != null) {
            dispatchReport(newReportInfo);
        } else {
            enqueueReport(newReportInfo);
        }
    }

    /**
     * Convenience overload that passes no source info, so addCommonParams uses the global source
     * info.
     */
    public void reportImmediately(
            String eventId, Map<String, String> map, String dlId, int minPlatformVersion) {
        reportImmediately(eventId, null, map, dlId, minPlatformVersion);
    }

    /**
     * Always forces an upload on the maintenance channel after logging the event, whatever the
     * event's own immediacy.
     */
    public void reportMaint(ReportInfo newReportInfo) {
        if (haInstance != null && newReportInfo != null) {
            haInstance.onEventNew(
                    HA_TYPE_MAINT,
                    newReportInfo.mEventId,
                    newReportInfo.mParams);
            haInstance.onReportNew(HA_TYPE_MAINT);
            HLog.debug(
                    LOG_TAG,
                    "reportMaint start"
                            + " dl_id: "
                            + newReportInfo.mParams.get("dl_id")
                            + ", eventId:"
                            + newReportInfo.mEventId
                            + ", error_code:"
                            + newReportInfo.mParams.get("error_code"));
        }
    }

    /**
     * Same flow as reportDelay but with caller-supplied source info and mIsImmediately true, so
     * dispatch triggers an upload at once.
     */
    public void reportImmediately(
            String eventId,
            SourceInfo sourceInfo,
            Map<String, String> map,
            String dlId,
            int minPlatformVersion) {
        if (sForbidReport) {
            HLog.info(LOG_TAG, "sForbidReport: " + sForbidReport);
            return;
        }
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        addCommonParams(sourceInfo, map, dlId, minPlatformVersion);
        HLog.info(LOG_TAG, "Statistics eventId: " + eventId);
        HLog.debug(LOG_TAG, "Statistics eventId: " + eventId + " Json: " + JSONUtils.mapToJsonString(map));
        ReportInfo newReportInfo =
                new ReportInfo(DEFAULT_HA_TYPE, eventId, new LinkedHashMap<>(map), true);
        if (haInstance != null) {
            dispatchReport(newReportInfo);
        } else {
            enqueueReport(newReportInfo);
        }
    }

    private boolean shouldReportMaint(String eventId) {
        return true;
    }

    /**
     * One pending or sent event: channel type, event id, ordered params, and whether it forces an
     * immediate upload.
     */
    public static class ReportInfo {
        public boolean mIsImmediately = true;
        public int mHaType;
        public String mEventId;
        public LinkedHashMap<String, String> mParams;

        public String mTrackingParameter;

        public ReportInfo(
                int haType,
                String eventId,
                LinkedHashMap<String, String> params,
                boolean isImmediately) {
            this.mHaType = haType;
            this.mEventId = eventId;
            this.mParams = params;
            this.mIsImmediately = isImmediately;
        }

        /**
         * Inverse of toJsonString. Each array item names its own key under "key", so
         * [{"key":"a","a":"1"}] gives {a=1}. Items with an empty key are skipped, and a missing
         * value reads back as null. On a parse error the fields already assigned keep their new
         * values.
         */
        public void fromJsonString(String jsonStr) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                mIsImmediately = jsonObj.getBoolean("IsImmediately");
                mHaType = jsonObj.getInt("HaType");
                mEventId = jsonObj.getString("EventId");
                JSONArray paramsJson = jsonObj.getJSONArray("Params");
                mParams = new LinkedHashMap<>();
                JSONObject itemObj;
                String key;
                if (paramsJson != null && paramsJson.length() > 0) {
                    for (int i = 0; i < paramsJson.length(); i++) {
                        itemObj = (JSONObject) paramsJson.get(i);
                        key = itemObj.optString("key");
                        if (!TextUtils.isEmpty(key)) {
                            mParams.put(key, itemObj.optString(key, null));
                        }
                    }
                }

            } catch (Exception e) {
                HLog.err(LOG_TAG, "Error of parce ReportInfo", e);
            }
        }

        public ReportInfo() {}

        /**
         * Params are written as an array of one-entry objects so that the LinkedHashMap order
         * survives the trip; {a=1, b=2} becomes [{"key":"a","a":"1"},{"key":"b","b":"2"}]. If an
         * exception occurs, the fields added so far are still returned.
         */
        public String toJsonString() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("IsImmediately", mIsImmediately);
                jsonObj.put("HaType", mHaType);
                jsonObj.put("EventId", mEventId);
                JSONArray params = new JSONArray();
                if (mParams != null) {
                    JSONObject itemObj;
                    for (String key : mParams.keySet()) {
                        itemObj = new JSONObject();
                        itemObj.put("key", key);
                        itemObj.put(key, mParams.get(key));
                        params.put(itemObj);
                    }
                }
                jsonObj.put("Params", params);
            } catch (Exception e) {
                HLog.err(LOG_TAG, "Error of handle ReportInfo", e);
            }
            return jsonObj.toString();
        }
    }
}
