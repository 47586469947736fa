package com.hihonor.gameengine.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.widgets.appwidget.activity.WidgetRecoveryActivity;

import java.util.Locale;

import org.brivirel.installapp.ReflectionHelper;
import org.brivirel.log.HLog;

/**
 * 卡片帮助类.
 */
@Keep
public class WidgetCardHelper {
    /**
     * Target of the install check, the version lookup, the market link id, the deep-link intent
     * and the launch intent.
     */
    public static final String QUICK_GAME_CENTER_APK_PACKAGE_NAME =
        "com.dorbebex.quickgamecenter";
    /**
     * Callers pass these as jumpType, but the code compares against the literal 1, so any value
     * other than 1 takes the same path as 2.
     */
    public static final int TYPE_JUMP_TO_QUICK_GAME_CENTER = 1;
    public static final int TYPE_JUMP_TO_QUICK_GAME_CENTER_SEARCH = 2;
    /**
     * For jumpType 1, pageid and homeid are both "1001". For any other jumpType, pageid is "1003"
     * and homeid is left out.
     */
    public static final String PARAM_ID_1001 = "1001";
    public static final String PARAM_ID_1003 = "1003";
    /**
     * Used as the "pg" tracking value: USERCARD_02 when widgetType is 2, and USERCARD_04 for any
     * other widgetType.
     */
    public static final String USERCARD_02 = "usedcard02";
    public static final String USERCARD_04 = "usedcard04";
    public static final String TAG = "WidgetCardHelper";
    /**
     * Thresholds that canUseDeepLink compares with a strict greater-than.
     */
    public static final int TARGET_VERSION_004 = 160004000;
    public static final int TARGET_VERSION_005 = 160005000;
    public static final int TARGET_VERSION_010 = 160010000;
    private static final String MARKET_APK_PACKAGE_NAME = "com.hihonor.appmarket";
    /**
     * Separator between the fields of the trackingParameter value.
     */
    private static final String DIV = "|";

    /**
     * 根据 Locale 获取对应的 Resources
     *
     * @param locale  语言环境
     * @param mContext 上下文对象
     * @return 对应 Locale 的 Resources
     */
    private static Resources getResourcesForLocale(Locale locale,
        Context mContext) {
        // 创建新的 Configuration
        Configuration configuration = new Configuration(
            mContext.getResources().getConfiguration());
        // Copying the current configuration and changing only the locale keeps density,
        // orientation and the rest, so only the string language changes.
        configuration.setLocale(locale);

        // 创建新的 Context 并获取 Resources
        Context context = mContext
            .createConfigurationContext(configuration);
        // The configuration context is a separate Context, so these Resources give zh-CN strings
        // whatever the device language.
        return context.getResources();
    }

    /**
     * 格式化游戏时长（中文）.
     *
     * @param millis 毫秒
     * @return 格式化后的字符串
     */
    public static String formatDuration(long millis, Context mContext) {
        // 获取 zh-CN 资源文件
        Resources resourceCH = getResourcesForLocale(Locale.CHINA, mContext);

        // Anything up to and including 60 000 ms, including 0 or negative values, gives the
        // one-minute text.
        if (millis <= 60 * 1000) {
            return resourceCH.getString(R.string.recent_game_relax_1_min);
        } else if (millis < 60 * 60 * 1000) {
            // Rounds down. For example, 150 000 ms gives 2.5, which becomes 2. Results in this
            // branch run from 1 to 59.
            long minutes = (long)Math.floor(millis / (60 * 1000.0));
            // Locale.ROOT keeps number formatting independent of the default locale, while the
            // pattern itself comes from the zh-CN resource.
            return String.format(Locale.ROOT,
                resourceCH.getString(R.string.recent_game_relax_minutes),
                minutes);
        } else {
            double hours = millis / (60 * 60 * 1000.0);
            // From 356 400 000 ms (99 hours) upward, the fixed 99-plus text is returned.
            if (hours >= 99) {
                return resourceCH
                    .getString(R.string.recent_game_relax_99_plus_hours);
            } else {
                // 向下取整保留一位小数
                hours = Math.floor(hours * 10) / 10.0;
                return String.format(Locale.ROOT,
                    resourceCH.getString(R.string.recent_game_relax_hours),
                    hours);
            }
        }
    }

