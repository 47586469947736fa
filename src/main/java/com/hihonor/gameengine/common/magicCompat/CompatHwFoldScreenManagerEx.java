/*
 * Static wrappers call a vendor fold-screen manager class by reflection and never let an error
 * reach the caller. isMagicHighVersion chooses between the hihonor and huawei class names for
 * isFoldable, getFoldableState and getDisplayMode. isInwardFoldDevice and
 * isVerticalInwardFoldDevice ask only the hihonor class and answer false below that version. Every
 * wrapper checks the runtime type of the result. When the call throws or returns another type, it
 * falls back to false, FOLD_STATE_UNKNOWN (0) or DISPLAY_MODE_UNKNOWN (0). Callers compare the int
 * results against the DISPLAY_MODE_ and FOLD_STATE_ constants below.
 */
package com.hihonor.gameengine.common.magicCompat;

import com.hihonor.gameengine.common.utils.ReflectUtilsKt;

import org.brivirel.log.HLog;

/**
 * 华为/荣耀折叠屏管理类兼容类
 */
public class CompatHwFoldScreenManagerEx {

    private static final String LOG_TAG = "CompatHwFoldScreenManagerEx";

    // 华为类名
    private static final String HUAWEI_MANAGER_CLASS = "com.huawei.android.fsm.HwFoldScreenManagerEx";
    /**
     * These three method names are looked up on whichever class isMagicHighVersion selects.
     */
    private static final String METHOD_IS_FOLDABLE = "isFoldable";
    private static final String METHOD_GET_FOLDABLE_STATE = "getFoldableState";
    private static final String METHOD_GET_DISPLAY_MODE = "getDisplayMode";

    // 荣耀类名
    private static final String HIHONOR_MANAGER_CLASS = "com.hihonor.android.fsm.HwFoldScreenManagerEx";
    /**
     * These two are looked up only on the hihonor class.
     */
    private static final String METHOD_IS_INWARD_FOLD_DEVICE = "isInwardFoldDevice";
    private static final String METHOD_IS_VERTICAL_INWARD_FOLD_DEVICE = "isVerticalInwardFoldDevice";

    /**
     * 显示模式 - 主屏
     */
    public static final int DISPLAY_MODE_MAIN = 2;

    /**
     * 显示模式 - 副屏
     */
    public static final int DISPLAY_MODE_SUB = 3;

    /**
     * 未知状态
     */
    public static final int FOLD_STATE_UNKNOWN = 0;

    /**
     * 折叠状态
     */
    public static final int FOLD_STATE_FOLDED = 2;

    /**
     * 显示模式 - 未知状态
     */
    public static final int DISPLAY_MODE_UNKNOWN = 0;

    /**
     * 显示模式 - 全屏
     */
    public static final int DISPLAY_MODE_FULL = 1;

    /**
     * 显示模式 - 协同状态
     */
    public static final int DISPLAY_MODE_COORDINATION = 4;

    /**
     * 半折叠状态
     */
    public static final int FOLD_STATE_HALF_FOLDED = 3;

    /**
     * 展开状态
     */
    public static final int FOLD_STATE_EXPAND = 1;

    /**
     * --------- 华为荣耀兼容方法 START ---------
     */

