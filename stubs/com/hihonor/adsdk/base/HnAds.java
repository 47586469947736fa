// Stand-in for the Honor ad SDK's entry point HnAds: holds the app context and the config given at init,
// tracks the app's activities, and hands out the ad manager (visit source, cached ad counts). Loads are
// answered by the local ad source (com.hihonor.adsdk.base.middleware.LocalAdSource).
package com.hihonor.adsdk.base;

import android.app.Application;
import android.content.Context;

import com.hihonor.adsdk.base.cache.AdResponseCache;
import com.hihonor.adsdk.base.init.HnAdConfig;

public final class HnAds {
    private static final HnAds INSTANCE = new HnAds();
    private final AdManager adManager = new AdManager();
    private volatile Context context;
    private volatile HnAdConfig config;
    private volatile boolean initialized;
    private boolean lifecycleRegistered;

    private HnAds() {
    }

    public static HnAds get() {
        return INSTANCE;
    }

    public synchronized void init(Context context, HnAdConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = app;
        this.config = config;
        if (app instanceof Application) {
            initActivityLifecycle((Application) app);
        }
        initialized = true;
    }

    public synchronized void initActivityLifecycle(Application application) {
        if (!lifecycleRegistered) {
            ActivityTracker.getInstance().register(application);
            lifecycleRegistered = true;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public HnAdConfig getCfg() {
        return config;
    }

    public void updateConfig(HnAdConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public AdManager getAdManager() {
        return adManager;
    }

    /** The ad manager of the SDK: the package the user came from, and pre-cached ads per unit. */
    public static final class AdManager {
        private volatile String visitSource;

        public void startSource(String packageName) {
            this.visitSource = packageName;
        }

        public String getVisitSource() {
            return visitSource;
        }

        public int getAdCacheCount(String adUnitId) {
            return AdResponseCache.count(adUnitId);
        }
    }
}
