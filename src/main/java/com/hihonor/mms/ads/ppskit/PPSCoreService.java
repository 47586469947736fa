/*
 * Android bound service that hands clients the binder of an IPPSService. onCreate builds that
 * object and runs SdkInitializer before any bind. Each onBind prepares the environment from the
 * application context and returns the binder. onUnbind calls LiteSdkClient.Companion.closeAll(),
 * and onDestroy passes teardown to the service object; the other callbacks only log and defer to
 * the platform.
 */
package com.hihonor.mms.ads.ppskit;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ppskit.base.utils.SdkInitializer;
import com.hihonor.mms.ads.ppskit.litesdk.LiteSdkClient;
import com.hihonor.mms.ads.ppskit.init.PPSCoreServiceInit;
import com.hihonor.mms.ads.ppskit.service.api.IPPSService;

/**
 * PPSCoreService.
 */
@Keep
public class PPSCoreService extends Service {
    /**
     * TAG.
     */
    private static final String TAG = "PPSCoreService";

    /**
     * mPpsService.
     */
    private IPPSService mPpsService;

    /**
     * onBind.
     * @param intent intent
     * @return IBinder
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        AdLog.info(TAG, "onBind()");
        // Runs on every bind, not once; mPpsService is already set because Android calls onCreate
        // before onBind.
        PPSCoreServiceInit.initEnv(getApplicationContext());
        return mPpsService.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPpsService = new IPPSService();
        SdkInitializer.initialize();
        AdLog.info(TAG, "onCreate()");
    }

    /**
     * onDestroy
     */
    @Override
    public void onDestroy() {
        // The service object is torn down before the platform's own teardown.
        mPpsService.onServiceDestroy();
        super.onDestroy();
    }


    /**
     * onRebind
     * @param intent intent
     */
    @Override
    public void onRebind(Intent intent) {
        AdLog.info(TAG, "onRebind:");
        super.onRebind(intent);
    }

    /**
     * onStartCommand
     * @param intent intent
     * @param flags flags
     * @param startId startId
     * @return onStartCommand result
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdLog.info(TAG, "onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * onUnbind
     * @param intent intent
     * @return onUnbind result
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Android calls this once all clients have disconnected; returning super's result keeps
        // the platform default.
        LiteSdkClient.Companion.closeAll();
        AdLog.info(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    /**
     * unbindService
     * @param conn conn
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        // This is the Context method for this service's own outgoing bindings, not a callback for
        // clients unbinding from it.
        AdLog.info(TAG, "unbindService()");
        super.unbindService(conn);
    }
}