    /**
     * 判断设备是否支持可折叠屏
     *
     * @return boolean
     */
    public static boolean isFoldable() {
        try {
            Object result;
            // The version check is cached in MagicCompatUtils, so every call here picks the same
            // class.
            if (MagicCompatUtils.isMagicHighVersion()) {
                result = ReflectUtilsKt.invokeStaticFun(
                        HIHONOR_MANAGER_CLASS,
                        METHOD_IS_FOLDABLE,
                        new Class[0],
                        new Object[0]
                );
            } else {
                result = ReflectUtilsKt.invokeStaticFun(
                        HUAWEI_MANAGER_CLASS,
                        METHOD_IS_FOLDABLE,
                        new Class[0],
                        new Object[0]
                );
            }
            // instanceof rejects both null and a non-Boolean result, which then fall through to
            // false.
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (Throwable t) {
            // Any Throwable from the reflective call, including a missing class or method, is
            // logged and turned into false.
            HLog.err(LOG_TAG, "Error of isFoldable", t);
        }
        return false;
    }

    /**
     * 获取当前的可折叠屏状态
     *
     * @return 可折叠屏状态
     */
    public static int getFoldableState() {
        try {
            Object result;
            if (MagicCompatUtils.isMagicHighVersion()) {
                result = ReflectUtilsKt.invokeStaticFun(
                        HIHONOR_MANAGER_CLASS,
                        METHOD_GET_FOLDABLE_STATE,
                        new Class[0],
                        new Object[0]
                );
            } else {
                result = ReflectUtilsKt.invokeStaticFun(
                        HUAWEI_MANAGER_CLASS,
                        METHOD_GET_FOLDABLE_STATE,
                        new Class[0],
                        new Object[0]
                );
            }
            // A null or non-Integer result falls through to FOLD_STATE_UNKNOWN.
            if (result instanceof Integer) {
                return (int) result;
            }
        } catch (Throwable t) {
            HLog.err(LOG_TAG, "Error of getFoldableState", t);
        }
        return FOLD_STATE_UNKNOWN;
    }

    /**
     * 获取当前的可折叠屏显示模式
     *
     * @return 可折叠屏显示模式
     */
    public static int getDisplayMode() {
        try {
            Object result;
            if (MagicCompatUtils.isMagicHighVersion()) {
                result = ReflectUtilsKt.invokeStaticFun(
                        HIHONOR_MANAGER_CLASS,
                        METHOD_GET_DISPLAY_MODE,
                        new Class[0],
                        new Object[0]
                );
            } else {
                result = ReflectUtilsKt.invokeStaticFun(
                        HUAWEI_MANAGER_CLASS,
                        METHOD_GET_DISPLAY_MODE,
                        new Class[0],
                        new Object[0]
                );
            }
            // A null or non-Integer result falls through to DISPLAY_MODE_UNKNOWN.
            if (result instanceof Integer) {
                return (int) result;
            }
        } catch (Throwable t) {
            HLog.err(LOG_TAG, "Error of getDisplayMode", t);
        }
        // FoldableScreenManager caches this 0 like any other mode. A switch between 0 and a real
        // mode therefore reaches its listeners as a change.
        return DISPLAY_MODE_UNKNOWN;
    }

    /**
     * --------- 华为荣耀兼容方法 END ---------
     */

    /**
     * --------- 荣耀兼容方法 START ---------
     */

    /**
     * 判断设备是否为内折屏
     *
     * @return boolean
     */
    public static boolean isInwardFoldDevice() {
        try {
            // Below the high version the reflective call is skipped entirely and the method
            // answers false.
            if (MagicCompatUtils.isMagicHighVersion()) {
                Object result = ReflectUtilsKt.invokeStaticFun(
                        HIHONOR_MANAGER_CLASS,
                        METHOD_IS_INWARD_FOLD_DEVICE,
                        new Class[0],
                        new Object[0]
                );
                if (result instanceof Boolean) {
                    return (Boolean) result;
                }
            }
        } catch (Throwable t) {
            HLog.err(LOG_TAG, "isInwardFoldDevice: ", t);
        }
        return false;
    }

    /**
     * 判断设备是否为竖向内折屏
     *
     * @return boolean
     */
    public static boolean isVerticalInwardFoldDevice() {
        try {
            // As with the inward check, lower versions never call the vendor class and get false.
            if (MagicCompatUtils.isMagicHighVersion()) {
                Object result = ReflectUtilsKt.invokeStaticFun(
                        HIHONOR_MANAGER_CLASS,
                        METHOD_IS_VERTICAL_INWARD_FOLD_DEVICE,
                        new Class[0],
                        new Object[0]
                );
                if (result instanceof Boolean) {
                    return (Boolean) result;
                }
            }
        } catch (Throwable t) {
            HLog.err(LOG_TAG, "isVerticalInwardFoldDevice: ", t);
        }
        return false;
    }

    /**
     * --------- 荣耀兼容方法 END ---------
     */
}
