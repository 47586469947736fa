/*
 * Stand-in for the attribution SDK's device-type check (not here): this host is no
 * alternative-screen (fold or tablet) device.
 */
package com.hihonor.gamecenter.attributionsdk.core;

public final class DeviceTypeUtil {
    private DeviceTypeUtil() {
    }

    public static boolean isAltScreen() {
        return false;
    }
}
