/*
 * Drives one ad request for a slot from start to result. loadAd checks that the SDK is
 * initialized, reports the request start, then builds and executes a load transaction on a
 * background thread. Results come back through adInfoCallback: responses are filtered, passed to
 * the subclass's handleResponse, timed and sometimes cached, while errors are reported and
 * delivered to the listener on the UI thread. mediaRequestId is shared by every report and the
 * transaction, so events from one loader can be joined. Getters that read the slot fall back to
 * defaults when adSlot is null.
 */
package com.hihonor.adsdk.base.api;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.cache.AdResponseCache;
import com.hihonor.adsdk.base.callback.BaseListener;
import com.hihonor.adsdk.base.callback.filter.AdFilter;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.SdkConfigManager;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.middleware.builder.AdLoadTransationBuilder;
import com.hihonor.adsdk.base.middleware.callback.AdInfoCallback;
import com.hihonor.adsdk.base.report.ReportParams;
import com.hihonor.adsdk.base.report.device.fold.FoldStateHelper;
import com.hihonor.adsdk.base.router.AdKeyUtils;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.adsdk.common.util.CollectionUtil;
import com.hihonor.adsdk.common.util.CountryProvider;
import com.hihonor.adsdk.common.video.cache.VideoCacheManager;
import com.hihonor.mms.ads.ipc.bean.AdSlot;
import com.hihonor.mms.ads.ipc.bean.AdSlotWrap;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public abstract class BaseAdLoader<LISTENER extends BaseListener> implements IAdLoad<LISTENER> {
    private static final String LOG_TAG = "BaseAdLoadImpl";
    /**
     * Volatile because the setter writes it on the caller's thread, while the UI-thread failure
     * runnables read it and clear it.
     */
    public volatile LISTENER adLoadListener;
    @Nullable
    public AdSlot adSlot;
    /**
     * Each instance gets a new random id, which is sent as the client request id and in every
     * report; DelegatingAdLoader overwrites the wrapped loader's value with its own.
     */
    public String mediaRequestId = UUID.randomUUID().toString();

    /**
     * Handed to the transaction in createTransactionBuilder: a received response goes to
     * handleAdResponse, and any reported event is treated as a load failure carrying that code and
     * message.
     */
    private AdInfoCallback adInfoCallback = new AdInfoCallback() {
        @Override
        public void onAdInfoReceived(@NonNull BaseAdInfoResp baseAdInfoResp) {
            handleAdResponse(baseAdInfoResp);
        }

        @Override
        public void onAdEventReported(String code, String message) {
            onLoadFailed(code, message);
        }
    };

    abstract public void handleResponse(@NonNull BaseAdInfoResp baseAdInfoResp);

    abstract public int getAdType();

    /**
     * The response's list is filtered in place, so when it is empty afterwards the load fails with
     * code 30012 and handleResponse is never called.
     */
    private void handleAdResponse(@NonNull BaseAdInfoResp baseAdInfoResp) {
        List<BaseAdInfo> list = baseAdInfoResp.getList();
        filterAds(list);
        if (CollectionUtil.isEmpty(list)) {
            String errorMsg = "AD filter by SDK, ad list is empty.";
            onLoadFailed(String.valueOf(30012), errorMsg);
            return;
        }
        // The start time is taken before the subclass runs, so the step-25 report brackets the
        // time spent inside handleResponse.
        long start = SystemClock.elapsedRealtime();
        handleResponse(baseAdInfoResp);
        reportResponseTime(baseAdInfoResp, start);
        // The response is cached only when the subclass supports pre-cache and the slot's load
        // type is 1; with no slot the load type is -1, so nothing is cached.
        boolean isReportAdShowCache = isSupportPreCache()
                && getLoadType() == 1;
        if (isReportAdShowCache) {
            AdResponseCache.save(baseAdInfoResp);
        }
    }

    /**
     * Filtering only happens when test tools are on, the configured app id equals the literal
     * compared here, and the list is not empty; otherwise the list is left as is.
     */
    private void filterAds(List<BaseAdInfo> list) {
        String testAppId = getTestAppId();
        if (!"YOUR_TEST_APP_ID".equals(testAppId) || !CollectionUtil.isNotEmpty(list)) {
            return;
        }
        AdFilter adFilter = new AdFilter();
        Iterator<BaseAdInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            BaseAdInfo baseAdInfo = iterator.next();
            if (adFilter.shouldFilter(baseAdInfo)) {
                AdLog.i(LOG_TAG, "filter ad info: "
                        + "AdType:" + baseAdInfo.getAdType()
                        + ";PromotionPurpose:" + baseAdInfo.getPromotionPurpose()
                        + ";InstallPkgType:" + baseAdInfo.getInstallPkgType()
                        + ";PackageName:" + baseAdInfo.getAppPackage()
                        + ";PackageType:" + baseAdInfo.getPkgType()
                        + ";AdId:" + baseAdInfo.getAdId()
                        + ";AdRequestId:" + baseAdInfo.getAdRequestId() + ";"
                );
                // Removing through the iterator lets entries be dropped during the loop without a
                // concurrent modification error; each removed ad is logged first.
                iterator.remove();
            }
        }
    }

    /**
     * The preload only starts when the slot enables video pre-caching; with no slot
     * isPreCacheVideo is false and nothing happens.
     */
    public void preCacheVideo(String url) {
        boolean isPreCacheVideo = isPreCacheVideo();
        AdLog.i(LOG_TAG, "preCacheVideo,isPreCacheVideo:" + isPreCacheVideo);
        if (isPreCacheVideo) {
            AdLog.i(LOG_TAG, "preCacheVideo");
            VideoCacheManager.getInstance().getCacheLoader().preload(HnAds.get().getContext(), url);
        }
    }

    public abstract boolean isSupportPreCache();

    /**
     * Returns an empty string without a slot, so reports then carry an empty adunit_id.
     */
    private String getSlotId() {
        AdSlot adSlot = this.adSlot;
        if (adSlot != null) {
            return adSlot.getSlotId();
        }
        return "";
    }

    /**
     * The app id is returned only when test tools are enabled; the empty fallback never equals the
     * literal in filterAds, so filtering stays off.
     */
    private String getTestAppId() {
        HnAdConfig config = HnAds.get().getCfg();
        if (config != null && config.isUseTestTools()) {
            return config.getAppId();
        }
        return "";
    }

    /**
     * Runs on a background thread scheduled by loadAd; the timeout is taken from the slot and is 0
     * when there is no slot.
     */
    private void executeLoad() {
        createTransactionBuilder().setTimeout(getTimeoutMillis()).createTransation().execute();
    }

    @Override
    public void setAdLoadListener(LISTENER listener) {
        this.adLoadListener = listener;
    }

    @Override
    public void setAdSlot(@Nullable AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    /**
     * When the SDK is not initialized, the failure is delivered with code 30002 and no report is
     * sent. Otherwise the start reports run synchronously on the caller's thread before the load
     * is queued.
     */
    @Override
    public void loadAd() {
        if (!HnAds.get().isInitialized()) {
            AdLog.i(LOG_TAG, "loadAd isInitialized is false");
            notifyFailed(String.valueOf(30002), "the SDK is not initialized");
            return;
        }
        reportMediaStart();
        TaskExecutor.runInBackground(() -> executeLoad());
    }

    /**
     * Order: load the SDK config, send the media info event, then record step 0 with the current
     * elapsed time.
     */
    private void reportMediaStart() {
        AdLog.i(LOG_TAG,
                "call mediaStart mClientReqId = " + mediaRequestId
                + ", AdType = " + getAdType() + ", slotId = " + getSlotId()
                + ", renderType = " + getRenderType());
        initSdkConfig();
        reportMediaInfo();
        reportLoadStart();
    }

    private void initSdkConfig() {
        SdkConfigManager.loadConfig("internalConfigInitSDK");
    }

    private void reportLoadStart() {
        AdEventTracker.getInstance()
                .createStepBuilder(this.mediaRequestId, 0)
                .setTimestamp(SystemClock.elapsedRealtime())
                .setImmediate(false)
                .createTransation()
                .execute();
    }

    /**
     * LinkedHashMap keeps the parameters in insertion order; every value is a string, so numbers
     * are converted first.
     */
    private void reportMediaInfo() {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("adunit_id", getSlotId());
        linkedHashMap.put("render_type", String.valueOf(getRenderType()));
        linkedHashMap.put("load_type", String.valueOf(getLoadType()));
        linkedHashMap.put("load_action", String.valueOf(getLoadAction()));
        linkedHashMap.put("key_terms", getKeyTerms());
        linkedHashMap.put("switch_shake", getSwitchShake());
        linkedHashMap.put("media_request_id", mediaRequestId);
        linkedHashMap.put("ad_type", String.valueOf(getAdType()));
        linkedHashMap.put("dataType", String.valueOf(getDataType()));
        linkedHashMap.put("fold_status", FoldStateHelper.getFoldStatus());
        AdEventTracker.getInstance()
                .createEventBuilder("8817000040")
                .setParams(linkedHashMap)
                .setImmediate(false)
                .createTransation()
                .execute();
    }

    public int getDataType() {
        return adSlot != null ? adSlot.getDataType() : 0;
    }

    public String getKeyTerms() {
        return ReportParams.getKeyTerms(adSlot);
    }

    public int getLoadAction() {
        return adSlot != null ? AdSlotWrap.getLoadAction(adSlot) : 0;
    }

    /**
     * Without a slot this returns -1, which never matches the load type 1 that handleAdResponse
     * checks before caching.
     */
    public int getLoadType() {
        return adSlot != null ? adSlot.getLoadType() : -1;
    }

    /**
     * Defaults to requesting one ad when no slot is set.
     */
    public int getAdCount() {
        return adSlot == null ? 1 : adSlot.getAdCount();
    }

    public int getRenderType() {
        return adSlot != null ? adSlot.getRenderType() : 0;
    }

    public String getSwitchShake() {
        return ReportParams.getSwitchShake(adSlot);
    }

    public long getTimeoutMillis() {
        return adSlot != null ? adSlot.getTimeOutMillis() : 0L;
    }

    public boolean isPreCacheVideo() {
        return adSlot != null && adSlot.isPreCacheVideo();
    }

    /**
     * Bidding is on by default; DelegatingAdLoader returns the wrapped loader's value instead.
     */
    public boolean isBiddingEnabled(){return true;}

    /**
     * Combines the wrapped slot, ad type, request id, bidding and pre-cache flags with
     * adInfoCallback, so results always return to the instance that built the transaction.
     */
    @NonNull
    public AdLoadTransationBuilder createTransactionBuilder() {
        return AdEventTracker.getInstance()
                .createLoadBuilder(wrapAdSlot(adSlot))
                .setAdType(getAdType())
                .setClientRequestId(mediaRequestId)
                .setBiddingEnabled(isBiddingEnabled())
                .setSupportPreCache(isSupportPreCache())
                .setAdLoadCallback(adInfoCallback);
    }

    /**
     * The end time is read here, right after the subclass finished, and the start time comes from
     * the caller.
     */
    public void reportResponseTime(@NonNull BaseAdInfoResp baseAdInfoResp, long timestamp) {
        long last = SystemClock.elapsedRealtime();
        reportLoadChainCost(baseAdInfoResp, timestamp, last);
    }

    public BaseAdInfo pickFirstAd(List<BaseAdInfo> list) {
        return CollectionUtil.getFirst(list);
    }

    /**
     * Only a null ad counts as invalid; no other field is checked.
     */
    public boolean isInvalidAd(@Nullable BaseAdInfo adVo) {
        if (adVo == null) {
            AdLog.i(LOG_TAG, "no valid ad");
            return true;
        }
        return false;
    }

    /**
     * Reports step 25 for this request with start and end as SystemClock.elapsedRealtime
     * milliseconds, e.g. 1000 and 1012 for 12 ms of handling.
     */
    private void reportLoadChainCost(BaseAdInfoResp baseAdInfoResp, long start, long end) {
        String adUnitId = AdKeyUtils.getAdUnitId(baseAdInfoResp);
        String requestId = AdKeyUtils.getRequestId(baseAdInfoResp);
        AdLog.i(LOG_TAG, "reportLoadAdChainCostTime enter:" + mediaRequestId);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("load_type", String.valueOf(getLoadType()));
        linkedHashMap.put("adunit_id", adUnitId);
        linkedHashMap.put("media_request_id", mediaRequestId);
        linkedHashMap.put("request_id", requestId);
        linkedHashMap.put("ad_type", String.valueOf(getAdType()));
        linkedHashMap.put("dataType", String.valueOf(getDataType()));
        linkedHashMap.put(
                "ipc_render_start", String.valueOf(start));
        linkedHashMap.put(
                "ipc_render_end", String.valueOf(end));
        AdEventTracker.getInstance()
                .createStepBuilder(mediaRequestId, 25)
                .setParams(linkedHashMap)
                .createTransation()
                .execute();
    }

    /**
     * Marks the event as type 3 and prefixes the message with "IS ERR:". extraMsg is null when the
     * error message had no filtering marker.
     */
    private void reportLoadError(String errorCode, String errorMsg, String extraMsg) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("adunit_id", getSlotId());
        linkedHashMap.put("error_code", errorCode);
        linkedHashMap.put("msg", "IS ERR:" + errorMsg);
        linkedHashMap.put("AD_FILTERING_LIST", extraMsg);
        linkedHashMap.put("type", String.valueOf(3));
        linkedHashMap.put("load_type", String.valueOf(getLoadType()));
        linkedHashMap.put("render_type", String.valueOf(getRenderType()));
        linkedHashMap.put("key_terms", getKeyTerms());
        linkedHashMap.put("ad_type", String.valueOf(getAdType()));
        linkedHashMap.put("dataType", String.valueOf(getDataType()));
        linkedHashMap.put("load_action", String.valueOf(getLoadAction()));
        linkedHashMap.put("media_request_id", mediaRequestId);
        AdEventTracker.getInstance()
                .createEventBuilder("8817000027")
                .setParams(linkedHashMap)
                .createTransation()
                .execute();
    }

    /**
     * Sent as type 1 with error code 0. If adIds is null, ad_count is "0" and all list fields are
     * left out; with two ids, ad_count is "2" and every list is added as JSON.
     */
    public void reportAdLoadSuccess(BaseAdInfoResp baseAdInfoResp, List<String> adIds, List<Integer> mediaBidModes, List<Boolean> autoOpen) {
        String adUnitId = AdKeyUtils.getAdUnitId(baseAdInfoResp);
        String requestId = AdKeyUtils.getRequestId(baseAdInfoResp);
        List<String> thirdPlatformList = AdKeyUtils.getThirdPlatformIds(baseAdInfoResp);
        List<String> brandList = AdKeyUtils.getBrandTypes(thirdPlatformList);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("adunit_id", adUnitId);
        linkedHashMap.put("request_id", requestId);
        linkedHashMap.put("render_type", String.valueOf(getRenderType()));
        linkedHashMap.put("load_type", String.valueOf(getLoadType()));
        linkedHashMap.put("load_action", String.valueOf(getLoadAction()));
        linkedHashMap.put("key_terms", getKeyTerms());
        linkedHashMap.put("switch_shake", getSwitchShake());
        linkedHashMap.put("ad_type", String.valueOf(getAdType()));
        linkedHashMap.put("media_request_id", mediaRequestId);
        linkedHashMap.put("dataType", String.valueOf(getDataType()));
        linkedHashMap.put("error_code", String.valueOf(0));
        linkedHashMap.put("type", String.valueOf(1));
        if (adIds != null) {
            String adIdJson = JsonUtils.toJson(adIds);
            linkedHashMap.put("ad_id", adIdJson);
            linkedHashMap.put("ad_count", String.valueOf(adIds.size()));
            String mediaBidModeJson = JsonUtils.toJson(mediaBidModes);
            linkedHashMap.put("media_bid_mode", mediaBidModeJson);
            String autoOpenJson = JsonUtils.toJson(autoOpen);
            linkedHashMap.put("auto_open", autoOpenJson);
            String thirdPlatformJson = JsonUtils.toJson(thirdPlatformList);
            linkedHashMap.put("third_platform_id", thirdPlatformJson);
            String brandListJson = JsonUtils.toJson(brandList);
            linkedHashMap.put("brand_type", brandListJson);
        } else {
            linkedHashMap.put("ad_count", String.valueOf(0));
        }
        AdEventTracker.getInstance()
                .createEventBuilder("8817000027")
                .setParams(linkedHashMap)
                .setImmediate(false)
                .createTransation()
                .execute();
    }

    /**
     * A null slot is logged and passed on as null, an existing AdSlotWrap is reused as is, and any
     * other slot is rebuilt from its builder.
     */
    @Nullable
    private AdSlotWrap wrapAdSlot(AdSlot adSlot) {
        if (adSlot == null) {
            AdLog.e(LOG_TAG, "getAdSlotWrap, adSlot is null");
            return null;
        } else if (adSlot instanceof AdSlotWrap) {
            return (AdSlotWrap) adSlot;
        } else {
            return new AdSlotWrap(adSlot.getBuilder());
        }
    }

    /**
     * Logs the failure, then reports and notifies on the UI thread. Nothing is reported when no
     * listener is set.
     */
    public void onLoadFailed(String errorCode, String errorMsg) {
        AdLog.i(LOG_TAG, "Load ad on fail code: %s, msg:%s",
                errorCode, errorMsg);
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LISTENER listener = BaseAdLoader.this.adLoadListener;
                if (listener != null) {
                    String extraMsg = null;
                    // The marker splits the message: "x AD_FILTERING_LIST y" gives extraMsg " y".
                    // If the marker is at the end, split drops the trailing empty part, so the
                    // length is 1 and extraMsg is "".
                    if(CountryProvider.contains(errorMsg, "AD_FILTERING_LIST")) {
                        String[] msg = errorMsg.split("AD_FILTERING_LIST");
                        extraMsg = msg.length > 1 ? msg[1] : "";
                    }
                    reportLoadError(errorCode, errorMsg, extraMsg);
                    listener.onFailed(String.valueOf(errorCode), errorMsg);
                    // Clearing the listener means it gets one failure; later failures are dropped
                    // until a listener is set again.
                    BaseAdLoader.this.adLoadListener = null;
                }
            }
        });
    }

    /**
     * Same single delivery on the UI thread as onLoadFailed, but no error event is reported; only
     * loadAd's uninitialized check uses it.
     */
    private void notifyFailed(String errorCode, String errorMsg) {
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LISTENER listener = BaseAdLoader.this.adLoadListener;
                if (listener != null) {
                    listener.onFailed(String.valueOf(errorCode), errorMsg);
                    BaseAdLoader.this.adLoadListener = null;
                }
            }
        });
    }
}
