/*
 * Defines a one-method Binder callback that carries a single boolean result from one process to
 * another. Stub is the receiving side: its onTransact unpacks incoming calls into the abstract
 * onRequestResult. Proxy is the sending side: it writes the boolean into a Parcel and blocks on a
 * transaction. asInterface chooses between a local object and a Proxy, and Default does nothing.
 */
package com.hihonor.android.telephony.satellite;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHnSatelliteRequestCallback extends IInterface {
    /**
     * Proxy writes this as the interface token at the start of each call, and Stub checks it, so
     * both sides must use the same string. It is also the key that attachInterface and
     * queryLocalInterface use.
     */
    public static final String DESCRIPTOR = "com.hihonor.android.telephony.satellite.IHnSatelliteRequestCallback";

    void onRequestResult(boolean result) throws RemoteException;

    /**
     * Ignores every result, and asBinder returns null, so no binder stands behind it.
     */
    public static class Default implements IHnSatelliteRequestCallback {
        @Override // com.hihonor.android.telephony.satellite.IHnSatelliteRequestCallback
        public void onRequestResult(boolean result) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IHnSatelliteRequestCallback {
        /**
         * Proxy sends this code and Stub dispatches on it, so changing it on one side only breaks
         * the call.
         */
        public static final int TRANSACTION_onRequestResult = 1;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, IHnSatelliteRequestCallback.DESCRIPTOR);
        }

        public static IHnSatelliteRequestCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IHnSatelliteRequestCallback.DESCRIPTOR);
            // A binder from this process yields the object itself, so calls skip parceling. A
            // remote binder is wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IHnSatelliteRequestCallback)) {
                return new Proxy(iBinder);
            }
            return (IHnSatelliteRequestCallback) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 16777215 must begin with the interface token. The descriptor query
            // code 1598968902 lies above that range and skips the check.
            if (code >= TRANSACTION_onRequestResult && code <= 16777215) {
                data.enforceInterface(IHnSatelliteRequestCallback.DESCRIPTOR);
            }
            // 1598968902 is INTERFACE_TRANSACTION: reply with the descriptor
            if (code == 1598968902) {
                reply.writeString(IHnSatelliteRequestCallback.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_onRequestResult) {
                return super.onTransact(code, data, reply, flags);
            } else {
                boolean readBoolean = data.readBoolean();
                // Rejects the call if bytes remain after the boolean, which catches a sender that
                // wrote more fields than this side reads.
                data.enforceNoDataAvail();
                onRequestResult(readBoolean);
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements IHnSatelliteRequestCallback {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IHnSatelliteRequestCallback.DESCRIPTOR;
            }

            @Override // com.hihonor.android.telephony.satellite.IHnSatelliteRequestCallback
            public void onRequestResult(boolean result) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHnSatelliteRequestCallback.DESCRIPTOR);
                    data.writeBoolean(result);
                    this.mRemote.transact(Stub.TRANSACTION_onRequestResult, data, reply, 0);
                    // With flags 0, transact blocks until onRequestResult returns on the other
                    // side, and readException then rethrows any exception the callee reported. The
                    // finally block recycles both parcels even when transact throws.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
