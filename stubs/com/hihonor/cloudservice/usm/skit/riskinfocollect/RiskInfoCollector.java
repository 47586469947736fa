/*
 * Stand-in for the USM risk-info collector (a device/app fingerprint for the x-device-info
 * header): collects nothing and answers "".
 */
package com.hihonor.cloudservice.usm.skit.riskinfocollect;

import android.content.Context;

public final class RiskInfoCollector {
    private RiskInfoCollector() {
    }

    public static String getDeviceOrAppInfo(Context context) {
        return "";
    }
}
