/*
 * Reads the theme type through the hihonor or huawei ResourcesEx class by reflection. When that
 * fails, it falls back to the compiled hihonor ResourcesEx, which runs outside the try block.
 */
package com.hihonor.gameengine.common.magicCompat;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.gameengine.common.utils.ReflectUtilsKt;

import org.brivirel.log.HLog;

/**
 * 兼容华为/荣耀 ResourcesEx 适配类
 */
public class CompatResourcesEx {

    private static final String LOG_TAG = "CompatResourcesEx";

    // 荣耀
    private static final String HIHONOR_RESOURCES_CLASS = "com.hihonor.android.content.res.ResourcesEx";

    // 华为
    private static final String HUAWEI_RESOURCES_CLASS = "com.huawei.android.content.res.ResourcesEx";
    private static final String METHOD_GET_THEME_TYPE = "getThemeType";

    public static final int THEME_TYPE_COMMON = 0;  // 普通主题
    public static final int THEME_TYPE_ZHIZHEN = 1;

    /**
     * The result is compared by callers with the THEME_TYPE_ constants.
     */
    public static int getThemeType() {
        try {
            Object result;
            if (MagicCompatUtils.isMagicHighVersion()) {
                result = ReflectUtilsKt.invokeStaticFun(
                        HIHONOR_RESOURCES_CLASS,
                        METHOD_GET_THEME_TYPE,
                        new Class[0],
                        new Object[0]
                );
            } else {
                result = ReflectUtilsKt.invokeStaticFun(
                        HUAWEI_RESOURCES_CLASS,
                        METHOD_GET_THEME_TYPE,
                        new Class[0],
                        new Object[0]
                );
            }
            // Casting Object to int unboxes through Integer. A null result throws
            // NullPointerException and another type throws ClassCastException, and both land in
            // the catch below.
            return (int) result;
        } catch (Throwable t) {
            HLog.err(LOG_TAG, "Error of getThemeType", t);
        }
        // Reached only after a failure. The direct call is unguarded, so its exceptions reach the
        // caller.
        return ResourcesEx.getThemeType();
    }
}
