/*
 * Builds the IPC transaction that requests ads from the remote service for one slot and passes the
 * response to an AdInfoCallback. Request options are gathered through chained setters, and the
 * builder keeps the last transaction it created so callers can query its timeout state through
 * getTransation. The inner transaction supplies four interceptors: a common one that reports
 * monitor cost, a shared timeout interceptor that forwards a timeout to the listener's onTimeout,
 * a compressor and an IPC monitor. Filling the contract first updates the SDK context's visit
 * sources and then copies the options in. Once release runs, the callback is cleared, so any
 * result arriving later is logged as an error and dropped.
 */
package com.hihonor.adsdk.base.middleware.builder;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.init.pps.CallResult;
import com.hihonor.adsdk.base.init.pps.RemoteCallBackWrap;
import com.hihonor.adsdk.base.middleware.AbsTransation;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.middleware.BaseTransationBuilder;
import com.hihonor.adsdk.base.middleware.Emitter;
import com.hihonor.adsdk.base.middleware.IpcMonitorInterceptor;
import com.hihonor.adsdk.base.middleware.callback.AdInfoCallback;
import com.hihonor.adsdk.base.router.ActivityMonitor;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.AbsPPSServiceApiInterceptor;
import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.ChainTransaction;
import com.hihonor.mms.ads.ipc.CommonServiceApiInterceptor;
import com.hihonor.mms.ads.ipc.CompressInterceptor;
import com.hihonor.mms.ads.ipc.PPSTimeoutInterceptor;
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback;
import com.hihonor.mms.ads.ipc.Scheduler;
import com.hihonor.mms.ads.ipc.SdkContext;
import com.hihonor.mms.ads.ipc.bean.AdSlotWrap;
import com.hihonor.mms.ads.ipc.bean.contract.AdLoadContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class AdLoadTransationBuilder extends BaseTransationBuilder {
    /**
     * May be null, and is copied into the contract unchanged.
     */
    @Nullable
    private final AdSlotWrap slot;
    /**
     * Read once, in the transaction's constructor. Changing it afterwards does not affect a
     * transaction that already exists, though its own setAutoRemoveClock still does.
     */
    private boolean autoRemoveClock = true;
    private final long timeoutMs = 5000;
    private AdInfoCallback adLoadCallback;
    private int adType;
    private String clientRequestId;
    private boolean ifOnlyOneAdInfo;
    private boolean isSupportPreCache;
    private boolean biddingEnabled;
    private Map<String, String> extraParam;
    /**
     * Null until createTransation runs, and replaced on each later call, so getTransation returns
     * only the most recent transaction.
     */
    private AdLoadTransation adLoadTransation;

    public AdLoadTransationBuilder(Emitter emitter, @Nullable AdSlotWrap slot) {
        super(emitter);
        this.slot = slot;
    }

    public AdLoadTransationBuilder setExtraParam(Map<String, String> extraParam) {
        this.extraParam = extraParam;
        return this;
    }

    @Override
    public AdLoadTransationBuilder setSceneType(int sceneType) {
        this.sceneType = sceneType;
        return this;
    }

    public AdLoadTransationBuilder setAutoRemoveClock(boolean autoRemoveClock) {
        this.autoRemoveClock = autoRemoveClock;
        return this;
    }

    /**
     * 设置是否只有一个AdInfo
     */
    public AdLoadTransationBuilder setIfOnlyOneAdInfo(boolean isOnlyOneAdInfo) {
        this.ifOnlyOneAdInfo = isOnlyOneAdInfo;
        return this;
    }

    public AdLoadTransationBuilder setSupportPreCache(boolean isSupportPreCache) {
        this.isSupportPreCache = isSupportPreCache;
        return this;
    }

    public AdLoadTransationBuilder setBiddingEnabled(boolean biddingEnabled) {
        this.biddingEnabled = biddingEnabled;
        return this;
    }

    public AdLoadTransationBuilder setAdLoadCallback(AdInfoCallback callback) {
        this.adLoadCallback = callback;
        return this;
    }

    public AdLoadTransationBuilder setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdLoadTransationBuilder setClientRequestId(String clientRequestId) {
        this.clientRequestId = clientRequestId;
        return this;
    }

    @Override
    public ChainTransaction createTransation() {
        this.adLoadTransation = new AdLoadTransation();
        return adLoadTransation;
    }

    public AdLoadTransation getTransation() {
        return adLoadTransation;
    }

    public class AdLoadTransation extends AbsTransation<AdLoadContract> {
        private static final String TAG = "AdLoadTransation";
        /**
         * One instance per transaction, shared by getInterceptors, checkTimeout and isTimeout, so
         * all three see the same clock state. A timeout with no listener attached is ignored.
         */
        private final PPSTimeoutInterceptor timeout = new PPSTimeoutInterceptor(this) {
            @Override
            public void notifyTimeout() {
                if (AdLoadTransation.this.getListener() != null) {
                    AdLoadTransation.this.getListener().onTimeout();
                }
            }
        };

        public AdLoadTransation() {
            super(AdLoadTransationBuilder.this);
            timeout.setAutoRemoveClock(autoRemoveClock);
        }

        public void setAutoRemoveClock(boolean autoRemoveClock) {
            this.timeout.setAutoRemoveClock(autoRemoveClock);
        }

        @Override
        public boolean isPreloadEnabled() {
            return isSupportPreCache;
        }

        @Override
        public long getTimeout() {
            // A timeout of 0 or less is replaced on the builder itself. For example, 0 becomes
            // 5000, and later calls return 5000 without reaching this branch.
            if (AdLoadTransationBuilder.this.timeout <= 0) {
                AdLoadTransationBuilder.this.timeout = 5 * 1000;
            }
            return AdLoadTransationBuilder.this.timeout;
        }

        @Override
        public ArrayList<AbsPPSServiceApiInterceptor> getInterceptors() {
            // Every call builds a new list and new common, compress and monitor interceptors, but
            // reuses the one timeout field. The common interceptor hands its bundle to
            // reportMonitorCost.
            CommonServiceApiInterceptor common = new CommonServiceApiInterceptor(bundle -> reportMonitorCost(bundle));
            CompressInterceptor compress = new CompressInterceptor(JsonUtils.getSerializer());
            IpcMonitorInterceptor receive = new IpcMonitorInterceptor();
            return new ArrayList<>(Arrays.asList(common, timeout, compress, receive));
        }

        @Override
        public BaseRemoteContract createContract() {
            return new AdLoadContract();
        }

        @Override
        public Scheduler getScheduler() {
            return scheduler;
        }

        @Override
        public RemoteCallResultCallback createResultCallback() {
            // Without a callback the remote result has nowhere to go, so no result callback is
            // created.
            if (adLoadCallback == null) {
                return null;
            }
            return new RemoteCallBackWrap<BaseAdInfoResp>() {
                @Override
                public void onResult(@NonNull CallResult<BaseAdInfoResp> result) {
                    BaseAdInfoResp adListenerParam = result.getData();
                    AdLog.debug(TAG, "onRemoteAdLoaded:" + result.isSuccess() + "/msg:" + result.getMessage());
                    // The field is read again when the result arrives, because release may have
                    // cleared it after this callback was built.
                    AdInfoCallback callback = adLoadCallback;
                    if (callback == null) {
                        AdLog.error(TAG, "AdLoadCallback is null");
                        return;
                    }
                    if (result.isSuccess()) {
                        // On success the data is passed through even if it is null. On failure
                        // only the code and message are reported.
                        callback.onAdInfoReceived(adListenerParam);
                    } else {
                        callback.onAdEventReported(result.getCode(), result.getMessage());
                    }
                }
            };
        }

        public boolean checkTimeout() {
            return timeout.checkTimeout();
        }

        public boolean isTimeout() {
            return timeout.isTimeout();
        }

        @Override
        public void fillContract(AdLoadContract contract) {
            // The SDK context's visit sources are updated before the options are copied into the
            // contract.
            AdEventTracker.getInstance().runWithContext(sdkContext -> {
                initSdkContext(sdkContext);
            });
            contract.slot = slot;
            contract.adType = adType;
            contract.clientRequestId = clientRequestId;
            contract.ifOnlyOneAdInfo = ifOnlyOneAdInfo;
            contract.isSupportPreCache = isSupportPreCache;
            contract.biddingEnabled = biddingEnabled;
            contract.extraParam = extraParam;
            AdLog.debug(TAG, "fill contract reqId:" + clientRequestId);
        }

        private void initSdkContext(SdkContext sdkContext) {
            sdkContext.setVisitSource(ActivityMonitor.getInstance().getVisitSource());
            sdkContext.setSdkVisitSrc(ActivityMonitor.getInstance().getSdkVisitSrc());
        }

        private void reportMonitorCost(Bundle bundle) {
            // A missing key reads as 0, which skips the report. A cost of 120 sends event 23 for
            // this request id with cost 120.
            long monitorCost = bundle.getLong("key_time_monitor_cost", 0);
            if (monitorCost > 0) {
                AdEventTracker.getInstance()
                        .event(clientRequestId, 23)
                        .cost(monitorCost)
                        .build()
                        .report();
            }
        }

        @Override
        public void release() {
            super.release();
            // The base release runs first, and only then is the callback dropped, so results that
            // arrive later stop at the null check in onResult.
            adLoadCallback = null;
        }

        @Override
        public int getScene() {
            return sceneType;
        }

        @Override
        public String getCmd() {
            // A fixed command code for this transaction kind.
            return "10010";
        }
    }
}
