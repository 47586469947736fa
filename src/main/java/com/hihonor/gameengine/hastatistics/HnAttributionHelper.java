/*
 * Sends game statistics events to the attribution SDK, and does so only from the main process;
 * other processes forward the report or uid change to the main process as an SdkRequest through
 * QuickGame.execute. In the main process, init builds the SDK instance from an AttributionConfig.
 * Reports that arrive before init finishes are held in a queue and are sent, in arrival order,
 * ahead of the next report. Before each event goes out, the config is rebuilt with the current uid
 * and personalization switches so the SDK sees their latest values. Only three event IDs map to an
 * attribution type, and events with any other ID are logged and dropped.
 */
package com.hihonor.gameengine.hastatistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gamecenter.attributionsdk.attribution.HnAttributionInstance;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.AttributionConfig;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventBean;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventType;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.utils.HonorOAIDUtils;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.personalize.PersonalizationStorage;
import com.hihonor.gameengine.sdk.QuickGame;
import com.hihonor.gameengine.sdk.SdkRequest;
import com.hihonor.gameengine.utils.AppInfoUtil;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.brivirel.log.HLog;

/**
 * HnAttributionHelper
 */
public class HnAttributionHelper {
    private static final String LOG_TAG = "HnAttributionHelper";

    private static final String KEY_EVENT_TYPE = "eventType";

    private static final String KEY_EVENT_ID = "eventId";

    private static final String KEY_EVENT_TIMESTAMP = "eventTimeStamp";

    private static final String KEY_TRACKING_PARAMETER = "trackingParameter";

    private static final String KEY_TRACKING_PACKAGE_NAME = "trackingPackageName";

    private static final String KEY_STATUS = "status";

    private static final String MEDIA_TYPE = "004";

    /**
     * The singleton keeps the Context passed to init, which is why the static-field lint warning
     * is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile HnAttributionHelper instance;

    private HnAttributionInstance mHnAttributionInstance;

    /**
     * Created lazily by enqueueReport; it holds main-process reports made before init succeeded,
     * and each report carries its own tracking parameter.
     */
    private ConcurrentLinkedQueue<HAStatisticsHelper.ReportInfo> mReportQueue;

    private Context mContext;

    /**
     * The last uid set through updateUid, or null until then; init builds its first config with an
     * empty uid instead.
     */
    private String mUid;

    /**
     * Stays true until init checks the process; report, updateUid and updateConfig use it to
     * choose between sending locally and forwarding.
     */
    private boolean mIsMainProcess = true;

    /**
     * Set only after the SDK instance is created without an exception; while it is false,
     * main-process reports are queued rather than sent.
     */
    private boolean mInitFinish = false;

    private HnAttributionHelper() {
    }

    /**
     * 初始化完成前缓存待上报信息
     */
    private synchronized void enqueueReport(HAStatisticsHelper.ReportInfo reportInfo) {
        if (mReportQueue == null) {
            mReportQueue = new ConcurrentLinkedQueue<>();
        }
        mReportQueue.add(reportInfo);
    }

    /**
     * Debug is off and attribution reporting is on, with a fixed media type and a secret from the
     * environment. The host app's version name serves as both media version and engine version,
     * alongside device name, UDID, both OAIDs, the two personalization flags and the uid.
     */
    private static AttributionConfig initAttributionConfig(Context context, String uid, boolean adRecommend,
        boolean isPersonalRecommend) {
        return new AttributionConfig.Builder().setDebug(false).setOpenAttributionReport(true)
                .setSecret(EnvironmentUtil.getAttributionSecret(context)).setMediaType(MEDIA_TYPE)
                .setpName(AppInfoUtil.getAppPkgName(context)).setMediaVersion(AppInfoUtil.getAppVersionName(context))
                .sethType(PkiDeviceUtil.getDeviceName()).setUdid(PkiDeviceUtil.getUdidForAttribution())
                .setOaidHw(HonorOAIDUtils.INSTANCE.getHwOAID()).setOaidRy(HonorOAIDUtils.INSTANCE.getOAID())
                .setAdRecommend(adRecommend).setIsPersonalRecommend(isPersonalRecommend).setUid(uid)
                .setEngineVersion(AppInfoUtil.getAppVersionName(context)).build();
    }

