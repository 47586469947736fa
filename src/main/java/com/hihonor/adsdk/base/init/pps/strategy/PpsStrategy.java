/*
 * Defines the common view of both strategies for callers that need an IPPSServiceApi.
 */
package com.hihonor.adsdk.base.init.pps.strategy;

import androidx.annotation.NonNull;

import com.hihonor.mms.ads.ipc.IPPSServiceApi;

public interface PpsStrategy {
    @NonNull
    ApiHolder getApiHolder();

    boolean isReady();

    void setInitCallback(InitCallback initCallback);

    /**
     * Pairs a ready flag fixed at creation with a supplier that is only called in getApi, where
     * the service strategy may block.
     */
    public class ApiHolder {
        private ApiSupplier apiSupplier;
        public boolean ready;

        public ApiHolder(ApiSupplier apiSupplier, boolean ready) {
            this.apiSupplier = apiSupplier;
            this.ready = ready;
        }

        public IPPSServiceApi getApi() {
            try {
                return this.apiSupplier.get();
            } catch (InterruptedException e) {
                return null;
            }
        }
    }

    public interface InitCallback {
        void onInitialized(PpsStrategy ppsStrategy);
    }

    public interface ApiSupplier {
        IPPSServiceApi get() throws InterruptedException;
    }
}
