/*
 * Implements the attribution instance. init checks the config and, only when reporting is turned
 * on, sets up networking and analytics and creates an event store keyed by package name. It then
 * attaches a TrackReportLooper as that store's listener and as a network listener, and starts it.
 * The three event methods stamp events with the current time and pass them to ThreadManager, whose
 * task serializes each one to JSON in a TrackRecord and inserts it into the store. Events are
 * accepted only after init completes with reporting on. checkGames needs only a config, and
 * updateConfig swaps the config for this instance and for the reporter.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gamecenter.attributionsdk.attribution.AttributionException;
import com.hihonor.gamecenter.attributionsdk.attribution.HnAttributionInstance;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.AttributionConfig;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventBean;
import com.hihonor.gamecenter.attributionsdk.net.api.ApiResult;
import com.hihonor.gamecenter.attributionsdk.recordreport.IAttributionConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * HnAttributionInstance接口的实现类
 */
public class AttributionInstanceImpl implements HnAttributionInstance {
    /**
     * tag
     */
    private static final String LOG_TAG = "HnAttribution";

    /**
     * 持久存储
     */
    private AttributeTrack eventStore;

    /**
     * 配置
     */
    private IAttributionConfig config;

    /**
     * 上报任务
     */
    private TrackReportLooper reporter;

    /**
     * 是否开启
     */
    private boolean reportEnabled = true;

    /**
     * 已经初始化
     */
    private boolean initialized = false;

    /**
     * 构建需要上报记录
     *
     * @param event EventBean
     * @return TrackRecord
     */
    private static TrackRecord buildEvent(EventBean event) {

        // The record time is the time the record is built. The whole EventBean, including its own
        // timestamp, is serialized into the event field, and extra starts as an empty JSON object.
        // Priority is not set here, so each caller chooses it.
        TrackRecord record = new TrackRecord();
        record.setTime(System.currentTimeMillis());
        record.setEvent(GsonUtils2.toJson(event));
        record.setExtra("{}");

        return record;
    }

    /**
     * 将包名中的 . 替换为 _
     *
     * @param pName 包名
     * @return 替换后的名称
     */
    private String toKey(String pName) {
        // For example, a package name a.b.c gives the key a_b_c, which init uses to create this
        // package's track.
        return pName.replace(".", "_");
    }

    /**
     * 校验config
     * config无效直接抛出异常
     *
     * @param config 配置
     * @throws AttributionException 异常
     */
    private void validateConfig(IAttributionConfig config) throws AttributionException {
        // Null is rejected first so the field checks below never dereference it; each of the five
        // strings must be non-null and non-empty, since TextUtils.isEmpty treats both alike.
        if (config == null) {
            throw new AttributionException("SDK init AttributionConfig must not be null");
        }
        if (TextUtils.isEmpty(config.getSecret())
            || TextUtils.isEmpty(config.getMediaType())
            || TextUtils.isEmpty(config.getpName())
            || TextUtils.isEmpty(config.getMediaVersion())
            || TextUtils.isEmpty(config.gethType())) {
            throw new AttributionException("config value has null");
        }
    }

    /**
     * 保存事件到数据库
     *
     * @param events 事件
     */
    private void saveEventList(List<EventBean> events) {
        // Without a store the whole batch is dropped and only a 'dao not create' analytics event
        // is sent, tagged with the configured package name.
        if (eventStore == null) {
            LinkedHashMap data = new LinkedHashMap();
            data.put("message", "dao not create");
            HiAnalyticsManager2.getInstance().onEvent("886100000101", data,
                config.getpName());
            return;
        }

        // Every batch record gets priority 0 explicitly, and all are written in one insertAll
        // call.
        List<TrackRecord> list = new ArrayList<>();
        for (EventBean eventBean : events) {
            TrackRecord record = buildEvent(eventBean);
            record.setPriority(0);
            list.add(record);
        }

        eventStore.insertAll(list);
    }

    /**
     * 保存事件到数据库
     *
     * @param event 事件
     */
    private void trackEvent(EventBean event) {
        // Same fallback as saveEventList, except that the event's tracking parameter is added to
        // the analytics payload.
        if (eventStore == null) {
            LinkedHashMap data = new LinkedHashMap();
            data.put("message", "dao not create");
            data.put("data", event.getTrackingParameter());
            HiAnalyticsManager2.getInstance().onEvent("886100000101", data,
                config.getpName());
            return;
        }

        // Priority is left at the TrackRecord default, unlike the batch path (0) and the immediate
        // path (1).
        TrackRecord record = buildEvent(event);
        AttributionLogger.debug(LOG_TAG, "attributeTrack event=" + record.getEvent());
        eventStore.insertTrack(record);
    }

