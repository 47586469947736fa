/*
 * Reports network state: the kind of connection, the device IP address, the Wi-Fi signal level,
 * and whether mobile data or Wi-Fi is usable. The methods that take no argument use the context
 * stored by init, and return 0, false or CONNECTION_TYPE_NULL before init has run. getIPAddress
 * and isMobileDataEnabled take their context as an argument instead. Connection kind and
 * availability come from the active NetworkInfo. getIPAddress uses the active Network's
 * capabilities to choose between scanning interfaces and asking the Wi-Fi service.
 */
package com.hihonor.gameengine.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class NetworkUtils {
    public static final int CONNECTION_TYPE_MOBILE = 1;
    public static final int CONNECTION_TYPE_NULL = 0;
    public static final int CONNECTION_TYPE_WIFI = 2;
    private static final String TAG = "NetworkUtils";
    /**
     * Set by init and shared by every method without a context parameter. It stays null until init
     * is called.
     */
    private static Context appContext;

    /**
     * Unpacks an int whose lowest byte is the first octet, as WifiInfo.getIpAddress returns it.
     * For example, 0x0100A8C0 gives 192.168.0.1. The & 255 masks keep each octet within 0-255 even
     * when the int is negative.
     */
    private static String ipToString(int ip) {
        return (ip & 255) + "." + ((ip >> 8) & 255) + "." + ((ip >> 16) & 255) + "." + ((ip >> 24) & 255);
    }

    @SuppressLint({"MissingPermission"})
    public static int getConnectionType() {
        NetworkInfo networkInfo;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService("connectivity");
            networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            HLog.err(TAG, "Exception", e);
            networkInfo = null;
        }
        // Connected mobile gives CONNECTION_TYPE_MOBILE. Any other connected type gives
        // CONNECTION_TYPE_WIFI. A failed lookup, including one with no context, gives
        // CONNECTION_TYPE_NULL.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            int type = networkInfo.getType();
            return type == ConnectivityManager.TYPE_MOBILE ? CONNECTION_TYPE_MOBILE : CONNECTION_TYPE_WIFI;
        }
        return CONNECTION_TYPE_NULL;
    }

    /**
     * Returns "" when there is no connectivity service, no active network, or no capabilities, and
     * also for a transport other than cellular or Wi-Fi. Cellular is checked first, so a network
     * reporting both transports takes the interface-scan path.
     */
    public static String getIPAddress(Context context) {
        ConnectivityManager connectivityManager;
        Object systemService = context.getSystemService("connectivity");
        WifiManager wifiManager = null;
        if (systemService instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) systemService;
        } else {
            connectivityManager = null;
        }
        if (connectivityManager == null) {
            return "";
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities != null) {
                // On cellular, the first non-loopback IPv4 address on any interface is
                // returned, which need not belong to the cellular interface. If none is found, the
                // result is "".
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    HLog.debug(TAG, "TRANSPORT_CELLULAR");
                    try {
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        while (networkInterfaces.hasMoreElements()) {
                            Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                            while (inetAddresses.hasMoreElements()) {
                                InetAddress inetAddress = inetAddresses.nextElement();
                                if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                                    return inetAddress.getHostAddress();
                                }
                            }
                        }
                    } catch (SocketException e) {
                        HLog.err(TAG, LogHelper.newBuilder("SocketException :").append(e.getMessage()).toString());
                        return "";
                    }
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    HLog.debug(TAG, "TRANSPORT_WIFI");
                    Object wifiService = context.getSystemService("wifi");
                    if (wifiService instanceof WifiManager) {
                        wifiManager = (WifiManager) wifiService;
                    }
                    // The Wi-Fi address comes back as a packed int, and ipToString turns it into
                    // dotted form.
                    return ipToString(wifiManager.getConnectionInfo().getIpAddress());
                } else {
                    HLog.info(TAG, "unknown network");
                }
            }
        }
        return "";
    }

    /**
     * Maps the current RSSI onto 5 levels, 0 to 4. It also returns 0 when there is no context or
     * no connection info, so 0 can mean either the weakest signal or no reading.
     */
    public static int getWifiSignal() {
        WifiInfo connectionInfo;
        Context context = appContext;
        if (context == null || (connectionInfo = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo()) == null) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 5);
    }

    /**
     * Stores the context in a static field, where it stays until the next init call. This must
     * happen before the methods without a context parameter give real answers.
     */
    public static void init(Context context) {
        appContext = context;
    }

    /**
     * True only when the SIM is ready and the global mobile_data setting is 1. Any other SIM state
     * returns false without reading the setting.
     */
    public static boolean isMobileDataEnabled(Context context) {
        // A missing "mobile_data" setting counts as 0, meaning off.
        return ((TelephonyManager) context.getSystemService("phone")).getSimState() == TelephonyManager.SIM_STATE_READY && Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) == 1;
    }

    /**
     * False when init has not run, when there is no connectivity service, or when there is no
     * active network. Otherwise the result is NetworkInfo.isAvailable.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo;
        Context context = appContext;
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null || (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) == null) {
            return false;
        }
        return activeNetworkInfo.isAvailable();
    }

    /**
     * Only a Wi-Fi active network counts. A mobile or other network returns false even when it is
     * available.
     */
    public static boolean isWifiConnected() {
        Context context = appContext;
        if (context != null) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
