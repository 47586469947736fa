/*
 * Sets up HiAnalytics reporting for the SDK and sends events through it. initHa and
 * fetchHaUrlAndInit look up the collect URL asynchronously through GRS, using GrsCountryProvider's
 * country, and on success call init. init builds a HiAnalyticsInstance, registers it in
 * HiAnalyticsRegistry under the config's package name and sends eventId301. onEvent and
 * reportEvent then fetch an instance from that registry by package name, or any registered one
 * when no name is given; when none is found they only log. The lazily created singleton holds the
 * sdkVersion value that init sets and onEvent attaches.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;
import com.hihonor.framework.network.grs.IQueryUrlCallBack;
import com.hihonor.gamecenter.attributionsdk.attribution.R;
import com.hihonor.gamecenter.attributionsdk.recordreport.IAttributionConfig;
import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.util.HiAnalyticTools;

import java.util.LinkedHashMap;

import unnamed.LogHelper;

/**
 * ha管理类
 *
 */
public class HiAnalyticsManager2 {

    /**
     * hianalytics单例
     */
    private static volatile HiAnalyticsManager2 instance;
    /**
     * Replaced in init by AppContext's channel ID, which is what onEvent then sends under the
     * sdkVersion key.
     */
    private String sdkVersion = "1.0.0";
    private final String tag = "HiAnalyticsManage";
    private final String sdkVersionKey = "attribution_sdk_version";
    private boolean initialized = false;

    private final String appId = "com.hihonor.gamecenter.attributionsdk";

    /**
     * Passed to setAutoReportThreshold when building the HiAnalytics config.
     */
    private final int reportThreshold = 100;

