/*
 * Reads device state for the network kit: battery level, the class of the active connection,
 * screen brightness, GSM signal strength, and a round-trip time measured by running the system
 * ping binary. Every public method is static and independent of the others. Only getRTT uses the
 * private execCommand, which runs a shell command and returns its whole standard output, or null
 * on IOException. The Context-based methods query a system service or setting on each call and
 * keep no state between calls.
 */
package com.hihonor.hm.networkkit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

/**
 * 设备信息获取工具类
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * 返回电池电量 0-100
     */
    public static int getBatteryPercentage(Context context) {
        // BATTERY_PROPERTY_CAPACITY reports the remaining charge as an integer percentage.
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

    }

    /**
     * 获取当前网络状态 2G 3G WiFi
     */
    public static String getNetWorkType(Context context) {
        // Default network type
        String networkType = "没有网络";

        // Check the network connectivity
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active default network is classified. With no active network, the method
        // returns the initial no-network label unchanged.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return networkType;
        }
        // Get the network type
        switch (info.getType()) {
            // Wi-Fi, WiMAX and Ethernet all share the "WIFI" label, so callers cannot tell wired
            // and wireless links apart.
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
                networkType = "WIFI";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile links are graded by radio subtype into 2G, 3G, 4G or 5G. IWLAN is grouped
                // with LTE as 4G.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        networkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        networkType = "5G";
                        break;
                    // An unlisted mobile subtype is reported as no network, even though a
                    // connection is active.
                    default:
                        networkType = "没有网络";
                        break;
                }
                break;
            // Other transport types, such as Bluetooth or VPN, keep the default no-network label.
            default:
                break;
        }

        return networkType;
    }

    /**
     *
     * "ping -c 1 -w 1 " +地址  ，检测该地址有没有正常连通，-c 1:请求一次就结束  -w 1:设置一秒超时（也可-W 设置超时）
     */
    public static int getRTT(String url) {
        // Only the host part of the URL is pinged. A URL without a host, such as a relative path,
        // returns -1 before any process starts.
        String hostname = URI.create(url).getHost();
        float ret = -1;
        String result;
        int rtt;
        if (hostname == null) {
            return -1;
        }

        // Sends one echo request, with ping's one-second deadline bounding how long the command
        // waits for a reply.
        String cmd = "/system/bin/ping -c 1 -w 1 " + hostname;
        result = execCommand(cmd);
        if (!TextUtils.isEmpty(result)) {
            String p = "min/avg/max/mdev";
            try {
                // Skips past the summary label and the three characters " = " to reach the values,
                // splits them on "/" and takes index 1, the average. For "rtt min/avg/max/mdev =
                // 12.1/15.6/20.0/3.2 ms", the substring starts at "12.1/...", index 1 is "15.6",
                // and that rounds to 16.
                int startInd = result.indexOf(p) + p.length() + 3;
                String strRtt = result.substring(startInd).split("/")[1];
                float floatRtt = Float.parseFloat(strRtt);
                ret = Math.round(floatRtt);
            } catch (Exception e) {
                // A parse failure leaves ret at -1. So -1 covers a missing host, missing output
                // and an unparsable reply alike.
                NKLogger.e(TAG, "getRTT Exception");
            }
            rtt = (int) ret;
            return rtt;
        }
        return (int) ret;
    }

    /**
     * 获取当前屏幕亮度
     */
    public static int getScreenBrightness(Context context) {
        int brightness = -1;
        // Reads the system brightness setting. The value 125 is returned when the setting is
        // absent.
        brightness = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 125);
        return brightness;
    }

    /**
     * 获取手机信号
     */
    public static int getSignalStrength(Context context) {
        int gsmSignalStrength = 0;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When no SignalStrength is available, 0 is reported. Otherwise the GSM ASU value is
        // returned (0–31, or 99 when unknown), whatever radio technology is actually in use.
        SignalStrength signalStrength = telephonyManager.getSignalStrength();
        if (signalStrength != null) {
            gsmSignalStrength = signalStrength.getGsmSignalStrength();
        }
        return gsmSignalStrength;
    }

    private static String execCommand(String cmd) {
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        String result;
        Process process = null;
        StringBuilder strBuffer = new StringBuilder();
        try {
            // Runtime.exec splits the command string on whitespace, so the host becomes a separate
            // argument to ping.
            process = Runtime.getRuntime().exec(cmd); // 执行命令
            inputStream = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Reads standard output until the process closes it. A newline is appended after each
            // line so that getRTT can still find the summary line.
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line).append("\n");
            }
            bufferedReader.close();
            inputStream.close();
            result = strBuffer.toString();
            return result;
        } catch (IOException e) {
            NKLogger.e(TAG, "ping IOException");
        } finally {
            // The process is destroyed on every path, including after a successful read, so no
            // ping child is left behind.
            if (null != process) {
                process.destroy();
            }
        }
        // Reached only after an IOException. getRTT treats the null like empty output and returns
        // -1.
        return null;
    }
}
