/*
 * Listens for connectivity broadcasts and resets DNS caches when the network has really changed.
 * Each receiver keeps the network info seen at construction or at the last handled change.
 * onReceiveMsg compares that with the current info through isNetworkChanged. A change is either a
 * move from not connected to connected, or a switch between wifi, mobile and unknown classes while
 * connected. On a change it updates the caches and then moves its baseline to the new info.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.DNManager;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.cache.CacheManager;
import com.hihonor.cloudservice.framework.network.util.ContextUtil;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.NetworkUtil;
import com.hihonor.secure.android.common.intent.SafeBroadcastReceiver;

/**
 * 网络状态监听.
 */
public class NetworkStateReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";

    /**
     * Null when no network info was available at construction; the change checks treat null as not
     * connected. It is updated only on a detected change, so a drop to disconnected leaves it as
     * it was. Reconnecting to the same class afterwards then counts as no change.
     */
    private NetworkInfo lastNetworkInfo;

    /**
     * NetworkStateReceiver.
     */
    public NetworkStateReceiver() {
        lastNetworkInfo = NetworkUtil.getNetworkInfo(ContextUtil.getContext());
        Logger.v(TAG, "lastActivityNetInfo: %s", lastNetworkInfo == null ? "null" : lastNetworkInfo.toString());
    }

    /**
     * returns network type
     */
    public interface NetType {
        /**
         * unknown
         */
        int TYPE_UNKNOWN = 0;

        /**
         * wifi
         */
        int TYPE_WIFI = 1;

        /**
         * mobile
         */
        int TYPE_MOBILE = 2;
    }

    // Maps NetworkUtil's network type (1 = wifi, 2/3/4 = mobile) to a NetType value.
    private int classifyNetworkType(NetworkInfo networkInfo) {
        int type = NetworkUtil.getNetworkType(networkInfo);
        switch (type) {
            case 1:
                return NetType.TYPE_WIFI;
            case 2:
            case 3:
            case 4:
                return NetType.TYPE_MOBILE;
            // Any other value, for example 0, gives TYPE_UNKNOWN, so a switch between two
            // connected networks that both map here counts as unchanged.
            default:
                return NetType.TYPE_UNKNOWN;
        }
    }

    /**
     * True only on the edge from disconnected, or no earlier info, to connected. newNetInfo must
     * be non-null, which onReceiveMsg checks before calling.
     */
    private boolean isNewlyConnected(NetworkInfo lastNetInfo, NetworkInfo newNetInfo) {
        boolean isLastConnected = lastNetInfo != null && lastNetInfo.isConnected();
        boolean isNewConnected = newNetInfo.isConnected();
        if (!isLastConnected && isNewConnected) {
            Logger.v(TAG, "Find network state changed to connected");
            return true;
        }
        return false;
    }

    /**
     * Compares classes only when both sides are connected. For example, type 1 to type 3 gives
     * TYPE_WIFI against TYPE_MOBILE and returns true, while type 2 to type 4 both give TYPE_MOBILE
     * and return false.
     */
    private boolean isActivityNetworkChanged(NetworkInfo lastNetInfo, NetworkInfo newNetInfo) {
        boolean isLastConnected = lastNetInfo != null && lastNetInfo.isConnected();
        boolean isNewConnected = newNetInfo.isConnected();
        if (isLastConnected && isNewConnected) {
            int lastType = classifyNetworkType(lastNetInfo);
            int newType = classifyNetworkType(newNetInfo);
            if (lastType != newType) {
                Logger.v(TAG, "Find activity network changed");
                return true;
            }
        }
        return false;
    }

    /**
     * isNetworkChanged.
     *
     * @param lastNetInfo lastNetInfo
     * @param newNetInfo  newNetInfo
     * @return true if network changed
     */
    private boolean isNetworkChanged(NetworkInfo lastNetInfo, NetworkInfo newNetInfo) {
        return isNewlyConnected(lastNetInfo, newNetInfo) || isActivityNetworkChanged(lastNetInfo, newNetInfo);
    }

    /**
     * register network state.
     *
     * @param context context
     */
    public static void registerNetworkState(Context context) {
        if (context == null) {
            Logger.w(TAG, "invalid parameter");
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each call creates and registers a separate receiver, each with its own baseline, and
        // keeps no reference to it here.
        NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
        context.registerReceiver(networkStateReceiver, intentFilter);
        Logger.v(TAG, "Register Network State Listen Success!");
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        Logger.v(TAG, "Capture network state change");
        NetworkInfo newNetworkInfo = NetworkUtil.getNetworkInfo(context);
        // Null info is dropped without touching the baseline or any cache.
        if (newNetworkInfo == null) {
            Logger.v(TAG, "Get NetworkInfo failed");
            return;
        }
        Logger.v(TAG, "networkInfo: %s", newNetworkInfo);

        if (isNetworkChanged(lastNetworkInfo, newNetworkInfo)) {
            // With HTTP DNS on, the local cache is cleared and the HTTP DNS cache is told of the
            // new network. Otherwise CacheManager alone handles the change.
            if (DNManager.getInstance().isHttpDnsEnabled()) {
                CacheManager.clear();
                DNManager.getInstance().getHttpDnsClient().getHttpDnsCache().onNetworkChange(newNetworkInfo);
            } else {
                CacheManager.onNetworkChange(newNetworkInfo);
            }
            lastNetworkInfo = newNetworkInfo;
        }
    }
}
