/*
 * Keeps a history of network snapshots, each holding type, status and timestamp read through
 * NetworkUtil with the shared context. updateCacheInfo takes a snapshot and stores it only at
 * start-up or when it differs from the newest stored entry. searchNetInfo returns stored snapshots
 * at or after a time, while getPeekLastInfo takes a fresh reading instead of using the queue.
 * ContextManager needs a context before any snapshot is taken.
 */
package com.hihonor.cloudservice.framework.netdiag.cache;

import android.net.NetworkInfo;

import com.hihonor.cloudservice.framework.netdiag.info.NetworkInfoImpl;
import com.hihonor.cloudservice.framework.netdiag.info.NetworkInfoMetrics;
import com.hihonor.cloudservice.framework.netdiag.util.ContextManager;
import com.hihonor.framework.common.LimitQueue;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化缓存器
 *
 */
public class NetworkInfoCache extends BaseCacheInfo<NetworkInfoMetrics, String> {

    private static final String logTag = "NetworkInfoCache";

    private static volatile NetworkInfoCache instance;

    private LimitQueue<NetworkInfoMetrics> netInfoQueue;

    private NetworkInfoCache() {
        // The queue is created with a limit of 16 entries.
        netInfoQueue = new LimitQueue<>(16);
    }

    static {
        // Created eagerly in the static initializer, so getInstance returns the same object
        // without locking.
        instance = new NetworkInfoCache();
    }

    public static NetworkInfoCache getInstance() {
        return instance;
    }

    @Override
    public void clearCacheInfo() {
        netInfoQueue.clear();
    }

    public NetworkInfoImpl getNetworkInfo(long time) {
        NetworkInfoImpl network = new NetworkInfoImpl();
        network.setNetworkType(NetworkUtil.getNetworkType(ContextManager.getContext()));
        network.setNetworkStatus(NetworkUtil.networkStatus(ContextManager.getContext()));
        network.setNetworkTimeStamp(time);
        return network;
    }

    @Override
    public List<NetworkInfoMetrics> searchNetInfo(long timeStamp) {
        List<NetworkInfoMetrics> results = new ArrayList<>();
        if (netInfoQueue == null) {
            return results;
        }

        for (NetworkInfoMetrics result : netInfoQueue) {
            // Inclusive bound: with timeStamp 1000, an entry stamped exactly 1000 is returned.
            if (result.getNetworkTimeStamp() >= timeStamp) {
                results.add(result);
            }
        }

        return results;
    }

    @Override
    public NetworkInfoMetrics getPeekLastInfo(boolean bReset) {
        // bReset plays no part; the result is a new reading at the current time, not a queued
        // entry.
        return getNetworkInfo(System.currentTimeMillis());
    }

    @Override
    public void updateCacheInfo(String netType) {
        NetworkInfoImpl netToCache = getNetworkInfo(System.currentTimeMillis());
        // The first two snapshots are stored unconditionally; after that a snapshot is stored only
        // if it changed from the newest one.
        if (netInfoQueue.size() < 2) {
            netInfoQueue.add(netToCache);
        } else if (isNetworkChanged(netInfoQueue.get(netInfoQueue.size() - 1), netToCache)) {
            netInfoQueue.add(netToCache);
        }
    }

    /**
     * 判断网络状态是否有变化
     *
     * @return 网络状态是否有变化
     */
    private boolean isNetworkChanged(NetworkInfoMetrics lastNetInfo,
                                     NetworkInfoMetrics currNetInfo) {
        return isConnectedTransition(lastNetInfo, currNetInfo)
                || isNetworkTypeChanged(lastNetInfo, currNetInfo);
    }

    /**
     * 判断网络是否从断开变为连接
     *
     * @return 网络是否从断开变为连接
     */
    private boolean isConnectedTransition(NetworkInfoMetrics lastNetInfo,
                                          NetworkInfoMetrics currNetInfo) {
        // True when the previous state was absent or not CONNECTED and the current one is
        // CONNECTED; CONNECTED to DISCONNECTED gives false.
        if ((lastNetInfo == null
                || lastNetInfo.getNetworkDetailState() != NetworkInfo.DetailedState.CONNECTED)
                && currNetInfo != null
                && currNetInfo.getNetworkDetailState() == NetworkInfo.DetailedState.CONNECTED) {
            Logger.v(logTag, "Find network state changed to connected");
            return true;
        }
        return false;
    }

    /**
     * 判断网络类型是否发生变化
     *
     * @return 网络类型是否发生变化
     */
    private boolean isNetworkTypeChanged(NetworkInfoMetrics lastNetInfo,
                                         NetworkInfoMetrics currNetInfo) {
        // Both snapshots must be CONNECTED with different types, for example type 1 followed by
        // type 2.
        if (lastNetInfo != null &&
                lastNetInfo.getNetworkDetailState() == NetworkInfo.DetailedState.CONNECTED
                && currNetInfo != null
                && currNetInfo.getNetworkDetailState() == NetworkInfo.DetailedState.CONNECTED
                && lastNetInfo.getNetworkType() != currNetInfo.getNetworkType()) {
            Logger.v(logTag, "Find network type changed");
            return true;
        }
        return false;
    }
}
