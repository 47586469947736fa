/*
 * Builds an IPC transaction that sends one load-timing record to the remote service for a client
 * request id. The request id and timestamp type come through the constructor, which also turns
 * debug off. The timestamp and event map are optional chained setters. The inner transaction
 * copies all four into an AdLoadTimeContract and sends it on the default scheduler, and it defines
 * no result callback, so nothing is reported back.
 */
package com.hihonor.adsdk.base.middleware.builder;

import com.hihonor.adsdk.base.middleware.AbsTransation;
import com.hihonor.adsdk.base.middleware.BaseTransationBuilder;
import com.hihonor.adsdk.base.middleware.Emitter;
import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.ChainTransaction;
import com.hihonor.mms.ads.ipc.Scheduler;
import com.hihonor.mms.ads.ipc.SchedulerFactory;
import com.hihonor.mms.ads.ipc.bean.contract.AdLoadTimeContract;

import java.util.LinkedHashMap;

/**
 * 广告加载时间统计构造器
 */
public class AdLoadTimeTransationBuilder extends BaseTransationBuilder {
    private String clientReqId;

    // 时间戳类型
    private int timeType;

    /**
     * Stays 0 unless setTimestamp is called, and that 0 is sent as is.
     */
    private long timestamp;

    /**
     * Public and also settable through setEventMap. It is handed to the contract as the same map
     * reference, not a copy.
     */
    public LinkedHashMap<String, String> eventMap;

    public AdLoadTimeTransationBuilder(Emitter emitter, String requestId, int timeType) {
        super(emitter);
        this.clientReqId = requestId;
        this.timeType = timeType;
        // Debug stays off for these timing transactions unless a caller turns it back on
        // afterwards.
        setDebugEnabled(false);
    }

    /**
     * Accepts a raw LinkedHashMap, so the String-to-String entry types are not checked here.
     */
    public AdLoadTimeTransationBuilder setEventMap(LinkedHashMap eventMap) {
        this.eventMap = eventMap;
        return this;
    }

    public AdLoadTimeTransationBuilder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public ChainTransaction createTransation() {
        return new AdTimeTransation();
    }

    public class AdTimeTransation extends AbsTransation<AdLoadTimeContract> {

        private static final String TAG = "AdTimeTransation";

        public AdTimeTransation() {
            super(AdLoadTimeTransationBuilder.this);
        }

        @Override
        public BaseRemoteContract createContract() {
            return new AdLoadTimeContract();
        }

        @Override
        public Scheduler getScheduler() {
            // Uses the default scheduler, not whatever scheduler was set on the builder.
            return SchedulerFactory.getDefaultScheduler();
        }

        @Override
        public void fillContract(AdLoadTimeContract contract) {
            contract.clientReqId = clientReqId;
            contract.timeType = timeType;
            contract.timestamp = timestamp;
            contract.eventMap = eventMap;
        }

        @Override
        public int getSceneType() {
            return sceneType;
        }

        @Override
        public String getEventCode() {
            // A fixed event code for this transaction kind.
            return "10017";
        }
    }
}
