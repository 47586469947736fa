/*
 * Records Wi-Fi RSSI and mobile RSRP snapshots in a queue when the reading for the current network
 * type moves by more than 10 from the last one. handler() attaches an Android Handler and posts a
 * message with what 1001 carrying the current time. updateCacheInfo takes a time, stores a
 * snapshot if the signal changed, and sends a what 1000 message once at least 60100 ms have passed
 * since that time. searchNetInfo filters stored snapshots by time.
 */
package com.hihonor.cloudservice.framework.netdiag.cache;

import android.os.Handler;
import android.os.Message;

import com.hihonor.cloudservice.framework.netdiag.info.SignalInfoImpl;
import com.hihonor.cloudservice.framework.netdiag.info.SignalInfoMetrics;
import com.hihonor.cloudservice.framework.netdiag.util.ContextManager;
import com.hihonor.framework.common.LimitQueue;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 信号强度变化缓存器
 *
 */
public class SignalInfoCache extends BaseCacheInfo<SignalInfoMetrics, Long> {

    private static final String logTag = "SignalInfoCache";

    private static volatile SignalInfoCache instance;

    private LimitQueue<SignalInfoMetrics> signalInfoQueue;

    private boolean monitorEnabled;

    private int lastRsrp;

    private int lastRssi;

    private Handler messageHandler;

    public SignalInfoCache() {
        this.signalInfoQueue = new LimitQueue<>(16);
        // Starting baselines: a first Wi-Fi reading of -55 differs by 35, so the first update
        // stores a snapshot.
        lastRsrp = -90;
        lastRssi = -90;
        monitorEnabled = true;
    }

    static {
        instance = new SignalInfoCache();
    }

    public static SignalInfoCache getInstance() {
        return instance;
    }

    @Override
    public void clearCacheInfo() {
        signalInfoQueue.clear();
    }

    /**
     * When false, scheduleUpdate returns without posting anything.
     */
    public void enableMonitor(boolean bEnable) {
        this.monitorEnabled = bEnable;
    }

    public SignalInfoImpl getSignalInfo(long timeStamp) {
        SignalInfoImpl signalInfo = new SignalInfoImpl();
        signalInfo.setWifiSignalStrength(NetworkUtil.getWifiRssi(ContextManager.getContext()));
        signalInfo.setMobileSignalStrength(NetworkUtil.getMobileRsrp(ContextManager.getContext()));
        signalInfo.setSignalTimeStamp(timeStamp);
        return signalInfo;
    }

    public SignalInfoCache handler(Handler handler) {
        this.messageHandler = handler;
        // scheduleUpdate sees the flag from before this call, since it is set true only afterward.
        scheduleUpdate(0);
        monitorEnabled = true;
        return this;
    }

    @Override
    public List<SignalInfoMetrics> searchNetInfo(long timeStamp) {
        List<SignalInfoMetrics> results = new ArrayList<>();
        if (signalInfoQueue == null) {
            return results;
        }

        for (SignalInfoMetrics result : signalInfoQueue) {
            if (result.getSignalTimeStamp() >= timeStamp) {
                results.add(result);
            }
        }

        return results;
    }

    @Override
    public SignalInfoMetrics getPeekLastInfo(boolean bReset) {
        // bReset plays no part; the result is a fresh reading at the current time.
        return getSignalInfo(System.currentTimeMillis());
    }

    @Override
    public void updateCacheInfo(Long time) {
        long nowTime = System.currentTimeMillis();
        if (isSignalStrengthChanged()) {
            signalInfoQueue.add(getSignalInfo(nowTime));
        } else {
            Logger.v(logTag, "is not need to update SignalInfoCache");
        }

        long diffTime = nowTime - time;
        Logger.i(logTag, "now - timeStamp: " + diffTime);
        // Example: a now of 1,060,200 and a time of 1,000,000 give 60,200, which is at least
        // 60,100, so the what 1000 message is sent.
        if ((diffTime >= 60100L) && (messageHandler != null)) {
            Message message = Message.obtain();
            message.what = 1000;
            message.obj = true;
            messageHandler.sendMessage(message);
        }
    }

    /**
     * 判断信号强度是否有变化
     *
     * @return 信号强度是否有变化
     */
    private boolean isSignalStrengthChanged() {
        int networkType = NetworkUtil.getNetworkType(ContextManager.getContext());
        // Per the case comments, type 1 is Wi-Fi and types 2 to 4 are mobile.
        switch (networkType) {
            // Wi-Fi
            case 1:
                int rssi = NetworkUtil.getWifiRssi(ContextManager.getContext());
                // A reading of 0 never counts as a change but still becomes the baseline, so a
                // later -70 differs by 70 and counts; from -90, a reading of -75 differs by 15 and
                // counts.
                boolean wifiRssiChanged = (rssi != 0)
                        && (Math.abs(rssi - lastRssi) > 10);
                lastRssi = rssi;
                return wifiRssiChanged;

            // mobile networks
            case 2:
            case 3:
            case 4:
                int rsrp = NetworkUtil.getMobileRsrp(ContextManager.getContext());
                boolean rsrpChanged = (rsrp != 0)
                        && (Math.abs(rsrp - lastRsrp) > 10);
                lastRsrp = rsrp;
                return rsrpChanged;

            // Other network types never store a snapshot and leave both baselines unchanged.
            default:
                return false;
        }
    }

    private void scheduleUpdate(long requestedDelay) {
        // The warning also appears when monitoring is disabled, not only when no handler is set.
        if ((messageHandler == null) || (!monitorEnabled)) {
            Logger.w(logTag, "the handler mustn't be null");
            return;
        }
        Message message = Message.obtain();
        message.what = 1001;
        // obj holds the send time as a Long.
        message.obj = System.currentTimeMillis();
        // The delay is in milliseconds; handler() passes 0, so the message is posted at once.
        messageHandler.sendMessageDelayed(message, requestedDelay);
    }
}
