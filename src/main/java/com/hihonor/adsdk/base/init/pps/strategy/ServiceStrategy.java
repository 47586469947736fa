/*
 * Reaches the ads service by binding to it, using BaseStrategy's state handling and a
 * PpsServiceConnection whose three callbacks are wired to this instance. A connection moves the
 * state to 3 and posts a report of recorded connection events. A lost binder marks the state
 * failed and rebinds immediately. The init callback runs once the interface is obtained.
 */
package com.hihonor.adsdk.base.init.pps.strategy;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.init.pps.ConnectRecord;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.mms.ads.ipc.IPPSServiceApi;

public class ServiceStrategy extends BaseStrategy {
    private InitCallback initCallback;
    private PpsServiceConnection connection;

    public ServiceStrategy() {
        this.connection = new PpsServiceConnection(ServiceStrategy.this::onConnectionLost,
                ServiceStrategy.this::onBinderConnected, ServiceStrategy.this::onApiReady);
    }

    private IPPSServiceApi awaitApi() throws InterruptedException {
        return this.connection.awaitServiceApi();
    }

    private void onConnectionLost() {
        setInitState(4);
        // Calling init directly bypasses the retry wait in shouldReInit; state 4 lets init bind
        // again.
        init(this.context);
    }

    private void onBinderConnected() {
        setInitState(3);
        TaskExecutor.post(ConnectRecord::reportRecords);
    }

    private void onApiReady() {
        AdLog.info(getLogTag(), "on get ads api");
        InitCallback initCallback = this.initCallback;
        if (initCallback != null) {
            initCallback.onInitialized(this);
        }
    }

    @Override
    public boolean isReady() {
        IInterface serviceApi = this.connection.getServiceApi();
        if (serviceApi == null) {
            return false;
        }
        IBinder asBinder = serviceApi.asBinder();
        // Ready only while the kept interface's binder is alive, which is stricter than the init
        // state.
        return asBinder != null && asBinder.isBinderAlive();
    }

    @Override
    @NonNull
    public ApiHolder getApiHolder() {
        // checkInit may start a rebind, and its result becomes the holder's ready flag; getApi on
        // the holder blocks in awaitServiceApi until a binder arrives.
        boolean checkInit = checkInit();
        return new ApiHolder(() -> awaitApi(), checkInit);
    }

    // After a failed bind, retries only once the growing shared interval has passed
    @Override
    public boolean shouldReInit() {
        if (this.initState == 4) {
            // Starting from 2000 ms, the first retry needs more than 2000 ms since the last
            // attempt; the interval then becomes 4000 ms, then 6000 ms, and so on.
            if (System.currentTimeMillis() - this.initTimeMs > retryIntervalMs) {
                retryIntervalMs += RETRY_INTERVAL_MS;
                return true;
            }
            return false;
        } else if (this.initState == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean bindService(Context context) {
        return PpsServiceInitializer.initPPSService(context, this.connection);
    }

    @Override
    public void setInitCallback(InitCallback initCallback) {
        // The callback is only stored here and runs later from onApiReady, once the interface is
        // created.
        this.initCallback = initCallback;
    }

    @Override
    public String getLogTag() {
        return "ServiceStrategy";
    }
}
