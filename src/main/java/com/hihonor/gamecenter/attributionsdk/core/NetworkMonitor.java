/*
 * Lets SDK code react when a network becomes available. register attaches a NetCallback to the
 * system default network. Its onAvailable calls notifyAvailable, which tells every registered
 * Listener, while capability changes, loss and unavailability are only logged. Listeners live in a
 * static set shared across the process, so they can be added or removed before or after register.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 判断是否有网络 / 联网变更时，回调给上层来处理数据 <br>
 *
 */
public class NetworkMonitor {

    private static final String TAG = "NetWorkMonitor";

    public static class NetCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            AppLogger.info(TAG, "onAvailable");
            // Only this callback triggers listeners; a switch to a new default network reports
            // onAvailable again, so listeners may be called many times.
            notifyAvailable();
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            AppLogger.info(TAG, "onCapabilitiesChanged");
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            AppLogger.info(TAG, "onLost");
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            AppLogger.info(TAG, "onUnavailable");
        }
    }

    /** 观察者 */
    public interface Listener {
        void onNetworkAvailable();
    }

    /**
     * CopyOnWriteArraySet iterates over a snapshot, so listeners added or removed during
     * notification don't affect the current pass, and adding the same listener twice keeps one
     * entry.
     */
    private static final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Listeners run on the calling thread, one after another.
     */
    public static void notifyAvailable() {
        for (Listener listener: listeners) {
            if (listener == null) {
                continue;
            }
            listener.onNetworkAvailable();
        }
    }

    /**
     * 注册观察者，观察网络变化
     *
     * @param context 上下文
     */
    public static void register(Context context){
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            // Every call adds another NetCallback, so two register calls notify listeners twice
            // per event.
            manager.registerDefaultNetworkCallback(new NetCallback());
        }
    }

    /** 增加监听器 */
    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** 清空监听器 */
    public static void clearListeners() {
        listeners.clear();
    }

    /** 删除掉对应的监听器 */
    public static void removeListener(Listener listener) {
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

}
