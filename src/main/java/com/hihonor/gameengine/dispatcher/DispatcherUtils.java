package com.hihonor.gameengine.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.gameengine.upgrade.UpdateDialogManage;
import com.hihonor.gameengine.utils.DeviceUtilsKt;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.gameengine.utils.WidgetCardHelper;
import com.hihonor.pkiauth.pki.response.AssemblyInfo;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.brivirel.common.utils.UriUtils;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatcherUtils {
    private static final String TAG = "DispatcherUtils";

    /**
     * For this scheme and HN_QUICK_APP_SCHEME_2, externalStartDeeplink adds the running app item's
     * package name as the SRC_CP_PACKAGE_NAME extra.
     */
    public static final String HN_QUICK_APP_SCHEME_1 = "hnquickapp";

    public static final String HN_QUICK_APP_SCHEME_2 = "hap";

    /**
     * Field separator in the tracking strings, for example gm00403|v=3|pg=...|pos=1.
     */
    private static final String SEPARATOR = "|";

    public static final String QUICK_GAME_CENTER_SCHEME = "quickgamecenter";

    private static final int MAX_RETRY = 3;

    /**
     * Posts to the main looper, so the failure toasts from catch blocks run on the UI thread
     * whatever thread the caller used.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String appendQueryParameterSafely(String uriStr, String key, String value) {
        if (TextUtils.isEmpty(uriStr)) {
            return uriStr;
        }
        try {
            if (TextUtils.isEmpty(value)) {
                return uriStr;
            }
            Uri.Builder builder = Uri.parse(uriStr).buildUpon();
            builder.appendQueryParameter(key, value);
            builder.build();
            return builder.toString();
        } catch (Exception exception) {
            HLog.err(TAG, "appendQueryParameter exception is ", exception);
        }
        return uriStr;
    }

    /**
     * Skips null and empty values, so the URI never carries a blank pair such as "__CODE__=".
     */
    private static void appendParamIfNotEmpty(Uri.Builder builder, String key,
            String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }

    /**
     * Default overload: marks the launch with a fixed from-package and channel, with no forced
     * update, tracking string, extra info or source-package extra.
     */
    public static void startDeeplink(Context context, String appId, Source source,
            String orientation) {
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setFromAppPackage("com.hihonor.quickgame");
        sourceInfo.setChannel("gm00403");
        startDeeplink(context, appId, source, orientation, false, sourceInfo,
                null, null, null);
    }

    /**
     * Same fixed SourceInfo as the overload above, but the tracking string is passed through as
     * trackingParameter.
     */
    public static void startDeeplink(Context context, String appId, Source source,
            String orientation, String negativeTrackingParameter) {
        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setFromAppPackage("com.hihonor.quickgame");
        sourceInfo.setChannel("gm00403");
        startDeeplink(context, appId, source, orientation, false, sourceInfo,
                negativeTrackingParameter, null, null);
    }

    /**
     * Passes a null SourceInfo, so the URI gets no from-package, channel, check code or algorithm
     * fields.
     */
    public static void startDeeplink(Context context, String appId, Source source,
            String orientation, boolean forceUpdate, String negativeTrackingParameter) {
        startDeeplink(context, appId, source, orientation, forceUpdate, null,
                negativeTrackingParameter, null, null);
    }

    /**
     * Like the overload above, but also forwards extraInfo as externalJson and packageName as an
     * intent extra.
     */
    public static void startDeeplink(Context context, String appId, Source source,
            String orientation,
            boolean forceUpdate, String negativeTrackingParameter, String extraInfo,
            String packageName) {
        startDeeplink(context, appId, source, orientation, forceUpdate, null,
                negativeTrackingParameter, extraInfo, packageName);
    }

    public static void startDeeplink(Context context, String appId, Source source,
            String orientation,
            boolean forceUpdate, SourceInfo sourceInfo, String negativeTrackingParameter,
            String extraInfo,
            String packageName) {
        try {
            // A null or empty appId stops the launch before any intent is built, because the id
            // forms the URI path.
            if (TextUtils.isEmpty(appId)) {
                HLog.err(TAG, "null of appId");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Pins the intent to one package, so the system never offers other handlers of the
            // scheme.
            intent.setPackage("com.hihonor.quickgame");

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(DispatcherConstant.SCHEME_HONOR);
            builder.authority(DispatcherConstant.HOST_APP);
            // encodedPath inserts appId without percent-encoding, so appId must already be valid
            // path text; a slash in it adds a path segment.
            builder.encodedPath(appId);
            if (source != null) {
                builder.appendQueryParameter(DispatcherConstant.PARAM_SOURCE, source.toString());
            }
            if (!TextUtils.isEmpty(orientation)) {
                builder.appendQueryParameter(DispatcherConstant.PARAM_ORIENTATION,
                        orientation);
            }
            if (forceUpdate) {
                builder.appendQueryParameter(DispatcherConstant.PARAM_FORCE_UPDATE,
                        String.valueOf(forceUpdate));
            }
            if (sourceInfo != null) {
                appendParamIfNotEmpty(builder, DispatcherConstant.PARAM_FROM_APP_PKG,
                        sourceInfo.getFromAppPackage());
                appendParamIfNotEmpty(builder, DispatcherConstant.PARAM_CHANNEL,
                        sourceInfo.getChannel());
                appendParamIfNotEmpty(builder, DispatcherConstant.PARAM_CHECK_CODE,
                        sourceInfo.getCheckCode());
                appendParamIfNotEmpty(builder, DispatcherConstant.PARAM_SENCE_ID,
                        sourceInfo.getAlgoSenceId());
                appendParamIfNotEmpty(builder, DispatcherConstant.PARAM_ALGO_TRACE_ID,
                        sourceInfo.getAlgoTraceId());
                appendParamIfNotEmpty(builder, DispatcherConstant.PARAM_ALGO_ID,
                        sourceInfo.getAlgoId());
                appendParamIfNotEmpty(builder, DispatcherConstant.PARAM_REQ_ID,
                        sourceInfo.getReqId());
            }

            if (!TextUtils.isEmpty(negativeTrackingParameter)) {
                appendParamIfNotEmpty(builder, DispatcherConstant.PARAM_TRACKING_PARAMETER,
                        negativeTrackingParameter);
            }
            if (!TextUtils.isEmpty(extraInfo)) {
                appendParamIfNotEmpty(builder, DispatcherConstant.EXTERNAL_JSON, extraInfo);
            }

            // The source package goes as an intent extra, not a query parameter, so it does not
            // appear in the URI.
            if (!TextUtils.isEmpty(packageName)) {
                String FROM_APP_PACKAGE = "fromAppPackage";
                intent.putExtra(FROM_APP_PACKAGE, packageName);
            }

            intent.setData(builder.build());
            // NEW_TASK is needed because context may be a non-Activity context, from which Android
            // refuses to start an activity without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            HLog.err(TAG, "Failed to start deeplink: ", e);
        }
    }

    /**
     * Example: source pos 2 and algoScene "2" give
     * gm01003|v=3|pg=usedcard02|ssd=01|pos=3|reqId=T|impId=I, plus |asId=S|aId=A when present. Any
     * other algoScene, including null, picks usedcard04. Returns "" when source or quickGameBean
     * is null.
     */
    public static String createNegativeTrackingParameter(Source source,
            AssemblyInfo assemblyInfo, QuickGameInfo quickGameBean, String algoScene) {
        if (quickGameBean == null || source == null) {
            HLog.info(TAG, "createTrackingParameter Fail quickGameBean == null || source == null");
            return "";
        }
        StringBuilder trackingBuilder = new StringBuilder();
        trackingBuilder.append("gm01003").append(SEPARATOR);
        trackingBuilder.append("v=").append("3").append(SEPARATOR);
        trackingBuilder.append("pg=").append("2".equals(algoScene) ? "usedcard02" : "usedcard04")
                .append(SEPARATOR)
                .append("ssd=").append("01").append(SEPARATOR);
        // Source positions are zero-based and are reported one-based, so position 0 is written as
        // pos=1.
        trackingBuilder.append("pos=").append(source.getPos() + 1).append(SEPARATOR);
        trackingBuilder.append("reqId=").append(quickGameBean.getTraceId()).append(SEPARATOR);
        trackingBuilder.append("impId=").append(quickGameBean.getImpId());
        // A malformed JSON string is logged, and the string is returned without asId and aId
        // instead of failing. Each key is added only when it is non-empty, so a missing key leaves
        // no empty field.
        if (quickGameBean.getExItemReportInfo() != null) {
            try {
                JSONObject algoJson = new JSONObject(quickGameBean.getExItemReportInfo());
                String algoSenceId = algoJson.optString("algoSceneId");
                String algoId = algoJson.optString("algoId");
                if (!TextUtils.isEmpty(algoSenceId)) {
                    trackingBuilder.append(SEPARATOR);
                    trackingBuilder.append("asId=").append(algoSenceId);
                }
                if (!TextUtils.isEmpty(algoId)) {
                    trackingBuilder.append(SEPARATOR);
                    trackingBuilder.append("aId=").append(algoId);
                }
            } catch (JSONException e) {
                HLog.err(TAG, "Exception:", e);
            }
        }
        HLog.debug(TAG, "createNegativeTrackingParameter: " + trackingBuilder);
        return trackingBuilder.toString();
    }

    /**
     * Same layout as createNegativeTrackingParameter, but it starts with gm00403 and takes pg and
     * ssd from the Source instead of fixed values.
     */
    public static String createTrackingParameter(Source source, AssemblyInfo assemblyInfo,
            QuickGameInfo quickGameBean) {
        if (quickGameBean == null || source == null) {
            HLog.info(TAG, "createTrackingParameter Fail quickGameBean == null || source == null");
            return "";
        }
        StringBuilder trackingBuilder = new StringBuilder();
        trackingBuilder.append("gm00403").append(SEPARATOR);
        trackingBuilder.append("v=").append("3").append(SEPARATOR);
        trackingBuilder.append("pg=").append(source.getPg()).append(SEPARATOR)
                .append("ssd=").append(source.getSsd()).append(SEPARATOR);
        trackingBuilder.append("pos=").append(source.getPos() + 1).append(SEPARATOR);
        trackingBuilder.append("reqId=").append(quickGameBean.getTraceId()).append(SEPARATOR);
        trackingBuilder.append("impId=").append(quickGameBean.getImpId());
        if (quickGameBean.getExItemReportInfo() != null) {
            try {
                JSONObject algoJson = new JSONObject(quickGameBean.getExItemReportInfo());
                String algoSenceId = algoJson.optString("algoSceneId");
                String algoId = algoJson.optString("algoId");
                if (!TextUtils.isEmpty(algoSenceId)) {
                    trackingBuilder.append(SEPARATOR);
                    trackingBuilder.append("asId=").append(algoSenceId);
                }
                if (!TextUtils.isEmpty(algoId)) {
                    trackingBuilder.append(SEPARATOR);
                    trackingBuilder.append("aId=").append(algoId);
                }
            } catch (JSONException e) {
                HLog.err(TAG, "Exception:", e);
            }
        }
        HLog.debug(TAG, "createTrackingParameter: " + trackingBuilder);
        return trackingBuilder.toString();
    }

    /**
     * Appends a timestamp and parses the link with URI_INTENT_SCHEME, so intent: URIs become full
     * intents. It then adds the BROWSABLE category and clears component and selector, so only
     * activities that accept browsable links can receive it. Any throwable is logged and shown to
     * the user as a jump-failure toast.
     */
    public static void externalStartDeeplink(Activity activity, String dp,
            int jumpType) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            // The timestamp is the current time in milliseconds. If dp is empty or the append
            // throws, dp is parsed unchanged, and a link that cannot be parsed ends in the catch
            // block.
            String deepLink = appendQueryParameterSafely(dp, DispatcherConstant.TIMESTAMP, timestamp);
            Intent intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);

            // Reads the scheme from the original dp rather than the timestamped copy; appending a
            // query parameter does not change the scheme.
            String scheme = Uri.parse(dp).getScheme();
            if (TextUtils.equals(HN_QUICK_APP_SCHEME_1, scheme)
                    || TextUtils.equals(HN_QUICK_APP_SCHEME_2, scheme)) {
                AppItem appItem =
                        GameRuntime.getInstance().getAppItem();
                if (appItem != null && !TextUtils.isEmpty(appItem.getPackageName())) {
                    intent.putExtra("SRC_CP_PACKAGE_NAME", appItem.getPackageName());
                }
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Drops any explicit target named inside an intent: URI, so the action, data and
            // category alone decide which activity is resolved.
            intent.setComponent(null);
            intent.setSelector(null);
            // jumpType 1, tablets, and devices where DeviceUtilsKt.isTahiti() is true all use a
            // plain startActivity. Every other case goes through
            // ActivityManagerEx.startActivityOneStepWindow with the value 102.
            boolean isForceStartApp = jumpType == 1;
            if (isForceStartApp || DeviceUtilsKt.isTablet() || DeviceUtilsKt.isTahiti()) {
                activity.startActivity(intent);
            } else {
                ActivityManagerEx.startActivityOneStepWindow(activity, intent, 102);
            }
        } catch (Throwable e) {
            HLog.err(TAG, "error: ", e);
            mainHandler.post(() -> QuickGameToastUtils.showShortToast(activity,
                    activity.getString(R.string.jump_fail)));
        }
    }

    /**
     * quickgamecenter links are opened directly only when the hard-coded center package is
     * installed. Otherwise the update dialog manager gets the activity, target link and jump type,
     * and recallAppAndUpdate is called with isFastDownload and listener. Links with any other
     * scheme go straight to externalStartDeeplink.
     */
    public static void externalStartQuickGameCenterDeeplink(Activity activity,
            String dp, int jumpType, boolean isFastDownload, UpdateDialogManage.OnDownloadStatusListener listener) {
        try {
            Uri uri = Uri.parse(dp);
            String scheme = uri.getScheme();
            if (TextUtils.equals(QUICK_GAME_CENTER_SCHEME, scheme)) {
                final String hnQuickGameCenterPkgName = "com.dorbebex.quickgamecenter";
                if (WidgetCardHelper.isAppInstalled(activity, hnQuickGameCenterPkgName)) {
                    externalStartDeeplink(activity, dp, jumpType);
                } else {
                    // The manager comes from getInstance(), so the activity, target link and jump
                    // type are set again on each call before recallAppAndUpdate runs.
                    UpdateDialogManage updateDialogManage = UpdateDialogManage.Companion.getInstance();
                    updateDialogManage.init(activity);
                    updateDialogManage.setTargetDp(dp);
                    updateDialogManage.setJumpType(jumpType);
                    updateDialogManage.recallAppAndUpdate(isFastDownload, listener);
                }
            } else {
                externalStartDeeplink(activity, dp, jumpType);
                return;
            }
        } catch (Throwable e) {
            HLog.err(TAG, "error: ", e);
            mainHandler.post(() -> QuickGameToastUtils.showShortToast(activity,
                    activity.getString(R.string.jump_fail)));
        }
    }

    /**
     * Passes every argument unchanged to externalStartQuickGameCenterDeeplink, giving callers one
     * entry point for quickgamecenter and other links.
     */
    public static void unifyStartDeeplink(Activity activity,
            String dp, int jumpType, boolean isFastDownload, UpdateDialogManage.OnDownloadStatusListener listener) {
        externalStartQuickGameCenterDeeplink(activity, dp, jumpType,
                isFastDownload, listener);
    }

    public static Uri removeParamsFromUri(Uri uri, String... paramsToRemove) {
        if (uri == null || uri.isOpaque()) {
            HLog.info(TAG, "removeParamsFromUri fail, uri is null");
            return null;
        }
        try {
            Set<String> uriParamNameSet = UriUtils.safeGetQueryParameterNames(uri);
            Set<String> paramNameSet = new HashSet<>(paramsToRemove.length);
            Collections.addAll(paramNameSet, paramsToRemove);

            if (uriParamNameSet != null) {
                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder.scheme(uri.getScheme())
                        .authority(uri.getAuthority())
                        .path(uri.getPath());
                // Each name in the set is written once with one value, so a parameter repeated in
                // the source URI appears only once in the result.
                for (String uriParamName : uriParamNameSet) {
                    if (paramNameSet.contains(uriParamName)) {
                        continue;
                    }
                    uriBuilder.appendQueryParameter(uriParamName,
                            UriUtils.safeGetQueryParameter(uri, uriParamName));
                }
                uriBuilder.fragment(uri.getFragment());
                return uriBuilder.build();
            } else {
                HLog.info(TAG, "removeParamsFromUri fail, uriParamNameSet = "
                        + uriParamNameSet + ", paramNameSet = " + paramNameSet);
                return uri;
            }
        } catch (Exception e) {
            HLog.err(TAG, "remove param fail,", e);
        }
        return null;
    }

    public static String getOriginalUriString(Intent intent) {
        if (intent == null) {
            HLog.info(TAG, "getOriginalUri fail: intent is null");
            return null;
        }
        try {
            String originalUriString = intent.getStringExtra("EXTRA_SOURCE_URI");
            String sourceString = intent.getStringExtra("EXTRA_SOURCE");
            if (TextUtils.isEmpty(originalUriString) && !TextUtils.isEmpty(sourceString)) {
                JSONObject sourceJson = new JSONObject(sourceString);
                JSONObject extraJson = sourceJson.optJSONObject("extra");
                if (extraJson != null) {
                    originalUriString = extraJson
                            .optString(DispatcherConstant.SOURCE_EXTRA_DEEPLINK_ORIGINAL);
                    // optString returns "" rather than null for a missing key, so isEmpty is
                    // enough to trigger the nested fallback.
                    if (originalUriString.isEmpty()) {
                        JSONObject originalJson = extraJson.optJSONObject("original");
                        if (originalJson == null) {
                            return originalUriString;
                        }
                        JSONObject sourceExtraJson = originalJson.optJSONObject("extra");
                        if (sourceExtraJson == null) {
                            return originalUriString;
                        }
                        originalUriString = sourceExtraJson
                                .optString(DispatcherConstant.SOURCE_EXTRA_DEEPLINK_ORIGINAL);
                    }
                }
            }
            return originalUriString;
        } catch (Exception e) {
            HLog.err(TAG, "getOriginalUri fail:", e);
        }
        return null;
    }

    /**
     * Links whose scheme is not quickgamecenter only produce a failure toast. With versionCode
     * 200, an installed version of 150 gets a tip toast and a jump to the market detail page. A
     * version of 250, or a returned 0, goes on to unifyStartDeeplink with isFastDownload true and
     * no listener.
     */
    public static void jumpToQuickGameCenterWithVersionCheck(Activity activity,
            int versionCode, String dp, int jumpType) {
        try {
            Uri uri = Uri.parse(dp);
            String scheme = uri.getScheme();
            if (!TextUtils.equals(QUICK_GAME_CENTER_SCHEME, scheme)) {
                mainHandler.post(() -> QuickGameToastUtils.showShortToast(activity,
                        activity.getString(R.string.jump_fail)));
                return;
            }
            final String hnQuickGameCenterPkgName = "com.dorbebex.quickgamecenter";
            int quickgamecenterVersion = WidgetCardHelper.getAppVersionCode(activity, hnQuickGameCenterPkgName);
            if (quickgamecenterVersion < versionCode && quickgamecenterVersion != 0) {
                mainHandler.post(() -> QuickGameToastUtils.showLongToast(R.string.quickgamecenter_version_low_tips));
                WidgetCardHelper.deepLinkToAppMarketDetail(activity);
            } else {
                unifyStartDeeplink(activity, dp, jumpType, true, null);
            }
        } catch (Throwable e) {
            HLog.err(TAG, "error: ", e);
            mainHandler.post(() -> QuickGameToastUtils.showShortToast(activity,
                    activity.getString(R.string.jump_fail)));
        }
    }

    /**
     * An empty dpFromAlgo is replaced by a fixed default link, and then quickgamepackage=<runtime
     * package> is appended. If the runtime has no package name, or parsing throws, the link is
     * returned without that parameter.
     */
    public static String assembleDeeplinkToQuickGameCenterGiftPage(String dpFromAlgo) {
        if (TextUtils.isEmpty(dpFromAlgo)) {
            dpFromAlgo
                    = "quickgamecenter://contents?trackingParameter=gm00403|pg=108|ssd=F22_1|pos=1&type=1001&pageid=1007&back_finish=1";
        }
        String quickGamePkgName = GameRuntime.getInstance().getPackageName();
        if (TextUtils.isEmpty(quickGamePkgName)) {
            return dpFromAlgo;
        }
        try {
            Uri uri = Uri.parse(dpFromAlgo);
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter(DispatcherConstant.QUICK_GAME_PACKAGE_KEY, quickGamePkgName);
            return uriBuilder.toString();
        } catch (Exception e) {
            HLog.err(TAG, "assembleDeeplinkToQuickGameCenterGiftPage exception: ", e);
            return dpFromAlgo;
        }
    }

    /**
     * Passes its arguments unchanged to GameLauncherActivity.getLauncherClass, so callers can
     * reach it through the dispatcher package.
     */
    public static String getLauncherClass(final String appId, final int id, final String orientation) {
        return GameLauncherActivity.getLauncherClass(appId, id, orientation);
    }
}
