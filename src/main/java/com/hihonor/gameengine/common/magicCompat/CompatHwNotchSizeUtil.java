/*
 * Notch queries go to a vendor utility class by reflection, choosing the hihonor or huawei class
 * name through isMagicHighVersion. When the reflective call throws or returns an unexpected type,
 * each method falls back to calling the compiled com.hihonor HwNotchSizeUtil directly. That
 * fallback sits outside the try block, so anything it throws reaches the caller. The result is
 * never a local default.
 */
package com.hihonor.gameengine.common.magicCompat;

import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.gameengine.common.utils.ReflectUtilsKt;

import org.brivirel.log.HLog;

/**
 * 华为/荣耀刘海屏工具类兼容类
 */
public class CompatHwNotchSizeUtil {

    private static final String LOG_TAG = "CompatHwNotchSizeUtil";

    // 华为类名
    private static final String HUAWEI_UTIL_CLASS = "com.huawei.android.util.HwNotchSizeUtil";
    /**
     * All three method names are looked up on whichever class the version check selects.
     */
    private static final String METHOD_GET_NOTCH_SIZE = "getNotchSize";
    private static final String METHOD_HAS_NOTCH_IN_SCREEN = "hasNotchInScreen";
    private static final String METHOD_GET_NOTCH_CORNER = "getNotchCorner";

    // 荣耀类名
    private static final String HIHONOR_UTIL_CLASS = "com.hihonor.android.util.HwNotchSizeUtil";

    /**
     * 获取刘海屏转角状态
     *
     * @return 刘海弧形角
     */
    public static int getNotchCorner() {
        try {
            Object result;
            if (MagicCompatUtils.isMagicHighVersion()) {
                // The hihonor class is used from the high version on, and the huawei class below
                // it.
                result = ReflectUtilsKt.invokeStaticFun(
                        HIHONOR_UTIL_CLASS,
                        METHOD_GET_NOTCH_CORNER,
                        new Class[0],
                        new Object[0]
                );
            } else {
                result = ReflectUtilsKt.invokeStaticFun(
                        HUAWEI_UTIL_CLASS,
                        METHOD_GET_NOTCH_CORNER,
                        new Class[0],
                        new Object[0]
                );
            }
            // A null or non-Integer result skips this return and goes to the direct fallback.
            if (result instanceof Integer) {
                return (int) result;
            }
        } catch (Throwable t) {
            HLog.err(LOG_TAG, "Error of getNotchCorner", t);
        }
        // Reached after a failed or mistyped reflective call. The direct call is not guarded.
        return HwNotchSizeUtil.getNotchCorner();
    }

    /**
     * 获取刘海屏尺寸
     *
     * @return 一个int的数组，表示刘海区域大小，包含两个值，0表示刘海区域的宽度，1表示刘海区域的高度
     */
    public static int[] getNotchSize() {
        try {
            Object result;
            if (MagicCompatUtils.isMagicHighVersion()) {
                result = ReflectUtilsKt.invokeStaticFun(
                        HIHONOR_UTIL_CLASS,
                        METHOD_GET_NOTCH_SIZE,
                        new Class[0],
                        new Object[0]
                );
            } else {
                result = ReflectUtilsKt.invokeStaticFun(
                        HUAWEI_UTIL_CLASS,
                        METHOD_GET_NOTCH_SIZE,
                        new Class[0],
                        new Object[0]
                );
            }
            // Only a real int[] is accepted. The array is returned as the vendor method produced
            // it, so its length is not checked here.
            if (result instanceof int[]) {
                return (int[]) result;
            }
        } catch (Throwable t) {
            HLog.err(LOG_TAG, "Error of getNotchSize", t);
        }
        // The same direct fallback as getNotchCorner, with no length check either.
        return HwNotchSizeUtil.getNotchSize();
    }

    /**
     * 判断是否有刘海屏
     *
     * @return boolean
     */
    public static boolean hasNotchInScreen() {
        try {
            Object result;
            if (MagicCompatUtils.isMagicHighVersion()) {
                result = ReflectUtilsKt.invokeStaticFun(
                        HIHONOR_UTIL_CLASS,
                        METHOD_HAS_NOTCH_IN_SCREEN,
                        new Class[0],
                        new Object[0]
                );
            } else {
                result = ReflectUtilsKt.invokeStaticFun(
                        HUAWEI_UTIL_CLASS,
                        METHOD_HAS_NOTCH_IN_SCREEN,
                        new Class[0],
                        new Object[0]
                );
            }
            // A null or non-Boolean result falls through to the direct call.
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (Throwable t) {
            HLog.err(LOG_TAG, "Error of hasNotchInScreen", t);
        }
        // The direct call runs outside the try block, so its exceptions propagate.
        return HwNotchSizeUtil.hasNotchInScreen();
    }
}
