/*
 * Builds the initialization transaction, which sends the SDK configuration and any cached media
 * data over IPC and reports the outcome. A caller sets the config, the previous init response, the
 * time of the last init request, an optional callback and the transaction type, then calls
 * createTransation. InitTransation copies the config into a PpsHnAdConfig and adds the media
 * fields only when an earlier response with media is present. The call runs through a timeout
 * interceptor and a compression interceptor, and the result code is mapped onto the callback.
 */
package com.hihonor.adsdk.base.middleware.builder;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.pps.CallResult;
import com.hihonor.adsdk.base.init.pps.RemoteCallBackWrap;
import com.hihonor.adsdk.base.middleware.AbsTransation;
import com.hihonor.adsdk.base.middleware.BaseTransationBuilder;
import com.hihonor.adsdk.base.middleware.Emitter;
import com.hihonor.adsdk.base.middleware.callback.InitCallback;
import com.hihonor.adsdk.base.net.resp.InitResp;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.AbsPPSServiceApiInterceptor;
import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.ChainTransaction;
import com.hihonor.mms.ads.ipc.CompressInterceptor;
import com.hihonor.mms.ads.ipc.PPSTimeoutInterceptor;
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback;
import com.hihonor.mms.ads.ipc.Scheduler;
import com.hihonor.mms.ads.ipc.bean.PpsHnAdConfig;
import com.hihonor.mms.ads.ipc.bean.contract.InitContract;
import com.hihonor.mms.ads.ipc.json.ObjectCopier;

import java.util.ArrayList;
import java.util.Arrays;

public class InitTransationBuilder extends BaseTransationBuilder {

    /**
     * Reaches the contract only when initResp and its media are both set.
     */
    private long lastInitRequestTime;

    private HnAdConfig hnAdConfig;

    private InitResp initResp;

    private InitCallback initCallback;

    public InitTransationBuilder(Emitter emitter) {
        super(emitter);
    }

    public static HnAdConfig getHnAdConfig(InitTransationBuilder builder) {
        return builder.hnAdConfig;
    }

    public static InitResp getInitResp(InitTransationBuilder builder) {
        return builder.initResp;
    }

    public static long getLastInitRequestTime(InitTransationBuilder builder) {
        return builder.lastInitRequestTime;
    }

    /**
     * Reads retryCount, the same inherited field that setTransationType writes, so the stored type
     * and the reported type match.
     */
    public static int getTransationType(InitTransationBuilder builder) {
        return builder.retryCount;
    }

    public static InitCallback getInitCallback(InitTransationBuilder builder) {
        return builder.initCallback;
    }

    @Override
    public InitTransationBuilder setTransationType(int transationType) {
        // The type is kept in the inherited retryCount field; getTransationType reads it back from
        // there.
        retryCount = transationType;
        return this;
    }

    public InitTransationBuilder setHnAdConfig(HnAdConfig hnAdConfig) {
        this.hnAdConfig = hnAdConfig;
        return this;
    }

    public InitTransationBuilder setLastInitRequestTime(long lastInitRequestTime) {
        this.lastInitRequestTime = lastInitRequestTime;
        return this;
    }

    public InitTransationBuilder setInitResp(InitResp initResp) {
        this.initResp = initResp;
        return this;
    }

    public InitTransationBuilder setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
        return this;
    }

    @Override
    public ChainTransaction createTransation() {
        return new InitTransation();
    }

    public class InitTransation extends AbsTransation<InitContract> {

        private static final String TAG = "InitTransation";

        public InitTransation() {
            super(InitTransationBuilder.this);
        }

        @Override
        public ArrayList<AbsPPSServiceApiInterceptor> createInterceptors() {
            // Builds a new list on each call, with the timeout interceptor first and then a
            // compression interceptor that uses the router's JSON serializer.
            return new ArrayList<>(
                Arrays.asList(new PPSTimeoutInterceptor(this),
                    new CompressInterceptor(JsonUtils.getSerializer())));
        }

        @Override
        public BaseRemoteContract createContract() {
            return new InitContract();
        }

        @Override
        public int getTransationType() {
            return InitTransationBuilder.getTransationType(InitTransationBuilder.this);
        }

        @Override
        public Scheduler createRemoteInvoker() {
            return getScheduler();
        }

        @Override
        public RemoteCallResultCallback createResultCallback() {
            // With no callback set, no result callback is created, so nothing here receives the
            // outcome.
            if (null == InitTransationBuilder.getInitCallback(InitTransationBuilder.this)) {
                return null;
            }
            return new RemoteCallBackWrap<InitResp>() {
                @Override
                public void onResult(@NonNull CallResult<InitResp> result) {
                    // Code "0" counts as success and passes the response data to onSuccess. Any
                    // other number, for example "-1", goes to onFailure with the raw code and
                    // message. A code that is not a decimal integer makes parseInt throw a
                    // NumberFormatException.
                    if (Integer.parseInt(result.getCode()) == 0) {
                        InitTransationBuilder.getInitCallback(InitTransationBuilder.this).onSuccess(result.getData());
                    } else {
                        InitTransationBuilder.getInitCallback(InitTransationBuilder.this).onFailure(result.getCode(),
                            result.getMessage());
                    }
                }
            };
        }

        @Override
        public void fillContract(InitContract contract) {
            // A new PpsHnAdConfig is created on each fill and populated by copying fields from the
            // builder's config.
            PpsHnAdConfig ppsHnAdConfig = new PpsHnAdConfig();
            try {
                ObjectCopier.copyFields(InitTransationBuilder.getHnAdConfig(InitTransationBuilder.this), ppsHnAdConfig);
            } catch (IllegalAccessException e) {
                // On IllegalAccessException only a log line is written. The contract still
                // receives the config object with whatever fields were copied before the failure.
                AdLog.e(TAG, "fillUpContract error: " + e.getMessage());
            }
            contract.hnAdConfig = ppsHnAdConfig;
            InitResp initResp = InitTransationBuilder.getInitResp(InitTransationBuilder.this);
            // The response and its media must both be non-null. If either is missing, mediaId,
            // expire and lastInitRequestTime stay at the contract's defaults.
            if (null != initResp && null != initResp.media) {
                contract.mediaId = initResp.media.mediaId;
                contract.expire = initResp.media.expire;
                contract.lastInitRequestTime =
                        InitTransationBuilder.getLastInitRequestTime(InitTransationBuilder.this);
            }
        }

        @Override
        public String getTransationId() {
            // Constant id shared by all init transactions.
            return "10013";
        }
    }
}
