/*
 * Static source of device, OS and app identity values for request parameters. Most getters read
 * android.os.Build or return fixed strings. Others depend on shared static state. init must supply
 * a context before getDeviceID and getDeviceInfo return real values; until then they return
 * fallbacks. The udid is cached in a static field and kept in step with the AccountProvider,
 * either by setUdid or by the lazy lookup in getUdid. The device characteristics property is read
 * once, through reflection, when the class loads.
 */
package com.hihonor.pkiauth.pki.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.cloudservice.usm.skit.riskinfocollect.RiskInfoCollector;
import com.hihonor.gameengine.common.provider.AccountProvider;
import com.hihonor.gameengine.common.provider.ProviderManager;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.HonorFrameworkUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.brivirel.log.HLog;

/**
 * 设备Info工具类
 *
 */
public final class PkiDeviceUtil {
    /**
     * 默认UDID值
     */
    public static final String DEFAULT_UDID = "0000-0000-0000-0000";
    /** app标识 */
    public static final String X_APP_ID = "com.dorbebex.quickgameengine";
    /**
     * Holds the build characteristics property. getDeviceType compares the cached value against
     * "tablet".
     */
    private static final String CHARACTERISTICS_PROP = "ro.build.characteristics";
    private static final String STATUS_TWO = "2";
    private static final String STATUS_ON = "1";
    private static final String STATUS_OFF = "0";
    private static final String SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties";
    private static final String TAG = "PkiDeviceUtil";

    /**
     * Null until init is called. getDeviceID and getDeviceInfo check it and fall back when it is
     * null.
     */
    private static Context context;
    /**
     * Cache for getUdid. It is filled by setUdid or by a successful provider lookup, and setUdid
     * with null or empty clears it.
     */
    private static String udid;
    /**
     * Evaluated once, during class initialization, through the reflective lookup. It is "" when
     * the property is missing or reflection fails, so getDeviceType then reports "phone".
     */
    private static String characteristics = getSystemProperty(CHARACTERISTICS_PROP, "");

    private PkiDeviceUtil() {
    }

    /**
     * 获取平台版本代号
     *
     * @return 平台版本代号
     */
    public static String getAndroidVersion() {
        return Build.VERSION.CODENAME;
    }

    /**
     * 获取平台版本码
     *
     * @return 平台版本码
     */
    public static int getAndroidVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 应用包名
     *
     * @return 应用包名
     */
    public static String getAppPackage() {
        return "com.hihonor.quickgame";
    }

    /**
     * app版本
     *
     * @return app版本
     */
    public static String getAppVersion() {
        return "16.0.27.600";
    }

    /**
     * app版本号
     *
     * @return app版本号
     */
    public static int getAppVersionCode() {
        return 160027600;
    }

    /**
     * 手机品牌
     *
     * @return 品牌
     */
    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /**
     * 获取设备唯一标识，未初始化或获取不到时返回默认值
     *
     * @return 设备ID
     */
    public static String getDeviceID() {
        // The placeholder is returned when init has not run or the framework returns null. An
        // empty string from the framework is passed through unchanged.
        String deviceID = "gameengine_deviceID";
        if (context != null) {
            String id = HonorFrameworkUtil.INSTANCE.getDeviceId(context);
            deviceID = null != id ? id : deviceID;
        }
        return deviceID;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        if (context != null) {
            try {
                // Any failure in collection is logged and turned into "", the same value returned
                // when no context is set.
                return RiskInfoCollector.getDeviceOrAppInfo(context);
            } catch (Exception e) {
                HLog.info(TAG, "getDeviceInfo exception ");
                return "";
            }
        }
        return "";
    }

    /**
     * 手机类型名称
     *
     * @return 手机类型名称
     */
    public static String getDeviceName() {
        return TextUtils.isEmpty(Build.MODEL) ? Build.PRODUCT : Build.MODEL;
    }

    /**
     * 获取设备类型
     *
     * @return pad或phone
     */
    public static String getDeviceType() {
        // Only an exact value of "tablet" gives "pad". Any other value, including a combined list
        // of characteristics, gives "phone".
        return "tablet".equals(characteristics) ? "pad" : "phone";
    }

    /**
     * Returns a random UUID with its dashes removed, a new 32-character hex string on every call.
     */
    public static String getImpId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 获取安卓版本
     *
     * @return 安卓版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * 获取ROM版本
     *
     * @return ROM版本
     */
    public static String getRomVersion() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    /**
     * 系统magic版本
     *
     * @return 系统magic版本
     */
    public static String getSysVersion() {
        return getSystemProperty("ro.build.version.magic", "magic");
    }

    /**
     * 获取终端类型
     *
     * @return 终端类型：2 —— 平板 1 —— 手机
     */
    public static String getTerminalType() {
        // Decides from DeviceUtilsKt.isTablet, not from the characteristics property, so it can
        // disagree with getDeviceType.
        if (DeviceUtilsKt.isTablet()) {
            return STATUS_TWO;
        } else {
            return STATUS_ON;
        }
    }

    /**
     * 获取跟踪ID
     *
     * @return 跟踪ID
     */
    public static String getTraceId() {
        // Each call combines a random UUID with the current epoch milliseconds, joined by a dash.
        return UUID.randomUUID().toString() + "-" + System.currentTimeMillis();
    }

    /**
     * 获取用户的设备绑定id（udid）
     *
     */
    public static String getUdid() {
        // A cached non-empty value returns without a provider lookup. An empty provider result is
        // stored but not treated as cached, so later calls query again. DEFAULT_UDID is returned
        // without being stored.
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        AccountProvider provider =
                (AccountProvider) ProviderManager.getDefault().getProvider("AccountProvider");
        if (provider != null) {
            udid = provider.getUdid();
        }
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }
        return DEFAULT_UDID;
    }

    /**
     * 获取用于归因的UDID
     *
     */
    public static String getUdidForAttribution() {
        return HonorFrameworkUtil.INSTANCE.getUDID();
    }

    /**
     * 初始化
     *
     * @param context context
     */
    public static void init(Context context) {
        PkiDeviceUtil.context = context;
    }

    /**
     * 设置udid，非空时同步到AccountProvider
     *
     * @param udid udid
     */
    public static void setUdid(String udid) {
        // The field is always overwritten, so null or empty clears the cache. Only a non-empty
        // value is pushed to the AccountProvider.
        PkiDeviceUtil.udid = udid;
        if (!TextUtils.isEmpty(udid)) {
            AccountProvider provider =
                    (AccountProvider) ProviderManager.getDefault().getProvider("AccountProvider");
            if (provider != null) {
                provider.setUdid(udid);
            }
        }
    }


    /**
     * 获取系统属性
     *
     * @param propName 属性名
     * @param defValue 默认值
     * @return 属性值
     */
    private static String getSystemProperty(String propName, String defValue) {
        // Calls the platform's static SystemProperties.get(String, String) by reflection. defValue
        // is returned when reflection fails or when the result is not a non-empty string. For
        // example, getSysVersion gets "magic" when its property is unset.
        String value = defValue;
        try {
            Class<?> c = Class.forName(SYSTEM_PROPERTIES_CLASS);
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            // get是静态方法，无需实例
            Object tempValue = get.invoke(null, propName, defValue);
            String temp = null;
            if (tempValue instanceof String) {
                temp = (String) tempValue;
            }
            if (!TextUtils.isEmpty(temp)) {
                value = temp;
            }
        } catch (NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | ClassNotFoundException e) {
            // 反射失败时返回默认值
        }
        return value;
    }

    /**
     * 内部名称
     */
    public static String getInnerName() {
        return "quick-game";
    }
}
