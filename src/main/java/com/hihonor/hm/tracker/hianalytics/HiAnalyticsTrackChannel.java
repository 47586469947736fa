/*
 * Adapts the HiAnalytics SDK to the ITrackChannel interface. The constructor builds an SDK config
 * from a HiAnalyticsTrackConfig, creates an SDK instance under a config tag and stores it in a
 * static field shared by every object of this class, so the latest successful construction serves
 * all of them. Events pass an optional EventFilter, have their custom data turned into strings and
 * are sent with this object's report type. Each forwarding method returns silently while no
 * instance exists.
 */
package com.hihonor.hm.tracker.hianalytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.hihonor.hianalytics.global.AutoCollectEventType;
import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsInstanceEx;
import com.hihonor.hm.tracker.api.ITrackChannel;
import com.hihonor.hm.tracker.api.ITrackEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * hiAnalytics的埋点渠道
 */
public class HiAnalyticsTrackChannel implements ITrackChannel {

    /**
     * 渠道名称
     */
    public static final String CHANNEL_NAME = "HiAnalyticsTracker";
    private static final String TAG = "HiAnalyticsTrackChannel";
    private static final String DEFAULT_CONFIG_TAG = "default_config_tag";

    /**
     * Static, so it outlives any one channel object; it is null until a constructor gets a
     * non-null result from builder.create.
     */
    private static HiAnalyticsInstance instance;

    private final Context context;
    private final int reportType;
    private final EventFilter eventFilter;

    public HiAnalyticsTrackChannel(@NonNull Context context, @NonNull HiAnalyticsTrackConfig config) {
        Objects.requireNonNull(config, "config is null.");

        this.context = context.getApplicationContext();

        reportType = config.getReportType();
        eventFilter = config.getEventFilter();
        String serviceUrl = config.getServiceUrl();
        int reportThreshold = config.getReportThreshold();

        HiAnalyticsConfig hiAnalyticsConfig =
            new HiAnalyticsConfig.Builder().setCollectURL(serviceUrl) // 设置SDK Url地址
                .setAutoReportThreshold(reportThreshold) // 设置SDK缓存阈值
                .setEnableUUID(true) // 开启随机数UUID
                .build();

        HiAnalyticsInstance.Builder builder = new HiAnalyticsInstance.Builder(this.context);
        // The report type picks which SDK config slot receives the settings: 1 sets the maint
        // config, 2 the diff config, and any other value, including the builder default 0, the
        // oper config.
        switch (this.reportType) {
            case 1:
                builder.setMaintConf(hiAnalyticsConfig);
                break;
            case 2:
                builder.setDiffConf(hiAnalyticsConfig);
                break;
            default:
                builder.setOperConf(hiAnalyticsConfig);
                break;
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing config tag falls back to the
        // default tag; the same rule supplies the package name when no app id is set.
        HiAnalyticsInstance inst = builder.create(TextUtils.isEmpty(config.getConfigTag()) ? DEFAULT_CONFIG_TAG : config.getConfigTag());
        if (inst == null) {
            Log.i(TAG, "init install null");
            // Returning here leaves the static instance as it was, so an instance stored by an
            // earlier channel stays in use.
            return;
        }
        inst.setAppid(TextUtils.isEmpty(config.getAppId()) ? this.context.getPackageName() : config.getAppId()); // 设置app ID
        inst.setHansetBrandId(config.getDeviceBrand());
        inst.setAppBrandId(config.getDeviceAppBrand());
        inst.setAccountBrandId(config.getDeviceAccountBrand());
        inst.setHandsetManufacturer(config.getDeviceManufacturer());

        HiAnalyticsTrackChannel.instance = inst;
    }

    @NonNull
    private LinkedHashMap<String, String> toStringMap(Map<String, Object> customData) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // String.valueOf turns a null value into the text "null", and the LinkedHashMap keeps the
        // source map's iteration order; for example {count=3, note=null} becomes {count="3",
        // note="null"}.
        if (customData == null)
            return map;
        for (Map.Entry<String, Object> entry : customData.entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    @Override
    public void onEvent(ITrackEvent trackEvent) {
        if (eventFilter != null) {
            // A filter that returns false drops the event before any conversion; with no filter
            // every event is sent.
            if (!eventFilter.filter(trackEvent)) return;
        }

        LinkedHashMap<String, String> map = toStringMap(trackEvent.getCustomData());
        if (instance == null) return;
        instance.onEvent(reportType, trackEvent.getEventId(), map);
        Log.i(TAG, "report eventID: " + trackEvent.getEventId() + ", values: " + map);
    }

    @Override
    public void onPageEnd(String screenName, String scrClassName) {
        Log.i(TAG, "onPageEnd: ");
        if (instance == null) return;
        // Only the screen name is passed on, with empty extra data; scrClassName is not used.
        instance.onPause(screenName, new LinkedHashMap<>());
    }

    @Override
    public void onPageStart(String screenName, String scrClassName) {
        Log.i(TAG, "onPageStart: ");
        if (instance == null) return;
        instance.onResume(screenName, new LinkedHashMap<>());
    }

    public void setEventType(AutoCollectEventType eventType) {
        ArrayList<AutoCollectEventType> list = new ArrayList<>();
        list.add(eventType);
        // Creates a separate HiAnalyticsInstanceEx that auto-collects just the one given type; it
        // does not touch the static instance.
        new HiAnalyticsInstanceEx.Builder(context).autoCollect(list).create();
    }

    @Override
    public void setUserId(String userId) {
        if (instance == null) return;
        instance.setUpid(reportType, userId);
    }

    @Override
    public void autoTrackEnabled(boolean enable) {
    }

    @Override
    public void crashReportEnabled(boolean enable) {
    }

    @Override
    public String getName() {
        return CHANNEL_NAME;
    }

    /**
     * 代码进行过滤
     */
    public interface EventFilter {
        /**
         * 过滤器
         *
         * @param trackEvent 事件对象
         * @return true，进行上报。false，忽略
         */
        boolean filter(ITrackEvent trackEvent);
    }
}