    /**
     * get单例
     *
     * @return instance
     */
    public static HiAnalyticsManager2 getInstance() {
        if (instance == null) {
            synchronized (HiAnalyticsManager2.class) {
                if (instance == null) {
                    instance = new HiAnalyticsManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 获取url，初始化ha
     *
     * @param context 上下文
     * @param iAttributionConfig ha初始化配置
     */
    public void fetchHaUrlAndInit(Context context, IAttributionConfig iAttributionConfig) {
        GrsBaseInfo gbi = new GrsBaseInfo(context);
        // GrsCountryProvider needs AppContext to hold a context already; an empty result falls
        // back to GrsBaseInfo's issue country.
        String issueCountry = new GrsCountryProvider().getIssueCountryCode2();
        gbi.setSerCountry(TextUtils.isEmpty(issueCountry) ? gbi.getIssueCountry() : issueCountry);
        GrsClient grsClient = new GrsClient(context, gbi);
        // The lookup is asynchronous, so init runs later in the callback; events sent before then
        // find no registered instance and are only logged.
        grsClient.ayncGetGrsUrl(NetConstants.Domain.analyticsDomain, NetConstants.Domain.rootService, new IQueryUrlCallBack() {
            @Override
            public void onCallBackSuccess(String haUrl) {
                try {
                    // An empty GRS answer falls back to the URL in the attributionsdk_net_ha_url
                    // string resource.
                    if (TextUtils.isEmpty(haUrl)) {
                        //使用本地的
                        init(context, iAttributionConfig, context.getResources().getString(R.string.attributionsdk_net_ha_url));
                    } else {
                        init(context, iAttributionConfig, haUrl);
                    }
                } catch (Throwable throwable) {
                    // Any throwable from the resource lookup or from init is logged here, so it
                    // does not escape the GRS callback.
                    AppLogger.error(tag, LogHelper.formatThrowable(throwable, LogHelper.startMessage("getGrsHaUrl error")));
                }
            }

            @Override
            public void onCallBackFail(int errorCode) {
                // On failure no instance is created, so later onEvent and reportEvent calls only
                // log that HA is not initialized.
                AppLogger.info(tag, "getGrsHaUrl onCallBackFail -> " + errorCode);
            }
        });
    }

    /**
     * 初始化ha
     *
     * @param context        上下文
     * @param config ha初始化配置
     * @param haUrl 上报域名
     */
    public void init(Context context, IAttributionConfig config, String haUrl) {
        if (initialized) {
            AppLogger.warn(tag, "current ha has init");
            return;
        }
        if (context == null) {
            initialized = false;
            AppLogger.warn(tag, "current context is null");
            return;
        }

        if (TextUtils.isEmpty(haUrl)) {
            initialized = false;
            AppLogger.warn(tag, "current haUrl is null");
            return;
        }
        // config must be non-null here; isDebug only turns on HiAnalytics logging at DEBUG level.
        if (config.isDebug()) {
            HiAnalyticTools.enableLog(context, Log.DEBUG);
        }

        sdkVersion = AppContext.getInstance().getChannelId();
        // One config serves both the operation and maintenance settings; setChannel gets the
        // sdkVersionKey constant, and the device IDs come from config.
        HiAnalyticsConfig hiAnalyticsConfig = new HiAnalyticsConfig.Builder()
                .setCollectURL(haUrl)
                .setAutoReportThreshold(reportThreshold)
                .setChannel(sdkVersionKey)
                .setUdid(config.getUdid())
                .setOAID(config.getOaidHw())
                .setHonorOAID(config.getOaidRy())
                .build();

        HiAnalyticsInstance hiAnalyticsInstance = new HiAnalyticsInstance.Builder(context)
                .setOperConf(hiAnalyticsConfig)
                .setMaintConf(hiAnalyticsConfig)
                .setAppId(appId)
                .create(sdkVersionKey);
        //注册到缓存中
        HiAnalyticsRegistry.getInstance().putInstance(config.getpName(), hiAnalyticsInstance);
        //初始化成功上报
        getInstance().onEvent(EventIds.eventId301, null, config.getpName());
    }

    /**
     * 事件上报
     * <p>
     * 根据pName 来上报
     * 上报事件以eventId为关键，以map中的信息为辅助信息；
     * 像HA这样将事件分级，则需要在eventId中明确。
     *
     * @param eventId 事件id
     * @param map     参数
     * @param pName   包名，主要是拿取对应的ha对象
     */
    public void onEvent(String eventId, LinkedHashMap<String, String> map, String pName) {
        HiAnalyticsInstance hiAnalyticsInstance = null;
        // Empty pName takes any registered instance; ConcurrentHashMap iteration order is
        // unspecified, so with several packages registered the chosen one is not predictable.
        if (TextUtils.isEmpty(pName)) {
            hiAnalyticsInstance = HiAnalyticsRegistry.getInstance().getAnyInstance();
        } else {
            hiAnalyticsInstance = HiAnalyticsRegistry.getInstance().getInstanceByName(pName);
        }
        if (hiAnalyticsInstance != null) {
            // The caller's map is used directly and gains an sdkVersion entry, so a map reused
            // across calls keeps that key.
            if (map == null) {
                map = new LinkedHashMap<>();
            }
            map.put("sdkVersion", sdkVersion);
            // Events go only to type 1, and onReport(1) follows every event, so each call also
            // requests a report.
            hiAnalyticsInstance.onEvent(1, eventId, map);
            hiAnalyticsInstance.onReport(1);
        } else {
            AppLogger.warn(tag, "current haInstance is not init");
        }
    }

    /**
     * Only delegates to fetchHaUrlAndInit, so initialization finishes asynchronously.
     */
    public void initHa(Context context, IAttributionConfig iAttributionConfig) {
        fetchHaUrlAndInit(context, iAttributionConfig);
    }

    /**
     * 上报event为eventName的事件信息
     * <p>
     * 上报事件以eventName为关键，以map中的信息为辅助信息，
     * 事件以类型 1 和类型 0 各上报一次。
     *
     * @param eventName 事件名称
     * @param map       参数
     * @param pName     包名，主要是拿取对应的ha对象
     */
    public void reportEvent(String eventName, LinkedHashMap<String, String> map, String pName) {
        HiAnalyticsInstance hiAnalyticsInstance = null;
        if (TextUtils.isEmpty(pName)) {
            hiAnalyticsInstance = HiAnalyticsRegistry.getInstance().getAnyInstance();
        } else {
            hiAnalyticsInstance = HiAnalyticsRegistry.getInstance().getInstanceByName(pName);
        }
        // Unlike onEvent, a missing instance is logged as an error together with the package name.
        if (hiAnalyticsInstance == null) {
            AppLogger.error(tag, LogHelper.joinMessage("report object is null -> ", pName));
            return;
        }
        if (TextUtils.isEmpty(pName) || HiAnalyticsRegistry.getInstance().getInstanceByName(pName) != null) {
            if (map == null) {
                map = new LinkedHashMap<>();
            }
            // The same map is sent under type 1 and type 0, each followed by its own onReport;
            // unlike onEvent, no sdkVersion entry is added.
            hiAnalyticsInstance.onEvent(1, eventName, map);
            hiAnalyticsInstance.onReport(1);
            hiAnalyticsInstance.onEvent(0, eventName, map);
            hiAnalyticsInstance.onReport(0);
        } else {
            AppLogger.warn(tag, "current haInstance is not init");
        }
    }
}
