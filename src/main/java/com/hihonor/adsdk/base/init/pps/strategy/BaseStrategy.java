/*
 * Provides the shared lifecycle for strategies that bind a service. init records the context,
 * attempts the bind, and moves the state through 1 to either 2 on success or 4 on failure.
 * checkInit repeats init whenever shouldReInit allows it. Methods that change the state are
 * synchronized on the instance.
 */
package com.hihonor.adsdk.base.init.pps.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.pps.ConnectRecord;
import com.hihonor.adsdk.common.log.AdLog;

public abstract class BaseStrategy implements PpsStrategy {
    public static final long RETRY_INTERVAL_MS = 2000;
    public static final int STATE_BINDING = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_READY = 2;
    public Context context;
    public volatile int initState = 0;
    public long initTimeMs = 0;

    /**
     * Static, so the retry spacing is shared by every instance; subclasses may grow it between
     * retries.
     */
    public static long retryIntervalMs = RETRY_INTERVAL_MS;

    public abstract boolean bindService(Context context);

    public abstract String getLogTag();

    public synchronized boolean init(@NonNull Context context) {
        AdLog.info(getLogTag(), "initState: " + this.initState);
        // States 1, 2 and 3 count as an attempt in progress or done, so repeated calls return true
        // without binding again.
        if (this.initState == 1 || this.initState == 3 || this.initState == 2) {
            return true;
        }
        this.context = context;
        setInitState(1);
        boolean bindService = bindService(context);
        // The time is stamped after every attempt, success or not, and retry spacing is measured
        // from it.
        this.initTimeMs = System.currentTimeMillis();
        if (!bindService) {
            ConnectRecord.recordConnectFail("bind_error");
        }
        setInitState(!bindService ? 4 : 2);
        return bindService;
    }

    public synchronized boolean checkInit() {
        if (shouldReInit()) {
            AdLog.info(getLogTag(), "checkInit reInit");
            Context context = HnAds.get().getContext();
            if (context == null) {
                AdLog.info(getLogTag(), "checkInit context is null");
                return false;
            }
            return init(context);
        }
        // When no re-init is due, only the failed state 4 reports false, so a failed strategy
        // still inside its retry wait returns false.
        return this.initState != 4;
    }

    public boolean shouldReInit() {
        return this.initState == 4 || this.initState == 0;
    }

    public synchronized void setInitState(int initState) {
        AdLog.info(getLogTag(), "updateInitState: " + initState);
        this.initState = initState;
    }
}
