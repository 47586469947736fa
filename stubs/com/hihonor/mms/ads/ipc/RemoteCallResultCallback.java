// Stand-in for the ad SDK's binder callback of a command's result (code, message, data). Only an object
// in this process can be reached through it (no remote proxy): the ads kit app is not here.
package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallResultCallback extends IInterface {
    void onResult(String code, String msg, Bundle data) throws RemoteException;

    class Default implements RemoteCallResultCallback {
        @Override
        public void onResult(String code, String msg, Bundle data) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements RemoteCallResultCallback {
        private static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.RemoteCallResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteCallResultCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteCallResultCallback ? (RemoteCallResultCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
