/*
 * Builds signed HTTP calls to the tracking service. One call sends a list of package names to
 * queryInstalledPackages; the other uploads stored track records and reports the outcome through
 * Callback2. Each call creates the shared API proxy if needed, builds a fresh header set signed
 * with the config's secret, and serializes the body with GsonUtils2. For uploads, each record's
 * event JSON is parsed into an EventBean and merged with media and device fields from the config,
 * giving one map per record.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventBean;
import com.hihonor.gamecenter.attributionsdk.net.BaseBean;
import com.hihonor.gamecenter.attributionsdk.net.api.ApiResult;
import com.hihonor.gamecenter.attributionsdk.recordreport.IAttributionConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class TrackReporter2 {
    private static final String logTag = "TrackReport";
    private static final String exceptionErrorCode = "-10000";
    private static TrackApi trackApi;

    /**
     * Queries the given package names.
     *
     * @param iAttributionConfig the attribution config used for the request headers
     * @param packageNameList    the package names, may be null
     * @return the pending call
     */
    public static ApiCall<List<String>> queryInstalledPackages(final IAttributionConfig iAttributionConfig, List<String> packageNameList) {
        // A null package list gives an empty JSON object as the body, because the key is added
        // only when the list exists.
        initTrackApi();
        HashMap<String, Object> headers = buildHeaders(iAttributionConfig);
        Map<String, Object> bodys = new HashMap<>();
        if (packageNameList != null) {
            bodys.put("packageNameList", packageNameList);
        }
        return trackApi.queryInstalledPackages(headers, GsonUtils2.toJson(bodys));
    }

    /**
     * Report tracks.
     *
     * @param iAttributionConfig the i attribution config
     * @param list               the list
     * @param callback2          the callback 2
     */
    public static void reportTracks(final IAttributionConfig iAttributionConfig, final List<TrackRecord> list, Callback2 callback2) {
        // The body may hold fewer maps than the list has records, since a record that throws while
        // its map is built is left out. The callbacks still receive the full list.
        List<Map<String, Object>> map = buildReportBodys(iAttributionConfig, list);
        AttributionLogger.debug(logTag, "map=" + map.size());
        initTrackApi();
        HashMap<String, Object> headers = buildHeaders(iAttributionConfig);
        startReport(list, trackApi.reportTracks(headers, GsonUtils2.toJson(map)), callback2);
    }

    @NonNull
    private static HashMap<String, Object> buildHeaders(IAttributionConfig iAttributionConfig) {
        // Null or empty media type, hType and engine version are sent as empty strings. The two
        // timestamp headers come from separate clock reads, so they can differ by a millisecond.
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("x-ra-traceid", UUID.randomUUID().toString());
        headers.put("x-media-type", TextUtils.isEmpty(iAttributionConfig.getMediaType()) ? "" : iAttributionConfig.getMediaType());
        headers.put("x-report-timestamp", System.currentTimeMillis());
        headers.put("x-nonce", System.currentTimeMillis());
        headers.put("x-htype", TextUtils.isEmpty(iAttributionConfig.gethType()) ? "" : iAttributionConfig.gethType());
        headers.put("x-ad-recommend", iAttributionConfig.isAdRecommend());
        headers.put("x-personal-recommend", iAttributionConfig.isPersonalRecommend());
        headers.put("x-terminal-type", iAttributionConfig.getTerminalType());
        headers.put("x-engine-version", TextUtils.isEmpty(iAttributionConfig.getEngineVersion()) ? "" : iAttributionConfig.getEngineVersion());
        headers.put("x-report-sdk-version", AppContext.getInstance().getChannelId());


        // The TreeMap sorts the header keys, so the JSON that is signed has a fixed key order and
        // the server can rebuild the same string to check the signature.
        Map<String, Object> signatureSource = new TreeMap<>(headers);
        // The signature covers every header above. x-sign-value is added after it, so it is not
        // part of its own input.
        String signature = SignatureUtils.hmacSha256(GsonUtils2.toJson(signatureSource), iAttributionConfig.getSecret());
        headers.put("x-sign-value", TextUtils.isEmpty(signature) ? "" : signature);
        return headers;
    }

    /**
     * The API proxy is created on first use and then reused by every later call.
     */
    private static void initTrackApi() {
        if (trackApi == null) {
            trackApi = NetworkClientFactory.getInstance().createService(TrackApi.class);
        }
    }

    /**
     * The callbacks always get back the list passed in, whatever the outcome.
     */
    private static void startReport(final List<TrackRecord> list, ApiCall<BaseBean> call, final Callback2 callback2) {
        try {
            call.enqueue(new ResultCallback<BaseBean>() {
                @Override
                public void onResult(ApiResult<BaseBean> result) {
                    // A result that arrives but is not a success goes to onError with the server's
                    // own error code and message.
                    if (result.isSuccess()) {
                        callback2.onSuccess(list);
                    } else {
                        callback2.onError(result.errorCode, result.errorMessage, list);
                    }
                }

                @Override
                public void onFailure(String errorCode, Throwable errorMessage) {
                    callback2.onError(errorCode, errorMessage.getMessage(), list);
                }
            });
        } catch (Exception e) {
            AttributionLogger.error(logTag, "reportTrackerUrl, start report track url error " + e.getMessage());
            // If enqueue throws, onError runs right away on the calling thread with the fixed code
            // -10000.
            callback2.onError(exceptionErrorCode, e.getMessage(), list);
        }
    }

    /**
     * A null list gives an empty result. A record with an empty or unparseable event still
     * produces a map holding only the config fields, because fromJson returns null instead of
     * throwing.
     */
    private static List<Map<String, Object>> buildReportBodys(final IAttributionConfig iAttributionConfig, final List<TrackRecord> list) {
        List<Map<String, Object>> map = new ArrayList<>();
        if (list != null) {
            for (TrackRecord trackRecord : list) {
                try {
                    String event = trackRecord.getEvent();
                    String extra = trackRecord.getExtra();
                    Map<String, Object> params = new HashMap<>();
                    if (!TextUtils.isEmpty(event)) {
                        EventBean bean = GsonUtils2.fromJson(event, EventBean.class);
                        if (bean != null) {
                            // eventType is added only when the bean has one. All the other bean
                            // fields are copied as they are, including nulls.
                            if (bean.getEventType() != null) {
                                params.put("eventType", bean.getEventType().getType());
                            }
                            params.put("eventTimeStamp", bean.getEventTimeStamp());
                            params.put("trackingPackageName", bean.getTrackingPackageName());
                            params.put("trackingParameter", bean.getTrackingParameter());
                            params.put("extraTrackingParameter", bean.getExtraTrackingParameter());
                            params.put("secondTrackingParameter", bean.getSecondTrackingParameter());
                            params.put("secondExtraTrackingParameter", bean.getSecondExtraTrackingParameter());
                            params.put("installSource", bean.getInstallSource());
                            params.put("orderNo", bean.getOrderNo());
                        }
                    }

                    params.put("mediaType", iAttributionConfig.getMediaType());
                    params.put("mediaVersion", iAttributionConfig.getMediaVersion());
                    params.put("reportSdkVersion", AppContext.getInstance().getChannelId());
                    params.put("hType", iAttributionConfig.gethType());
                    params.put("terminalType", iAttributionConfig.getTerminalType());
                    // reportTimeStamp is sent as a string, while eventTimeStamp keeps the type the
                    // bean gives it.
                    params.put("reportTimeStamp", System.currentTimeMillis() + "");
                    params.put("engineVersion", iAttributionConfig.getEngineVersion());
                    params.put("pName", iAttributionConfig.getpName());
                    params.put("udid", iAttributionConfig.getUdid());
                    params.put("oaidHw", iAttributionConfig.getOaidHw());
                    params.put("oaidRy", iAttributionConfig.getOaidRy());
                    params.put("openId", iAttributionConfig.getOpenId());
                    params.put("uid", iAttributionConfig.getUid());
                    params.put("isAdRecommend", iAttributionConfig.isAdRecommend());
                    params.put("isPersonalRecommend", iAttributionConfig.isPersonalRecommend());
                    params.put("hostPkg", iAttributionConfig.getHostPkg());
                    params.put("hostVersion", iAttributionConfig.getHostVersion());
                    // Each record gets its own random nonce.
                    params.put("nonceId", UUID.randomUUID().toString());
                    map.add(params);
                } catch (Exception e) {
                    //监控 extra解析异常
                    AttributionLogger.error(logTag, "extra parse error -> " + e.getMessage());
                    // A failure while building a record's map leaves that record out and sends an
                    // analytics event with the exception message and empty data. Example: with
                    // three records where the second throws, the body holds two maps.
                    LinkedHashMap<String, String> errextra = new LinkedHashMap<>();
                    errextra.put("message", e.getMessage());
                    errextra.put("data", "");
                    HiAnalyticsManager2.getInstance().onEvent("886100000101", errextra, iAttributionConfig.getpName());
                }
            }
        }
        return map;
    }

    /**
     * The interface Callback 2.
     */
    public interface Callback2 {
        /**
         * On success.
         *
         * @param list the list
         */
        void onSuccess(final List<TrackRecord> list);

        /**
         * On error.
         *
         * @param errorCode    the error code
         * @param errorMessage the error message
         * @param list         the list
         */
        void onError(String errorCode, String errorMessage, final List<TrackRecord> list);
    }
}
