/*
 * Records telemetry events for HTTP calls that pass through an OkHttp interceptor chain.
 * Construction sets up the tracker with a fixed service URL, app id and config tag. It then picks
 * a storage and a report strategy from an optional config and hands both to EventTrackingUtil, so
 * construction must finish before any event is saved. proceed saves an exception event when the
 * call throws an IOException, then rethrows. interceptResponse saves a response event from the
 * response's own timestamps and from state read on the ReportManager singleton. Errors while
 * building an event are caught and logged, so they do not reach the caller.
 */
package com.hihonor.hm.networkkit.strategies;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.hm.networkkit.base.AbsNetworkStrategy;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.strategies.config.ReportStrategyConfig;
import com.hihonor.hm.networkkit.util.NKLogger;
import com.hihonor.hm.tracker.TrackEvent;
import com.hihonor.hm.tracker.Tracker;
import com.hihonor.hm.tracker.hianalytics.HiAnalyticsTrackChannel;
import com.hihonor.hm.tracker.hianalytics.HiAnalyticsTrackConfig;
import com.hihonor.hm.tracking.kit.storage.TrackingDatabaseStorage;
import com.hihonor.hm.tracking.kit.storage.TrackingFileStorage;
import com.hihonor.hm.tracking.kit.storage.TrackingStorage;
import com.hihonor.hm.tracking.kit.strategy.AutoReportStrategy;
import com.hihonor.hm.tracking.kit.strategy.IReportStrategy;
import com.hihonor.hm.tracking.kit.strategy.LimitSizeReportStrategy;
import com.hihonor.hm.tracking.kit.util.EventTrackingUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ReportStrategy extends AbsNetworkStrategy {
    private static final String APP_ID = "your_app_id";

    private static final String CONFIG_TAG = "default_config_tag";

    private static final String DOMAIN =
        "https://metrics.example:443";

    private static final String STRATEGY_NAME = "report";

    private static final String TAG = "ReportStrategy";

    private final Context mContext;

    private static final String REPORT_MODE_KEY = "reportMode";

    private static final String STORAGE_MODE_KEY = "storageMode";

    // Event id for a request that failed with an IOException
    private static final String EXCEPTION_EVENT_ID = "885601010010";

    // Event id for a completed response
    private static final String RESPONSE_EVENT_ID = "885601010009";

    /**
     * Null means defaults: AutoReportStrategy with TrackingFileStorage. It is set either by a
     * constructor argument or by parseConfig, and it is read only during startTracking.
     */
    private ReportStrategyConfig config;

    /**
     * parseConfig has to run before startTracking because the resolve methods read config. If the
     * JSON is null, or has no "report" key, config stays null and the defaults apply.
     */
    public ReportStrategy(Context context, JSONObject jsonConfig) {
        this.mContext = context;
        if (jsonConfig != null) {
            this.parseConfig(jsonConfig);
        }
        this.initTracker(context);
        this.startTracking();
    }

    /**
     * The config may be null, which the single-argument constructor relies on to get the defaults.
     */
    public ReportStrategy(Context context, ReportStrategyConfig reportStrategyConfig) {
        this.mContext = context;
        this.config = reportStrategyConfig;
        this.initTracker(context);
        this.startTracking();
    }

    public ReportStrategy(Context context) {
        this(context, (ReportStrategyConfig) null);
    }

    /**
     * An explicit strategy object wins, then reportMode, then the default. For example, a config
     * with reportMode 1 and no strategy object yields LimitSizeReportStrategy. Any nonzero mode,
     * negative included, selects it.
     */
    private IReportStrategy resolveReportStrategy(TrackingStorage trackingStorage) {
        if (this.config == null) {
            return new AutoReportStrategy(this.mContext, trackingStorage);
        }
        if (this.config.getReportStrategy() != null) {
            return this.config.getReportStrategy();
        }
        if (this.config.getReportMode() != 0) {
            return new LimitSizeReportStrategy(this.mContext, trackingStorage);
        }
        return new AutoReportStrategy(this.mContext, trackingStorage);
    }

    /**
     * This uses the same precedence as resolveReportStrategy: a supplied storage object first,
     * then a nonzero storageMode, which selects database storage, and otherwise file storage.
     */
    private TrackingStorage resolveStorage() {
        if (this.config == null) {
            return new TrackingFileStorage(this.mContext);
        }
        if (this.config.getTrackingStorage() != null) {
            return this.config.getTrackingStorage();
        }
        if (this.config.getStorageMode() != 0) {
            return new TrackingDatabaseStorage(this.mContext);
        }
        return new TrackingFileStorage(this.mContext);
    }

    /**
     * Any failure is logged, and config keeps its previous value. That includes a non-integer
     * mode, which makes getInt throw, and a "report" value that is not an object, which makes
     * optJSONObject return null.
     */
    private void parseConfig(JSONObject configJson) {
        try {
            if (!configJson.has("report")) {
                return;
            }
            JSONObject reportJson = configJson.optJSONObject("report");
            ReportStrategyConfig reportStrategyConfig = new ReportStrategyConfig();
            if (reportJson.has(REPORT_MODE_KEY)) {
                reportStrategyConfig.setReportMode(reportJson.getInt("reportMode"));
            }
            if (reportJson.has(STORAGE_MODE_KEY)) {
                reportStrategyConfig.setStorageMode(reportJson.getInt(STORAGE_MODE_KEY));
            }
            // The assignment comes after both reads, so a failure on either key discards the whole
            // partial config.
            this.config = reportStrategyConfig;
        } catch (Exception e) {
            NKLogger.e(TAG, "initConfig error:" + e.getMessage());
        }
    }

    private void initTracker(Context context) {
        HiAnalyticsTrackConfig.Builder builder = new HiAnalyticsTrackConfig.Builder();
        builder.setServiceUrl(DOMAIN).setConfigTag(CONFIG_TAG).setAppId(APP_ID).setReportType(0);
        Tracker.init(new HiAnalyticsTrackChannel(context, builder.build()));
    }

    /**
     * The switch is enabled before initTracking. Storage is resolved first because the report
     * strategy is built around that same storage instance.
     */
    private void startTracking() {
        EventTrackingUtil.setTrackingSwitch(true);
        TrackingStorage resolveStorage = resolveStorage();
        EventTrackingUtil.initTracking(resolveStorage, resolveReportStrategy(resolveStorage));
    }

    /**
     * The map arrives from proceed already holding start_req_time. Device info, strategy version,
     * URL and retry count are appended after it.
     */
    private void reportException(Map<String, Object> map, String url, IOException iOException) {
        String exceptionMsg;
        try {
            ReportManager.getInstance().setDeviceInfo(this.mContext, map);
            ReportManager.getInstance().setStrategyVersion(map);
            map.put("server_url", url);
            int retryFailTimes = ReportManager.getInstance().getRetryFailTimes();
            // retry_times is added only when the count is nonzero, so a first-attempt failure
            // carries no retry_times field.
            if (retryFailTimes != 0) {
                map.put("retry_times", Integer.valueOf(retryFailTimes));
            }
            // For an empty message, the cause's toString is used, or null when there is no cause.
            // Otherwise the exception's own toString is used, which includes its class name as
            // well as its message.
            if (TextUtils.isEmpty(iOException.getMessage())) {
                exceptionMsg = iOException.getCause() != null ? iOException.getCause().toString() : null;
            } else {
                exceptionMsg = iOException.toString();
            }
            map.put("exception_msg", exceptionMsg);
            EventTrackingUtil.save(new TrackEvent(EXCEPTION_EVENT_ID, "", map));
        } catch (Exception e) {
            NKLogger.e(TAG, e.toString());
        }
    }

    /**
     * rtt is derived from OkHttp's send and receive timestamps. For example, sent at 1000 and
     * received at 1250 gives an rtt of 250 ms. The response is passed to super unchanged whether
     * or not saving the event succeeded.
     */
    @Override
    @NonNull
    public Response interceptResponse(@NonNull Response response) throws IOException {
        try {
            Map<String, Object> responseMap = new LinkedHashMap<>();
            ReportManager.getInstance().setDeviceInfo(this.mContext, responseMap);
            ReportManager.getInstance().setStrategyVersion(responseMap);
            long sentRequestAtMillis = response.sentRequestAtMillis();
            long receivedResponseAtMillis = response.receivedResponseAtMillis();
            responseMap.put("start_req_time", Long.valueOf(sentRequestAtMillis));
            responseMap.put("end_req_time", Long.valueOf(receivedResponseAtMillis));
            responseMap.put("rtt", Long.valueOf(receivedResponseAtMillis - sentRequestAtMillis));
            int retrySuccessTimes = ReportManager.getInstance().getRetrySuccessTimes();
            if (retrySuccessTimes != 0) {
                responseMap.put("retry_times", Integer.valueOf(retrySuccessTimes));
            }
            responseMap.put("protocol", response.protocol().toString());
            responseMap.put("is_cache_data", Boolean.valueOf(ReportManager.getInstance().isCacheData()));
            responseMap.put("grs_new_url", Boolean.valueOf(ReportManager.getInstance().isGrsNewUrl()));
            responseMap.put("auth_is_expired", Boolean.valueOf(ReportManager.getInstance().isAuthExpired()));
            // This stores the HttpUrl object itself, whereas reportException stores the URL as a
            // String.
            responseMap.put("server_url", response.request().url());
            responseMap.put("status_code", Integer.valueOf(response.code()));
            EventTrackingUtil.save(new TrackEvent(RESPONSE_EVENT_ID, "", responseMap));
        } catch (Exception e) {
            NKLogger.e(TAG, e.toString());
        }
        return super.interceptResponse(response);
    }

    /**
     * The URL string is taken before the call so that the exception event can name the server. A
     * failure is reported and then rethrown, so the caller still sees the original IOException.
     */
    @Override
    @NonNull
    public Response proceed(@NonNull Interceptor.Chain chain, @NonNull Request request) throws IOException {
        Map<String, Object> linkedHashMap = new LinkedHashMap<>();
        String httpUrl = request.url().toString();
        try {
            linkedHashMap.put("start_req_time", Long.valueOf(System.currentTimeMillis()));
            Response proceed = chain.proceed(request);
            linkedHashMap.put("end_req_time", Long.valueOf(System.currentTimeMillis()));
            return proceed;
        } catch (IOException e) {
            NKLogger.e(TAG, "proceed IOException");
            reportException(linkedHashMap, httpUrl, e);
            throw e;
        }
    }

    @Override
    public String getName() {
        return STRATEGY_NAME;
    }

    @Override
    public int getPosition() {
        return 20;
    }
}
