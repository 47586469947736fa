/*
 * Collects key/value info for reporting from registered IReportInfo providers, merges it with
 * device readings and forwards events to a TrackReporter. Strategies register providers through
 * addReportInfoProvider, and getStrategyReportInfoMap merges what they return. getReportInfo then
 * adds battery, brightness, model, signal and network type on top of that. init must run before
 * onEvent or onEventNow, because reporter stays null until init creates it.
 */
package com.hihonor.hm.networkkit.report;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.hihonor.hm.common.report.IReportEvent;
import com.hihonor.hm.common.report.TrackReporter;
import com.hihonor.hm.common.report.TrackReporterProvider;
import com.hihonor.hm.networkkit.util.DeviceUtils;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基础信息上报，包括设备信息、策略信息等
 *
 */
@Deprecated
public class ReportManager {
    private static ReportManager instance;

    /**
     * Copy-on-write list, so providers can be added while another thread iterates it in
     * getStrategyReportInfoMap; the same provider may be added more than once.
     */
    public CopyOnWriteArrayList<IReportInfo> iReportInfoList = new CopyOnWriteArrayList<>();
    private static final String TAG = "ReportManager";
    private volatile TrackReporter reporter;
    private static final String SERVICE_TAG = "NetworkKit";

    /**
     * 获取设备信息列表
     *
     * @param context Context
     * @param hashMap Map<String, Object>
     */
    private void fillDeviceInfo(Context context, Map<String, Object> hashMap) {
        hashMap.put(BATTERY_LEVEL_KEY, DeviceUtils.getBatteryPercentage(context));
        hashMap.put(SCREEN_BRIGHTNESS_KEY, DeviceUtils.getScreenBrightness(context));
        hashMap.put(MODEL_KEY, Build.MODEL);
        hashMap.put(SIGNAL_STRENGTH_KEY, DeviceUtils.getSignalStrength(context));
        hashMap.put(NETWORK_TYPE_KEY, DeviceUtils.getNetWorkType(context));
    }

    private static final String BATTERY_LEVEL_KEY = "battery_level";
    private static final String SCREEN_BRIGHTNESS_KEY = "screen_brightness";
    private static final String MODEL_KEY = "model";
    private static final String SIGNAL_STRENGTH_KEY = "signal_strength";
    private static final String NETWORK_TYPE_KEY = "network_type";


    /**
     * 单例模式
     *
     * @return ReportManager 单例
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param provider {@link com.hihonor.hm.networkkit.report.IReportInfo}
     */
    public void addReportInfoProvider(@NonNull IReportInfo provider) {
        iReportInfoList.add(provider);
    }

    /**
     * 统计汇总、版本信息、设备信息
     *
     * @param context Context
     * @return Map<String, Object>
     */
    public Map<String, Object> getReportInfo(@NonNull Context context) {
        // A fresh map comes back on every call, so adding device fields here never changes
        // anything a provider holds.
        Map<String, Object> hashMap = getStrategyReportInfoMap();
        fillDeviceInfo(context, hashMap);
        return hashMap;
    }

    /**
     * 遍历策略信息收集器
     *
     * @return Map<String, Object>
     */
    public Map<String, Object> getStrategyReportInfoMap() {
        Map<String, Object> reportInfo = new HashMap<>();
        // Providers are merged in registration order; on a duplicate key the later provider's
        // value wins.
        for (IReportInfo reportInfoProvider : this.iReportInfoList) {
            reportInfo.putAll(reportInfoProvider.getReportInfo());
        }
        return reportInfo;
    }

    /**
     * 初始化上报器
     *
     * @param context Context
     */
    public void init(@NonNull Context context) {
        // Only the first init creates the reporter; later calls, with any context, keep the
        // existing one.
        if (reporter == null) {
            NKLogger.d(TAG, "[init]: The reporter is null, construct it.");
            synchronized (ReportManager.class) {
                if (reporter == null) {
                    reporter = TrackReporterProvider.obtain(context, SERVICE_TAG);
                }
            }
        }
    }

    /**
     * Throws NullPointerException if init has not run yet, since reporter is still null.
     */
    public void onEvent(IReportEvent event) {
        reporter.onEvent(event);
    }


    public void onEventNow(IReportEvent event) {
        reporter.onEventNow(event);
    }
}
