/*
 * Fixes the two service-type codes and picks the launch target for the system data privacy center.
 * The target is chosen once, from a device check made when the class loads.
 */
package com.hihonor.gameengine.privacy;

import com.hihonor.gameengine.utils.DeviceUtil;

/**
 * PrivacyConstants
 */
public class PrivacyConstants {
    public static final int SERVICE_TYPE_BASIC = 1;
    public static final int SERVICE_TYPE_FULL = 2;

    /**
     * Evaluated once during class initialisation. A change in the device check's answer later in
     * the process is not seen here.
     */
    public static final boolean IS_ABOVE_MU6 = DeviceUtil.Companion.isMagicUI6AndAbove();
    public static final String PACKAGENAME_OF_SYSTEMMANGER = "com.hihonor.systemmanager";
    /**
     * Only the activity class name depends on IS_ABOVE_MU6; the package name in
     * PACKAGENAME_OF_SYSTEMMANGER is the same on both branches.
     */
    public static final String DATAPRIVACYCENTER_MAINACTIVITY =
            IS_ABOVE_MU6
                    ? "com.hihonor.dataprivacycenter.MainActivity"
                    : "com.huawei.dataprivacycenter.MainActivity";
}
