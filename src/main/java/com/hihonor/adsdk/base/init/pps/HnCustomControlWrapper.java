/*
 * Binder stub handed to the remote ads service so that it can query the host app's privacy and
 * permission choices and call back into this process. Most methods forward to the
 * HnCustomController from the app config. Location is flattened into a plain double array for the
 * interface, reward events are posted through TaskExecutor, and jump requests go to
 * RouterJumpUtils. Like any binder stub method, these calls arrive on binder threads.
 */
package com.hihonor.adsdk.base.init.pps;

import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.adsdk.base.ActivityTracker;
import com.hihonor.adsdk.base.init.HnCustomController;
import com.hihonor.adsdk.base.init.HnRewardListener;
import com.hihonor.adsdk.base.router.RouterJumpUtils;
import com.hihonor.adsdk.common.task.TaskExecutor;
import com.hihonor.mms.ads.ipc.IHnCustomController;
import com.hihonor.mms.ads.ipc.bean.ResultBean;

public class HnCustomControlWrapper extends IHnCustomController.Stub {
    /**
     * Every permission query dereferences this field, so it must be non-null for those calls to
     * return a value instead of throwing.
     */
    private HnCustomController controller;
    /**
     * May be null; isRegisterReward reports whether it is set.
     */
    private HnRewardListener rewardListener;

    public HnCustomControlWrapper(HnCustomController controller, HnRewardListener rewardListener) {
        this.controller = controller;
        this.rewardListener = rewardListener;
    }

    @Override
    public boolean isCanUseLocation() throws RemoteException {
        return this.controller.isCanUseLocation();
    }

    @Override
    public double[] getLocation() throws RemoteException {
        Location location = this.controller.getLocation();
        // With no location, the service receives null rather than an array.
        if (location == null) {
            return null;
        }
        // Order is latitude then longitude; for example, 39.9 and 116.4 become {39.9, 116.4}.
        return new double[]{location.getLatitude(), location.getLongitude()};
    }

    @Override
    public boolean isCanUsePhoneState() throws RemoteException {
        return this.controller.isCanUsePhoneState();
    }

    @Override
    public String getDevImei() throws RemoteException {
        return this.controller.getDevImei();
    }

    @Override
    public String getDevOaid() throws RemoteException {
        return this.controller.getDevOaid();
    }

    @Override
    public boolean alist() throws RemoteException {
        return this.controller.alist();
    }

    @Override
    public boolean isCanUseWifiState() throws RemoteException {
        return this.controller.isCanUseWifiState();
    }

    @Override
    public boolean isCanUseWriteExternal() throws RemoteException {
        return this.controller.isCanUseWriteExternal();
    }

    @Override
    public boolean isCanGetAllPackages() throws RemoteException {
        return this.controller.isCanGetAllPackages();
    }

    @Override
    public boolean isCanUseAndroidId() throws RemoteException {
        return this.controller.isCanUseAndroidId();
    }

    @Override
    public boolean isCanUseWriteLogToDisk() throws RemoteException {
        return this.controller.isCanUseWriteLogToDisk();
    }

    @Override
    public boolean isRecordTrackReq() throws RemoteException {
        return this.controller.isRecordTrackReq();
    }

    @Override
    public void adsKitFrontChange(boolean onFront) throws RemoteException {
        // The service pushes its foreground state, and ActivityTracker stores it for the rest of
        // the SDK.
        ActivityTracker.getInstance().setAdsKitFront(onFront);
    }

    @Override
    public void onReward(Bundle rewardData) throws RemoteException {
        // The listener runs on a task posted through TaskExecutor, not on the binder thread that
        // delivered the bundle.
        TaskExecutor.postTask(() -> rewardListener.onReward(rewardData));
    }

    @Override
    public boolean isRegisterReward() throws RemoteException {
        return rewardListener != null;
    }

    @Override
    public void jumpActivity(Bundle intentBundle) throws RemoteException {
        // This hands the bundle to reportStartFailure and starts nothing; the variant below calls
        // startRouterJump and returns its ResultBean to the service.
        RouterJumpUtils.reportStartFailure(intentBundle);
    }

    @Override
    public ResultBean jumpActivityWithResult(Bundle intentBundle) throws RemoteException {
        return RouterJumpUtils.startRouterJump(intentBundle);
    }
}
