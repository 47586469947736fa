/*
 * Reads the battery charge as a percentage from the system BatteryManager. It maps both a missing
 * service and an unsupported property to -1, so callers test a single value.
 */
package com.hihonor.gameengine.common.utils;

import android.content.Context;
import android.os.BatteryManager;

/**
 * The battery level.
 */
public final class BatteryUtils {
    private BatteryUtils() {
    }

    /**
     * Remaining capacity in percent; -1 when unknown.
     */
    public static int getBatteryPropertyCapacity(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager == null) {
            return -1;
        }
        int capacity = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Integer.MIN_VALUE is the platform's answer for a property the device does not support.
        return capacity == Integer.MIN_VALUE ? -1 : capacity;
    }
}
