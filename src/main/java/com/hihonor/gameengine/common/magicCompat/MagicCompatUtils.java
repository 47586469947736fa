/*
 * Decides once whether the device runs MagicOS 6 or later and caches the answer in a static field.
 * Each name getter returns the hihonor name when that holds and the huawei name otherwise.
 * getSystemPropertiesEx adds a third choice, android.os.SystemProperties, when the huawei class
 * cannot be loaded. The other magicCompat classes call isMagicHighVersion before every reflective
 * lookup.
 */
package com.hihonor.gameengine.common.magicCompat;

import com.hihonor.gameengine.common.utils.DeviceUtilsKt;

import org.brivirel.log.HLog;

/**
 * magic兼容工具类
 */
public class MagicCompatUtils {

    private static final String LOG_TAG = "MagicCompatUtils";

    /**
     * Null until the first check. The field is neither volatile nor guarded, so concurrent first
     * calls may each compute and store the value.
     */
    private static Boolean cachedMagicHighVersion;

    private static final String BUILD_CLASS_HIHONOR = "com.hihonor.android.os.Build";
    private static final String BUILD_CLASS_HUAWEI = "com.huawei.android.os.BuildEx";

    private static final String WINDOW_MANAGER_CLASS_HIHONOR = "com.hihonor.android.view.WindowManagerEx";
    private static final String WINDOW_MANAGER_CLASS_HUAWEI = "com.huawei.android.view.WindowManagerEx";

    private static final String LAYOUT_PARAMS_CLASS_HIHONOR = "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";
    private static final String LAYOUT_PARAMS_CLASS_HUAWEI = "com.huawei.android.view.WindowManagerEx$LayoutParamsEx";

    private static final String PERMISSION_SIGNATURE_OR_SYSTEM_HIHONOR = "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM";
    private static final String PERMISSION_SIGNATURE_OR_SYSTEM_HUAWEI = "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM";

    private static final String DISPLAY_SIDE_REGION_CLASS_HIHONOR = "com.hihonor.android.view.DisplaySideRegionEx";
    private static final String DISPLAY_SIDE_REGION_CLASS_HUAWEI = "com.huawei.android.view.DisplaySideRegionEx";

    private static final String SYSTEM_PROPERTIES_CLASS_HIHONOR = "com.hihonor.android.os.SystemPropertiesEx";
    private static final String SYSTEM_PROPERTIES_CLASS_HUAWEI = "com.huawei.android.os.SystemPropertiesEx";
    public static final String CALSS_NAME_SYSTEM_PROPERTIESEX = "android.os.SystemProperties";

    /**
     * 是否大于等于MagicOS 6.0
     *
     * @return true-大于等于，false-小于
     */
    public static boolean isMagicHighVersion() {
        if (cachedMagicHighVersion == null) {
            // The version read is compared with 6: a value of 5 caches false and selects huawei
            // names, while 6 or more caches true and selects hihonor names.
            cachedMagicHighVersion = DeviceUtilsKt.getMagicVersion() >= 6;
        }
        return cachedMagicHighVersion;
    }

    public static String getBuildClass() {
        if (isMagicHighVersion()) {
            return BUILD_CLASS_HIHONOR;
        } else {
            return BUILD_CLASS_HUAWEI;
        }
    }

    public static String getLayoutParamsEx() {
        if (isMagicHighVersion()) {
            return LAYOUT_PARAMS_CLASS_HIHONOR;
        } else {
            return LAYOUT_PARAMS_CLASS_HUAWEI;
        }
    }

    public static String getConstantPermissionSignatureOrSystem() {
        if (isMagicHighVersion()) {
            return PERMISSION_SIGNATURE_OR_SYSTEM_HIHONOR;
        } else {
            return PERMISSION_SIGNATURE_OR_SYSTEM_HUAWEI;
        }
    }

    public static String getDisplaySideRegionEx() {
        if (isMagicHighVersion()) {
            return DISPLAY_SIDE_REGION_CLASS_HIHONOR;
        } else {
            return DISPLAY_SIDE_REGION_CLASS_HUAWEI;
        }
    }

    /**
     * 获取兼容的 SystemProperties 类名
     *
     * @return String
     */
    public static String getSystemPropertiesEx() {
        if (isMagicHighVersion()) {
            // On lower versions the huawei class is probed with isClassExist, which loads it.
            return SYSTEM_PROPERTIES_CLASS_HIHONOR;
        } else if (isClassExist(SYSTEM_PROPERTIES_CLASS_HUAWEI)) {
            return SYSTEM_PROPERTIES_CLASS_HUAWEI;
        } else {
            // Used when neither vendor class applies, for example a lower version where the huawei
            // class is absent.
            return CALSS_NAME_SYSTEM_PROPERTIESEX;
        }
    }

    /**
     * 判断类是否存在
     *
     * @param className 类名
     * @return boolean
     */
    public static boolean isClassExist(String className) {
        try {
            // forName also initializes the class, so static initializers run on the first probe.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            HLog.info(LOG_TAG, "Class not exist: " + className);
        }
        return false;
    }
}
