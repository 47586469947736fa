// Stand-in for the ad SDK's binder through which the ads kit app sends events to the SDK. Only an object
// in this process can be reached through it (no remote proxy): the ads kit app is not here.
package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface SdkController extends IInterface {
    void onSdkEvent(int type, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements SdkController {
        private static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.SdkController";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static SdkController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof SdkController ? (SdkController) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
