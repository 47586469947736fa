/*
 * Static helpers that classify the device's current network and pass connectivity changes on to
 * listeners. getNetworkType checks an ethernet-type NetworkInfo first, then the active network's
 * type and, for mobile, its subtype. Registration goes through one lazily created
 * NetworkChangedReceiver held in the static instance field. The first listener registers it with
 * the application context for CONNECTIVITY_ACTION broadcasts. One second after each such broadcast
 * the receiver recomputes the type on the main thread and calls back every listener still
 * reachable. When no live listener remains it unregisters and clears the static field, so a later
 * registration builds a fresh receiver.
 */
package com.hihonor.hm.h5.container.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.hihonor.hm.h5.container.H5Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * NetworkUtils
 *
 */
public class NetworkUtils {
    private static final String logTag = "NetworkUtils";

    /**
     * Volatile so that the double-checked creation in getOrCreateInstance hands other threads a
     * fully built receiver.
     */
    private static volatile NetworkChangedReceiver instance;

    private NetworkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static NetworkChangedReceiver getReceiver() {
        return instance;
    }

    /**
     * Also used with null to drop the shared receiver once it has been unregistered.
     */
    public static NetworkChangedReceiver setReceiver(NetworkChangedReceiver receiver) {
        instance = receiver;
        return receiver;
    }

