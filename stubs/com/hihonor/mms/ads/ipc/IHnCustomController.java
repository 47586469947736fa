// Stand-in for the ad SDK's binder through which the ads kit app asks the host app's privacy settings,
// identifiers, rewards and jumps. Only an object in this process can be reached through it (no remote
// proxy): the ads kit app is not here.
package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.mms.ads.ipc.bean.ResultBean;

public interface IHnCustomController extends IInterface {
    boolean isCanUseLocation() throws RemoteException;

    double[] getLocation() throws RemoteException;

    boolean isCanUsePhoneState() throws RemoteException;

    String getDevImei() throws RemoteException;

    String getDevOaid() throws RemoteException;

    boolean alist() throws RemoteException;

    boolean isCanUseWifiState() throws RemoteException;

    boolean isCanUseWriteExternal() throws RemoteException;

    boolean isCanGetAllPackages() throws RemoteException;

    boolean isCanUseAndroidId() throws RemoteException;

    boolean isCanUseWriteLogToDisk() throws RemoteException;

    boolean isRecordTrackReq() throws RemoteException;

    void adsKitFrontChange(boolean onFront) throws RemoteException;

    void onReward(Bundle rewardData) throws RemoteException;

    boolean isRegisterReward() throws RemoteException;

    void jumpActivity(Bundle intentBundle) throws RemoteException;

    ResultBean jumpActivityWithResult(Bundle intentBundle) throws RemoteException;

    abstract class Stub extends Binder implements IHnCustomController {
        private static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.IHnCustomController";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHnCustomController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHnCustomController ? (IHnCustomController) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