    /**
     * 判断应用是否已安装.
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // getApplicationInfo throws NameNotFoundException for an unknown package, so true is
        // returned only when a lookup succeeds.
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            // 不做处理
        }
        return false;
    }

    /**
     * deeplink到应用市场详情页.
     *
     * @param context 上下文
     */
    public static void deepLinkToAppMarketDetail(Context context) {
        HLog.debug(TAG, "jump to app market detail: ");
        try {
            Uri uri = new Uri.Builder()
                .scheme("market")
                .authority("details")
                .appendQueryParameter("id", QUICK_GAME_CENTER_APK_PACKAGE_NAME)
                .appendQueryParameter("caller", "com.hihonor.quickgame")
                .appendQueryParameter("detailType", "0")
                .appendQueryParameter("downloadType", "2")
                .build();

            // 创建 Intent 并设置 FLAG_ACTIVITY_SINGLE_TOP
            Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                .setPackage(MARKET_APK_PACKAGE_NAME)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Starting an activity from a non-Activity context, such as a widget provider,
            // requires FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // setPackage limits resolution to the market package. If it cannot be resolved, the
            // exception is caught below and only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            HLog.err(TAG, "Jump to market error", e);
        }
    }

    /**
     * deeplinkToGameCenter.
     *
     * @param context    上下文
     * @param widgetType 组件类型
     * @param jumpType   跳转类型
     */
    public static void deeplinkToGameCenter(
        Context context, int widgetType, int jumpType) {
        HLog.debug(TAG, "deeplink to quick game center, jumpType: " + jumpType);
        try {
            Uri.Builder uriBuilder = new Uri.Builder()
                .scheme("quickgamecenter")
                .authority("contents")
                .appendQueryParameter("type", "1001");
            // jumpType 1 gives pageid=1001&homeid=1001, and any other value gives pageid=1003.
            if (jumpType == 1) {
                appendQueryParameter(uriBuilder, "pageid", PARAM_ID_1001);
                appendQueryParameter(uriBuilder, "homeid", PARAM_ID_1001);
            } else {
                appendQueryParameter(uriBuilder, "pageid", PARAM_ID_1003);
            }

            String timeStamp = String.valueOf(System.currentTimeMillis());
            // For widgetType 2 and jumpType 1, the value is "gm01003|pg=usedcard02|ssd=02".
            // Uri.Builder percent-encodes the "|" and "=" characters.
            appendQueryParameter(
                uriBuilder, "trackingParameter",
                buildTrackingParams(widgetType, jumpType));
            appendQueryParameter(uriBuilder, "timestamp", timeStamp);
            // The URI is built once for the log and again for the intent. The builder is unchanged
            // between the two, so both are the same.
            HLog.debug(TAG,
                "deeplinkToGameCenter uri: " + uriBuilder.build().toString());

            Intent intent = new Intent(Intent.ACTION_VIEW,
                uriBuilder.build()).setPackage(QUICK_GAME_CENTER_APK_PACKAGE_NAME)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            HLog.err(TAG, "Jump to game center error", e);
        }
    }