    /**
     * Returns null for a null context or a missing ConnectivityManager, and also when the call
     * throws, after logging it.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return null;
                }
                return connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            H5Logger.e(logTag, "getActiveNetworkInfo error", e);
        }
        return null;
    }

    /**
     * CONNECTING counts as connected here as well as CONNECTED. A null context, manager,
     * NetworkInfo or state gives false, and so does any exception.
     */
    private static boolean isEthernetConnected(Context context) {
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return false;
                }
                // Queries the NetworkInfo for network type 9 only; the active network plays no
                // part in this check.
                NetworkInfo networkInfo = cm.getNetworkInfo(9);
                if (networkInfo == null) {
                    return false;
                }
                NetworkInfo.State state = networkInfo.getState();
                if (state == null) {
                    return false;
                }
                return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
            }
        } catch (Exception e) {
            H5Logger.e(logTag, "isEthernet error", e);
        }

        return false;
    }

    /**
     * Drops one leading and one trailing double quote only when both are present: "\"home\""
     * becomes home, while "home\"" is returned unchanged.
     */
    private static String stripQuotes(String value) {
        return value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
    }

    /**
     * getConnectedWifiSSID
     *
     * @param context context
     * @return SSID
     */
    public static String getConnectedWifiSSID(Context context) {
        // Unlike the other helpers this one dereferences context without a null check. It returns
        // "" when there is no WifiManager or Wi-Fi is disabled, and otherwise returns the
        // connection's getSSID value as it comes.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return "";
        } else {
            return wifiManager.getConnectionInfo().getSSID();
        }
    }

    /**
     * getNetworkType
     *
     * @param context context
     * @return NetworkType
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkType netType;
        // An ethernet connection takes precedence over whatever the active network is.
        if (isEthernetConnected(context)) {
            netType = NetworkType.NETWORK_ETHERNET;
            return netType;
        }

        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // With no active network, or one that is not available, the result is NETWORK_NO.
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NetworkType.NETWORK_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The mobile subtype code is sorted into a generation by the case lists below;
                // codes not listed fall through to a check by name.
                switch (networkInfo.getSubtype()) {
                    case 20:
                        netType = NetworkType.NETWORK_5G;
                        break;
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        netType = NetworkType.NETWORK_2G;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        netType = NetworkType.NETWORK_3G;
                        break;
                    case 13:
                    case 18:
                        netType = NetworkType.NETWORK_4G;
                        break;
                    default:
                        // Unlisted codes are judged by subtype name: TD-SCDMA, WCDMA or CDMA2000,
                        // in any letter case, count as 3G, so "wcdma" gives NETWORK_3G, and any
                        // other name gives NETWORK_UNKNOWN.
                        String subtype = networkInfo.getSubtypeName();
                        if (!subtype.equalsIgnoreCase("TD-SCDMA") && !subtype.equalsIgnoreCase("WCDMA") &&
                                !subtype.equalsIgnoreCase("CDMA2000")) {
                            netType = NetworkType.NETWORK_UNKNOWN;
                        } else {
                            netType = NetworkType.NETWORK_3G;
                        }
                }
            } else {
                // An active network that is neither Wi-Fi nor mobile is reported as unknown.
                netType = NetworkType.NETWORK_UNKNOWN;
            }
        } else {
            netType = NetworkType.NETWORK_NO;
        }
        return netType;
    }

    /**
     * 判断网络是否连接
     *
     * @param context context
     * @return 是否已经联网
     */
    public static boolean isNetWorkConnected(Context context) {
        // Looks only at the active network's capabilities and is true only when they include
        // NET_CAPABILITY_INTERNET. A null context, a missing manager, null capabilities or any
        // exception gives false.
        boolean result = false;
        if (context == null) {
            H5Logger.e(logTag, "isNetWorkConnected:context is null");
            return result;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                result = networkCapabilities != null &&
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            } else {
                H5Logger.e(logTag, "isNetWorkConnected:ConnectivityManager is null");
                return result;
            }
            H5Logger.i(logTag, "isNetWorkConnected result =" + result);
        } catch (Exception e) {
            H5Logger.e(logTag, "isNetWorkConnected error." + e);
            return false;
        }
        return result;
    }

    /**
     * 打开magic 无线设置页面
     *
     * @param context context
     */
    public static void openMagicWifiSettings(Context context) {
        // The intent below carries no FLAG_ACTIVITY_NEW_TASK, which starting from a non-Activity
        // context would need, so other contexts are refused here.
        if (!(context instanceof Activity)) {
            H5Logger.e(logTag, "openMagicWifiSettings context is not Activity");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.settings.WIRELESS_SETTINGS");
        intent.setPackage("com.android.settings");
        intent.putExtra("use_magic_ui", true);
        try {
            // A failure to launch, for example when no activity matches, is logged rather than
            // thrown.
            context.startActivity(intent);
        } catch (Exception e) {
            H5Logger.e(logTag, "startActivity: setNet failed", e);
        }
    }

    /**
     * registerNetworkStatusChangedListener
     *
     * @param context         context
     * @param listener        listener
     */
    public static void registerNetworkStatusChangedListener(Context context,
            OnNetworkStatusChangedListener listener) {
        // Creates the shared receiver on first use, so the first listener also starts listening
        // for broadcasts.
        NetworkChangedReceiver.getInstance().registerListener(context, listener);
    }

    /**
     * unregisterNetworkStatusChangedListener
     *
     * @param context         context
     * @param listener        listener
     */
    public static void unregisterNetworkStatusChangedListener(Context context,
            OnNetworkStatusChangedListener listener) {
        // If no receiver exists, getInstance creates an empty one that stays in the static field,
        // and unregistering then finds nothing to remove.
        NetworkChangedReceiver.getInstance().unregisterListener(context, listener);
    }

    /**
     * OnNetworkStatusChangedListener
     */
    public interface OnNetworkStatusChangedListener {
        /**
         * Receives the type computed at notification time; onDisconnected is called instead when
         * that type is NETWORK_NO.
         */
        void onConnected(NetworkType networkType);

        void onDisconnected();
    }

    /**
     * NetworkType
     */
    public enum NetworkType {
        NETWORK_ETHERNET,
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_UNKNOWN,
        NETWORK_NO,
    }

    /**
     * NetworkChangedReceiver
     */
    public static final class NetworkChangedReceiver extends BroadcastReceiver {

        /**
         * Weak references keep a listener that is collected without unregistering from being held
         * here, and its cleared reference is skipped when notifying. The set is changed only under
         * this object's monitor.
         */
        private final Set<WeakReference<OnNetworkStatusChangedListener>> listeners = new HashSet<>();

        /**
         * Whether this receiver is currently registered with the application context; it gates
         * both registering and unregistering.
         */
        private boolean registered = false;

        /**
         * Last computed network type, set on the first registration and again on each
         * notification.
         */
        private NetworkType currentType;

        public static NetworkChangedReceiver getInstance() {
            return getOrCreateInstance();
        }

        /**
         * True when the set is empty or every reference in it has been cleared; null entries also
         * count as dead.
         */
        private boolean hasNoLiveListeners() {
            for (WeakReference<OnNetworkStatusChangedListener> reference : listeners) {
                if (reference != null && reference.get() != null) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Double-checked locking on the class object, so concurrent first callers end up sharing
         * one receiver.
         */
        private static NetworkChangedReceiver getOrCreateInstance() {
            if (NetworkUtils.getReceiver() == null) {
                synchronized (NetworkChangedReceiver.class) {
                    if (NetworkUtils.getReceiver() == null) {
                        NetworkUtils.setReceiver(new NetworkChangedReceiver());
                    }
                }
            }
            return NetworkUtils.getReceiver();
        }

        /**
         * Matches by identity (==), so an equal but different listener object is not found, and
         * cleared references never match.
         */
        private WeakReference<OnNetworkStatusChangedListener> findReference(OnNetworkStatusChangedListener listener) {
            for (WeakReference<OnNetworkStatusChangedListener> reference : listeners) {
                if (reference != null && reference.get() == listener) {
                    return reference;
                }
            }
            return null;
        }

        /**
         * Runs on the main thread through the delayed post in onReceive. It copies the listener
         * set under the lock so callbacks can register or unregister without changing the
         * collection being iterated. Every live listener gets the same callback for this one
         * computed type.
         */
        private void notifyListeners(Context context) {
            NetworkType networkType = getNetworkType(context);
            if (currentType != networkType) {
                currentType = networkType;
            }
            H5Logger.printPermissions(context, "NetworkChangedReceiver",
                "NetworkChanged|\u7f51\u7edc\u5207\u6362..".concat(String.valueOf(currentType)));
            List<WeakReference<OnNetworkStatusChangedListener>> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<>(listeners);
            }
            if (networkType == NetworkType.NETWORK_NO) {
                for (WeakReference<OnNetworkStatusChangedListener> reference : snapshot) {
                    if (reference == null) {
                        continue;
                    }
                    OnNetworkStatusChangedListener listener = reference.get();
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                }
            } else {
                for (WeakReference<OnNetworkStatusChangedListener> reference : snapshot) {
                    if (reference == null) {
                        continue;
                    }
                    OnNetworkStatusChangedListener listener = reference.get();
                    if (listener != null) {
                        listener.onConnected(networkType);
                    }
                }
            }
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            // 延迟1秒后再获取网络状态并通知
            ThreadHelper.postOnUiDelayed(() -> notifyListeners(context), 1_000);
        }

        /**
         * Null listeners and listeners already present are ignored, so each listener appears at
         * most once. Only the first registration of this receiver records the current type and
         * registers it, on the application context so the registration is not tied to the caller's
         * lifecycle.
         */
        public synchronized void registerListener(
                Context context, final OnNetworkStatusChangedListener listener) {
            WeakReference<OnNetworkStatusChangedListener> reference = findReference(listener);
            if (listener == null || reference != null && reference.get() == listener) {
                return;
            }
            listeners.add(new WeakReference<>(listener));
            if (!registered) {
                currentType = NetworkUtils.getNetworkType(context);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.getApplicationContext().registerReceiver(getOrCreateInstance(), intentFilter);
                registered = true;
            }
        }

        /**
         * Removes the listener's reference if one is found; removing null when it is absent
         * changes nothing. The receiver stays registered while any live listener remains.
         */
        public synchronized void unregisterListener(
                Context context, final OnNetworkStatusChangedListener listener) {
            if (listener == null) {
                return;
            }
            WeakReference<OnNetworkStatusChangedListener> reference = findReference(listener);
            listeners.remove(reference);
            // Example: the set holds two references, one already cleared; removing the live one
            // leaves only the cleared one, so hasNoLiveListeners is true and the receiver is
            // unregistered.
            if (!listeners.isEmpty() && !hasNoLiveListeners()) {
                return;
            }
            if (registered) {
                try {
                    // An unregister failure is only logged, and the static field is cleared and
                    // the flag reset regardless.
                    context.getApplicationContext().unregisterReceiver(getOrCreateInstance());
                } catch (Exception e) {
                    H5Logger.e(logTag, "unregisterReceiver error = " + e);
                }
                NetworkUtils.setReceiver(null);
                registered = false;
            }
        }
    }
}