    /**
     * 重推未发送上报
     */
    private void attributionReport() {
        // Polls until the queue is empty and sends each stored report with the tracking parameter
        // saved at enqueue time; report calls this before the current event so older events go out
        // first.
        if (mReportQueue != null && !mReportQueue.isEmpty()) {
            while (!mReportQueue.isEmpty()) {
                HAStatisticsHelper.ReportInfo info = mReportQueue.poll();
                reportAttribution(info, info.mTrackingParameter);
            }
        }
    }

    /**
     * 转换ID匹配EventType
     */
    private EventType getEventType(String eventId) {
        // Only these three IDs map to a type (login, open, pay); any other ID gives null, and
        // reportAttribution then drops the event.
        if ("8833000003".equals(eventId)) {
            return EventType.ATTRIBUTION_TYPE_QUICK_GAME_LOGIN;
        } else if ("8833000035".equals(eventId)) {
            return EventType.ATTRIBUTION_TYPE_QUICK_GAME_OPEN;
        } else if ("8833020025".equals(eventId)) {
            return EventType.ATTRIBUTION_TYPE_PAY;
        }
        return null;
    }

    private void reportAttribution(HAStatisticsHelper.ReportInfo reportInfo, String trackingParameter) {
        if (mHnAttributionInstance == null) {
            HLog.debug(LOG_TAG, "report Fail: hnAttributionInstance is null");
            return;
        }
        // A null report or an empty parameter map sends nothing and is not requeued.
        if (reportInfo == null || reportInfo.mParams.isEmpty()) {
            HLog.debug(LOG_TAG, "report Fail: bodyMap is null");
            return;
        }
        // Runs before every event, so a uid or personalization change made since init or since the
        // last report reaches the SDK.
        updateConfig();
        LinkedHashMap<String, String> bodyMap = reportInfo.mParams;
        EventBean eventBean = new EventBean();
        // Taken from the "rpkPackage" key and null when that key is absent.
        eventBean.setTrackingPackageName(bodyMap.get("rpkPackage"));
        eventBean.setTrackingParameter(trackingParameter);
        // The timestamp is taken at send time, so a queued report carries the time it was flushed,
        // not the time it was queued.
        eventBean.setEventTimeStamp(String.valueOf(System.currentTimeMillis()));
        EventType eventType = getEventType(reportInfo.mEventId);

        if (eventType == null) {
            // 非关注事件
            HLog.err(LOG_TAG, "reportAttribution eventType is null");
            return;
        }

        eventBean.setEventType(eventType);
        // An order number is added only when "pay_order_id" is present and non-empty.
        String orderId = reportInfo.mParams.get("pay_order_id");
        if (!TextUtils.isEmpty(orderId)) {
            eventBean.setOrderNo(orderId);
        }

        // 设置extraTrackingParam
        String extraTrackingParam = bodyMap.get("extraTrackingParameter");
        if (!TextUtils.isEmpty(extraTrackingParam)) {
            eventBean.setExtraTrackingParameter(extraTrackingParam);
        }

        // Exceptions from the SDK are caught and logged; the event is not retried or queued again.
        try {
            mHnAttributionInstance.onEventNow(eventBean);
            HLog.debug(LOG_TAG, "reportAttribution in MainProcess success");
        } catch (Exception e) {
            HLog.debug(LOG_TAG, "reportAttribution Fail: " + e);
        }
    }