    /**
     * 以高优先级保存事件到数据库
     *
     * @param event 事件
     */
    private void trackEventNow(EventBean event) {
        if (eventStore == null) {
            LinkedHashMap data = new LinkedHashMap();
            data.put("message", "dao not create");
            data.put("data", event.getTrackingParameter());
            HiAnalyticsManager2.getInstance().onEvent("886100000101", data,
                config.getpName());
            return;
        }

        TrackRecord record = buildEvent(event);
        // Priority 1 marks the record as high priority; batch records get 0.
        record.setPriority(1);
        AttributionLogger.debug(LOG_TAG, "attributeTrack event=" + record.getEvent());
        eventStore.insertTrack(record);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param config  配置
     */
    public AttributionInstanceImpl init(Context context,
        IAttributionConfig config) throws AttributionException {
        if (context == null) {
            throw new AttributionException("SDK init context must not be null");
        }
        if (config == null) {
            throw new AttributionException("SDK init AttributionConfig must not be null");
        }
        validateConfig(config);
        // The application context, not the one passed in, is handed to AppContext and to every
        // later setup call.
        Context appContext = context.getApplicationContext();

        AppContext.getInstance().setContext(appContext);
        // The channel id is set to the SDK version name; reporter.start reads it back from
        // AppContext.
        AppContext.getInstance().setChannelId(SdkInfo.VERSION_NAME);
        this.config = config;

        AttributionLogger.setDebug(config.isDebug());
        // With reporting off, init returns before the store and reporter exist and leaves
        // initialized false, so any later onEvent, onEventList or onEventNow call throws.
        reportEnabled = config.isOpenAttributionReport();
        if (!reportEnabled) {
            return this;
        }
        NetworkMonitor.register(appContext);
        NetworkClientFactory.getInstance().initWithDebug(config.isDebug());
        HiAnalyticsManager2.getInstance().initHa(appContext, config);
        eventStore = AttributeDatabaseManager.getInstance().createTrack(toKey(config.getpName()));

        // The reporter is attached to the store and the network monitor before start. initialized
        // is set only after every step succeeds, so an exception part way leaves event calls
        // throwing.
        reporter = new TrackReportLooper();
        eventStore.setListener(reporter);
        NetworkMonitor.addListener(reporter);
        reporter.start(eventStore, config, AppContext.getInstance().getChannelId());

        initialized = true;
        return this;
    }

    /**
     * Requires a non-null config, not initialized, so it also works after init ran with reporting
     * off. The answer arrives asynchronously; with a null listener it is dropped, and on failure
     * the listener gets a null list and the throwable's message.
     */
    @Override
    public void checkGames(List<String> list, GameListener gameListener)
        throws AttributionException {
        if (config == null) {
            throw new AttributionException("SDK is not invited");
        }
        if (list == null) {
            throw new AttributionException("list is null");
        }
        TrackReporter2.queryInstalledPackages(config, list).enqueue(new ResultCallback<List<String>>() {
            @Override
            public void onResult(ApiResult<List<String>> result) {
                AttributionLogger.info(LOG_TAG,
                    "checkGames errorCode=" + result.errorCode);
                if (gameListener != null) {
                    gameListener.result(result.data, result.errorCode, result.errorMessage);
                }
            }

            @Override
            public void onFailure(String errorCode, Throwable e) {
                AttributionLogger.error(LOG_TAG,
                    "checkGames errorCode=" + errorCode);
                if (gameListener != null) {
                    gameListener.result(null, errorCode, e.getMessage());
                }
            }
        });
    }

    /**
     * The checks run in this order: not initialized throws, reporting off or a null event returns
     * silently, and a null type throws. The timestamp is overwritten with the current milliseconds
     * as a string on the caller's thread, before the insert runs on ThreadManager.
     */
    @Override
    public void onEvent(EventBean event) throws AttributionException {
        if (!initialized) {
            throw new AttributionException("SDK init not finish");
        }
        if (!reportEnabled) {
            return;
        }
        if (event == null) {
            return;
        }
        if (event.getEventType() == null) {
            throw new AttributionException("eventType can not be null");
        }
        event.setEventTimeStamp(System.currentTimeMillis() + "");
        ThreadManager.execute(() -> {
            trackEvent(event);
        });
    }

    /**
     * Events with a null type are removed from the caller's list in place instead of throwing, and
     * existing non-empty timestamps are kept. For example, types A, null, B with timestamps '',
     * '', '5' leave two events: A gets the shared current time and B keeps '5'.
     */
    @Override
    public void onEventList(List<EventBean> eventBeans) throws AttributionException {
        if (!initialized) {
            throw new AttributionException("SDK init not finish");
        }
        if (!reportEnabled) {
            return;
        }
        if (eventBeans == null || eventBeans.isEmpty()) {
            return;
        }
        Iterator<EventBean> iterator = eventBeans.iterator();
        while (iterator.hasNext()) {
            EventBean eventBean = iterator.next();
            if (eventBean.getEventType() == null) {
                iterator.remove();
            }
        }
        if (eventBeans.isEmpty()) {
            return;
        }
        String timeStamp = System.currentTimeMillis() + "";
        for (EventBean eventBean : eventBeans) {
            if (TextUtils.isEmpty(eventBean.getEventTimeStamp())) {
                eventBean.setEventTimeStamp(timeStamp);
            }
        }
        ThreadManager.execute(() -> {
            saveEventList(eventBeans);
        });
    }

    /**
     * Same checks and timestamping as onEvent, but the stored record gets priority 1.
     */
    @Override
    public void onEventNow(EventBean event) throws AttributionException {
        if (!initialized) {
            throw new AttributionException("SDK init not finish");
        }
        if (!reportEnabled) {
            return;
        }
        if (event == null) {
            return;
        }
        if (event.getEventType() == null) {
            throw new AttributionException("eventType can not be null");
        }
        event.setEventTimeStamp(System.currentTimeMillis() + "");
        ThreadManager.execute(() -> {
            trackEventNow(event);
        });
    }

    /**
     * This method does not check initialized and never creates the store or reporter. Turning
     * reporting on here after an init with reporting off leaves initialized false, so event calls
     * still throw. Only an existing reporter receives the new config.
     */
    @Override
    public void updateConfig(AttributionConfig config)
        throws AttributionException {
        validateConfig(config);
        this.config = config;
        this.reportEnabled = config.isOpenAttributionReport();

        if (reporter != null) {
            reporter.setConfig(this.config);
        }
    }
}
