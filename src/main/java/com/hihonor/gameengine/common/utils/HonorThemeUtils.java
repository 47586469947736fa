/*
 * Reads the device theme type and the dark-mode bits of an Android Configuration, and uses them to
 * load a drawable from another installed package. tryTheTopThemeRes copies the current
 * configuration and forces the night flag when the top theme is active in light mode. It then asks
 * the PackageManager by reflection for that package's Resources under the copy and returns the
 * drawable. Calls into CompatResourcesEx are wrapped so that a failure gives a fixed default
 * answer instead of an exception.
 */
package com.hihonor.gameengine.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.magicCompat.CompatResourcesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class HonorThemeUtils {
    private static final String TAG = "HonorThemeUtils";
    /**
     * 检测中心极简主题接口是否可用
     *
     * @return boolean
     */
    public static boolean checkTheTopThemeApiSupport() {
        boolean support;
        try {
            // The call is made only as a probe; its value is discarded, and any Throwable,
            // including a missing class or method, marks the API unsupported.
            CompatResourcesEx.getThemeType();
            HLog.info(TAG, "TheTopThemeApiSupport supported.");
            support = true;
        } catch (final Throwable e) {
            support = false;
            HLog.warn(TAG, LogHelper.newBuilder("TheTopThemeApiSupport unsupported!!! | error: ")
                .append(e.toString()).toString());
        }
        return support;
    }

    /**
     * 当前是否为深色模式
     */
    public static boolean isDarkMode(final Configuration configuration) {
        if (configuration == null) {
            return false;
        }
        // Only the night bits are compared, so the device type bits held in uiMode do not affect
        // the result.
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 是否跟随系统  0跟随系统，1中心极简
     */
    public static boolean isSystemTheme() {
        try {
            final int theme = CompatResourcesEx.getThemeType();
            return theme == CompatResourcesEx.THEME_TYPE_COMMON;
        } catch (final Throwable e) {
            HLog.debug(TAG, LogHelper.newBuilder("isSystemTheme() error: ")
                .append(e.toString()).toString());
            // When the theme type cannot be read, the method answers that the theme follows the
            // system.
            return true;
        }
    }

    /**
     * 是否为中心极简主题
     */
    public static boolean isTheTopTheme() {
        // A failure maps to -1, which never equals THEME_TYPE_ZHIZHEN, so the result is false.
        int type;
        try {
            type = CompatResourcesEx.getThemeType();
        } catch (Throwable th) {
            type = -1;
        }
        return type == CompatResourcesEx.THEME_TYPE_ZHIZHEN;
    }

    /**
     * 主题是否切换
     */
    public static boolean isThemeChanged(@NonNull Configuration lastConfig,
                                         @NonNull Configuration newConfig) {
        final int configChanged = lastConfig.diff(newConfig);
        // diff returns a bitmask of changed configuration fields; only the single 0x8000 bit is
        // tested, so changes reported in any other bit give false.
        return (configChanged & 0x8000) != 0;
    }

    public static Configuration modifyToDarkUiMode(final Configuration config) {
        if (config == null) {
            return null;
        }
        // Keeps the device type bits and replaces the night bits: uiMode 0x11 (normal, night no)
        // becomes 0x21 (normal, night yes). The passed object is changed in place and also
        // returned.
        config.uiMode = (config.uiMode & Configuration.UI_MODE_TYPE_MASK) | Configuration.UI_MODE_NIGHT_YES;
        return config;
    }

    /**
     * 尝试按中心极简主题加载资源
     *
     * @param context     Context实例
     * @param packageName 含资源的Hap包名
     * @param resourceId  资源id
     * @return 资源实例
     */
    public static Drawable tryTheTopThemeRes(@NonNull final Context context,
                                             final String packageName, final int resourceId)
        throws NoSuchMethodException, PackageManager.NameNotFoundException, InvocationTargetException,
        IllegalAccessException {
        final PackageManager packageManager = context.getPackageManager();
        // getDeclaredMethod looks only at methods declared on the runtime PackageManager class
        // itself. If that class does not declare this two-argument overload, NoSuchMethodException
        // goes to the caller.
        final Method method = packageManager.getClass().getDeclaredMethod("getResourcesForApplication",
            ApplicationInfo.class, Configuration.class);
        final Configuration originConfiguration = new Configuration(context.getResources().getConfiguration());

        final Configuration modifiedConfiguration;
        // Forces dark resources only for the top theme in light mode. modifyToDarkUiMode alters
        // originConfiguration, which is a local copy of the context's configuration.
        if (!isDarkMode(originConfiguration) && isTheTopTheme()) {
            // 当前不是深色模式且为中心极简主题，则强制使用深色模式
            modifiedConfiguration = modifyToDarkUiMode(originConfiguration);
        } else {
            // 否则不改变配置
            modifiedConfiguration = originConfiguration;
        }
        // getApplicationInfo throws NameNotFoundException when packageName is not installed, and
        // that exception is passed on to the caller.
        final Object theTopThemeResources = method.invoke(packageManager,
            packageManager.getApplicationInfo(packageName, 0), modifiedConfiguration);
        // A null or non-Resources result from the reflective call yields null rather than a
        // ClassCastException.
        if (!(theTopThemeResources instanceof Resources)) {
            return null;
        }
        return ((Resources) theTopThemeResources).getDrawable(resourceId, null);
    }
}
