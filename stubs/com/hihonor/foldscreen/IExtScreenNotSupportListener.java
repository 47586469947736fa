// Stand-in for the callback binder interface of the fold-screen tips service of the Honor system
// server (device framework, not on the JVM): the service tells the app how the tip page ended.
package com.hihonor.foldscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IExtScreenNotSupportListener extends IInterface {
    String DESCRIPTOR = "com.hihonor.foldscreen.IExtScreenNotSupportListener";

    void onScreenDisplayModeChange() throws RemoteException;

    void onPhoneOut() throws RemoteException;

    void onTimeOut() throws RemoteException;

    void onButtonPressed() throws RemoteException;

    void onShowing(boolean isShowing) throws RemoteException;

    void onError() throws RemoteException;

    void onGestureBack() throws RemoteException;

    abstract class Stub extends Binder implements IExtScreenNotSupportListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
