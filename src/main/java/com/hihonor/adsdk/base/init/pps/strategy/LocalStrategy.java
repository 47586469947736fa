/*
 * Runs the ads kit in this process instead of binding to it. init configures the kit from the SDK
 * config once and creates a local service object, which getApiHolder then hands out. A non-null
 * serviceApi is the only readiness signal, and any init callback is told at once that the strategy
 * is initialized.
 */
package com.hihonor.adsdk.base.init.pps.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.HnCustomController;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.IPPSServiceApi;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;
import com.hihonor.mms.ads.ppskit.init.PPSCoreServiceInit;
import com.hihonor.mms.ads.ppskit.service.api.ILocalService;

public class LocalStrategy implements PpsStrategy {
    private static final String LOG_TAG = "LocalStrategy";
    private IPPSServiceApi serviceApi;

    public synchronized boolean init(@NonNull Context context) {
        AdLog.info(LOG_TAG, "init");
        // The null check makes the setup run only once; later calls return true without reading
        // the config again.
        if (this.serviceApi == null) {
            HnAdConfig cfg = HnAds.get().getCfg();
            if (cfg != null) {
                HnCustomController customController = cfg.getCustomController();
                if (customController != null) {
                    PPSCoreServiceInit.setIsCanGetAllPackages(customController.isCanGetAllPackages());
                }
                // A failure while passing the image loader is logged and swallowed, so the local
                // service is still created.
                try {
                    PpsHnAds.get().setAdImageLoad(cfg.getHonorAdImageLoader());
                } catch (Throwable th) {
                    AdLog.error(LOG_TAG, "init HonorAdImageLoaderManager failed: " + th.getMessage());
                }
            }
            this.serviceApi = new ILocalService(context);
        }
        // Always true, even when no config was available.
        return true;
    }

    /**
     * Both accessors return the field when the holder's supplier is called, not when the holder is
     * built.
     */
    private IPPSServiceApi getServiceApiNoContext() throws InterruptedException {
        return this.serviceApi;
    }

    private IPPSServiceApi getServiceApi() throws InterruptedException {
        return this.serviceApi;
    }

    @Override
    @NonNull
    public PpsStrategy.ApiHolder getApiHolder() {
        if (this.serviceApi == null) {
            Context context = HnAds.get().getContext();
            if (context == null) {
                AdLog.info(LOG_TAG, "getPPSServiceApi context is null");
                // With no context the holder is marked not ready, and its supplier yields whatever
                // the field holds when called, which stays null until init succeeds.
                return new PpsStrategy.ApiHolder(() -> getServiceApiNoContext(), false);
            }
            init(context);
        }
        return new PpsStrategy.ApiHolder(() -> getServiceApi(), true);
    }

    @Override
    public boolean isReady() {
        return this.serviceApi != null;
    }

    @Override
    public void setInitCallback(PpsStrategy.InitCallback initCallback) {
        if (initCallback != null) {
            // Invoked synchronously on the caller's thread, whether or not init has run.
            initCallback.onInitialized(this);
        }
    }
}
