/*
 * Bridges to a native library that is loaded only on ARM devices. It exposes three native checks
 * that return integers, plus a Java check of the network path. isPY tries isVpnConnectionActive
 * first and falls back to isHttpProxySet, so a device with both a VPN and a proxy reports 2. The
 * native methods must only be called when isArmAbi is true, because otherwise the library is never
 * loaded.
 */
package com.hihonor.cloudservice.usm.skit.detect;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class NativeLib {

    private static final String TAG = "DT";

    static {
        // Loading runs once, when the class initialises. On non-ARM devices it is skipped, and the
        // native methods stay unbound.
        if (isArmAbi()) {
            System.loadLibrary("honordetect");
        }
    }

    public static native int isSMT();

    public static native int isRT();

    public static native int isDG();

    private static boolean hasNetworkStatePermission(Context context) {
        if (context == null) {
            return false;
        }

        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) ==
            PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private static boolean isHttpProxySet(Context context) {
        int proxyPort = 0;
        String proxyHost = null;
        try {
            proxyHost = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, which the check below treats as no proxy. For
            // example, a host with no port yields false.
            proxyPort = Integer.parseInt(portStr != null ? portStr : "-1");
        } catch (SecurityException e) {
            Log.e(TAG, "error 0x00000101: " + e.getMessage());
        }

        // Both a non-empty host and a port other than -1 are required. After a SecurityException
        // the host stays null, so the result is false.
        if (!TextUtils.isEmpty(proxyHost) && proxyPort != -1) {
            return true;
        }

        return false;
    }

    public static boolean isArmAbi() {
        // Only the first entry, the most preferred ABI, is examined. A device whose primary ABI is
        // x86 counts as non-ARM even if it also supports ARM.
        String abi = Build.SUPPORTED_ABIS[0];
        return abi != null && abi.startsWith("arm");
    }

    public static boolean isVpnConnectionActive(Context context) {
        // Without ACCESS_NETWORK_STATE the capability queries below are not attempted, and the
        // method reports no VPN.
        if (!hasNetworkStatePermission(context)) {
            Log.e(TAG, "error 0x00000201");
            return false;
        }

        ConnectivityManager connectivityManager =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Network[] networks = connectivityManager.getAllNetworks();

            // The first network that carries the VPN transport ends the scan with true. Networks
            // whose capabilities are null are skipped.
            for (Network network : networks) {
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
            return false;
        } catch (SecurityException e) {
            Log.e(TAG, "error 0x00000202");
            return false;
        }
    }

    // 2 = VPN active, 1 = HTTP proxy configured, 0 = neither
    public int isPY(Context context) {
        if (isVpnConnectionActive(context)) {
            return 2;
        }

        if (isHttpProxySet(context)) {
            return 1;
        }

        return 0;
    }
}
