// Stand-in for the binder interface of the fold-screen tips service of the Honor system server
// (device framework, not on the JVM). Only a service in this process can be reached: asInterface
// gives the local object behind a binder, and null for any other binder (no remote proxy here).
package com.hihonor.foldscreen;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IExtScreenNotSupportService extends IInterface {
    String DESCRIPTOR = "com.hihonor.foldscreen.IExtScreenNotSupportService";

    void show(Bundle bundle, IExtScreenNotSupportListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IExtScreenNotSupportService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IExtScreenNotSupportService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IExtScreenNotSupportService ? (IExtScreenNotSupportService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