    /**
     * 跳转到快游戏 游戏大厅.
     *
     * @param context   上下文
     * @param widgetType 组件类型
     * @param jumpType  跳转类型
     */
    public static void jumpToQuickGameCenter(
        Context context, int widgetType, int jumpType) {
        // Both not-installed paths return here, so the version check never runs for a missing
        // package.
        if (!isAppInstalled(context, QUICK_GAME_CENTER_APK_PACKAGE_NAME)) {
            // 优先尝试拉起恢复态快游戏卡片
            if (ReflectionHelper.isSupportRecover()) {
                toRecoveryActivity(context, widgetType, jumpType);
            } else {
                // 未安装且不支持恢复，deeplink应用市场
                deepLinkToAppMarketDetail(context);
            }
            return;
        }

        // getAppVersionCode returns 0 if the package vanishes after the install check. 0 makes
        // canUseDeepLink false, so launchGameCenter is used.
        int versionCode = getAppVersionCode(
            context, QUICK_GAME_CENTER_APK_PACKAGE_NAME);
        HLog.debug(TAG, "Game center version: " + versionCode);
        if (canUseDeepLink(versionCode, jumpType)) {
            deeplinkToGameCenter(context, widgetType, jumpType);
        } else {
            launchGameCenter(context);
        }
    }

    /**
     * 拉起游戏中心首页.
     */
    private static void launchGameCenter(Context context) {
        HLog.info(TAG, "launcher to quick game center homepage: ");
        try {
            // getLaunchIntentForPackage gives null when the package has no launcher entry. In that
            // case nothing is started and nothing is logged.
            Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(QUICK_GAME_CENTER_APK_PACKAGE_NAME);
            if (launchIntent != null) {
                // FLAG_ACTIVITY_NEW_TASK is added even when the context is an Activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }
        } catch (Exception e) {
            HLog.err(TAG, "lanucherToGameCenter error: " + e.getMessage());
        }
    }

    /**
     * 获取应用版本号.
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 版本号
     */
    public static int getAppVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                packageName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            HLog.err(TAG, "getAppVersionCode NameNotFoundException is " + e.getMessage());
        }
        // 0 is below every threshold, so callers treat a missing package as too old for deep
        // links.
        return 0;
    }

    private static void appendQueryParameter(
        Uri.Builder uriBuilder, String key, String value) {
        // TextUtils.isEmpty is true for both null and "", so such keys are left out of the query
        // rather than sent empty.
        if (!TextUtils.isEmpty(value)) {
            uriBuilder.appendQueryParameter(key, value);
        }
    }

    /**
     * 构建 trackingParameter.
     *
     * @param widgetType 组件类型
     * @param jumpType   跳转类型
     * @return trackingParameter 字符串
     */
    private static String buildTrackingParams(
        int widgetType, int jumpType) {
        // Produces "gm01003|pg=<card>|ssd=<02 for jumpType 1, else 03>".
        return new StringBuilder("gm01003").append(DIV)
                .append("pg=").append(widgetType == 2 ? USERCARD_02 : USERCARD_04)
            .append(DIV).append("ssd=").append(jumpType == 1 ? "02" : "03")
            .toString();
    }

    /**
     * 是否可以deeplink.
     *
     * @param versionCode 版本号
     * @param jumpType    跳转类型
     * @return 是否可以deeplink
     */
    public static boolean canUseDeepLink(int versionCode, int jumpType) {
        // Above 160005000, any jumpType is accepted. From 160004001 to 160005000, only jumpType 1
        // is accepted, so 160004500 with jumpType 2 falls back to the launch intent. At 160004000
        // or below, the result is false.
        return versionCode > TARGET_VERSION_005
            || (versionCode > TARGET_VERSION_004 && jumpType == 1);
    }

    private static void toRecoveryActivity(
        Context mContext, int widgetType, int jumpType) {
        if (mContext == null) {
            return;
        }
        // The component is resolved against the application context, and FLAG_ACTIVITY_NEW_TASK is
        // always set, so a non-Activity caller can start it.
        Intent intent = new Intent(mContext.getApplicationContext(),
            WidgetRecoveryActivity.class);
        intent.addFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes the caller's widgetType and jumpType through unchanged under the keys
        // "widget_type" and "jump_type".
        intent.putExtra("widget_type", widgetType);
        intent.putExtra("jump_type", jumpType);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HLog.err(TAG, "Recovery activity not found", e);
        }
    }
}