    private void updateConfig() {
        AttributionConfig hnAttributionConfig;
        if (mIsMainProcess) {
            HLog.debug(LOG_TAG, "updateConfig in MainProcess start");
            hnAttributionConfig = initAttributionConfig(mContext, mUid,
                PersonalizationStorage.getInstance().isPersonalizedAdsOn(),
                PersonalizationStorage.getInstance().isPersonalizedContentOn());
            try {
                mHnAttributionInstance.updateConfig(hnAttributionConfig);
                HLog.debug(LOG_TAG, "updateConfig in MainProcess success");
            } catch (Exception e) {
                HLog.debug(LOG_TAG, "updateConfig Fail:" + e);
            }
            return;
        }

        HLog.debug(LOG_TAG, "updateConfig switch to MainProcess start");
        // Outside the main process only the stored uid is sent; the personalization flags are not
        // included in the request.
        SdkRequest request = new SdkRequest("AttributionConfig");
        request.addParam("updateUid", mUid);
        QuickGame.execute(mContext, request, null);
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static HnAttributionHelper getInstance() {
        if (instance == null) {
            synchronized (HnAttributionHelper.class) {
                if (instance == null) {
                    instance = new HnAttributionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化appsDK
     */
    public void init(Context context) {
        // Must run before report or updateUid. In a non-main process it only records the context
        // and the process flag and creates no SDK instance.
        mContext = context;
        mIsMainProcess = ProcessUtils.isMainProcess(mContext);

        // 判断是否在主进程中
        if (!mIsMainProcess) {
            HLog.debug(LOG_TAG, "HnAttributionHelper don't need init mIsMainProcess is" + mIsMainProcess);
            return;
        }

        // The initial config uses an empty uid, which updateUid replaces later.
        AttributionConfig config =
            initAttributionConfig(context, "", PersonalizationStorage.getInstance().isPersonalizedAdsOn(),
                PersonalizationStorage.getInstance().isPersonalizedContentOn());
        HLog.debug(LOG_TAG, "HnAttributionHelper init");
        try {
            mHnAttributionInstance = new HnAttributionInstance.Builder(context).config(config).create();
            mInitFinish = true;
        } catch (Exception e) {
            HLog.debug(LOG_TAG, "HnAttributionHelper init fail:" + e);
        }
        HLog.debug(LOG_TAG, "HnAttributionHelper init success");
    }

    /**
     * 主进程触发Attribution上报
     */
    public void report(HAStatisticsHelper.ReportInfo reportInfo, String trackingParameter) {
        // 主进程检查队列并上报
        if (mIsMainProcess) {
            if (!this.mInitFinish) {
                // The tracking parameter is stored on the report because attributionReport reads
                // it from there when draining the queue.
                reportInfo.mTrackingParameter = trackingParameter;
                enqueueReport(reportInfo);
                return;
            }
            attributionReport();
            reportAttribution(reportInfo, trackingParameter);
        } else {
            // 非主进程投递主进程上报
            HLog.debug(LOG_TAG, "reportAttribution switch to MainProcess start");
            SdkRequest request = new SdkRequest("AttributionReport");
            // The report travels as a JSON string, with the tracking parameter as a separate
            // entry.
            request.addParam("attributionReportInfo", reportInfo.toJsonString());
            request.addParam("trackingParameter", trackingParameter);
            QuickGame.execute(mContext, request, null);
        }
    }

    /**
     * 设置uid
     */
    public void updateUid(String uid) {
        // Stored in every process so that later updateConfig calls build or forward the same uid.
        this.mUid = uid;
        AttributionConfig config;
        if (mIsMainProcess) {
            HLog.debug(LOG_TAG, "updateUid in MainProcess start");

            // If init has not created the SDK instance, the update throws; the exception is caught
            // and logged, and the uid stays stored for the next updateConfig.
            try {
                config = initAttributionConfig(mContext, uid, PersonalizationStorage.getInstance().isPersonalizedAdsOn(),
                    PersonalizationStorage.getInstance().isPersonalizedContentOn());
                mHnAttributionInstance.updateConfig(config);
                HLog.debug(LOG_TAG, "updateUid in MainProcess success");
            } catch (Exception e) {
                HLog.debug(LOG_TAG, "updateUid in MainProcess success Fail:" + e);
            }
            return;
        }

        HLog.debug(LOG_TAG, "updateUid switch to MainProcess start");
        SdkRequest request = new SdkRequest("AttributionConfig");
        request.addParam("updateUid", uid);
        QuickGame.execute(mContext, request, null);
    }
}
