/*
 * Defines a Binder callback that delivers an int array of states from one process to another. The
 * Proxy writes the array and blocks on a transaction, and the remote Stub reads the array back and
 * passes it to onBusinessStateResult. asInterface returns the local object for same-process
 * binders and a Proxy otherwise, and Default does nothing.
 */
package com.hihonor.android.telephony.satellite;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISatelliteBusinessStateCallback extends IInterface {
    /**
     * Proxy writes this interface token and Stub checks it on code 1, so both sides must agree on
     * the string.
     */
    public static final String DESCRIPTOR = "com.hihonor.android.telephony.satellite.ISatelliteBusinessStateCallback";

    void onBusinessStateResult(int[] states) throws RemoteException;

    /**
     * Drops every result, and asBinder returns null.
     */
    public static class Default implements ISatelliteBusinessStateCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.android.telephony.satellite.ISatelliteBusinessStateCallback
        public void onBusinessStateResult(int[] states) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements ISatelliteBusinessStateCallback {
        /**
         * This is the only call code, and it is also the lower bound of the token-checked range in
         * onTransact.
         */
        public static final int TRANSACTION_onBusinessStateResult = 1;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, ISatelliteBusinessStateCallback.DESCRIPTOR);
        }

        public static ISatelliteBusinessStateCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(ISatelliteBusinessStateCallback.DESCRIPTOR);
            // Same-process binders yield the implementation directly, and all others are wrapped
            // in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISatelliteBusinessStateCallback)) {
                return new Proxy(iBinder);
            }
            return (ISatelliteBusinessStateCallback) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is checked for the interface token, while the descriptor query code lies
            // above the range and is not checked.
            if (code >= TRANSACTION_onBusinessStateResult && code <= 16777215) {
                data.enforceInterface(ISatelliteBusinessStateCallback.DESCRIPTOR);
            }
            // 1598968902 is INTERFACE_TRANSACTION: reply with the descriptor
            if (code == 1598968902) {
                reply.writeString(ISatelliteBusinessStateCallback.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_onBusinessStateResult) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Rebuilds an array of the sent length, or returns null if the sender passed a
                // null array, so the implementation can receive null.
                int[] states = data.createIntArray();
                data.enforceNoDataAvail();
                onBusinessStateResult(states);
                // This is written only after onBusinessStateResult returns, and that is what
                // releases the blocked sender.
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements ISatelliteBusinessStateCallback {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ISatelliteBusinessStateCallback.DESCRIPTOR;
            }

            @Override // com.hihonor.android.telephony.satellite.ISatelliteBusinessStateCallback
            public void onBusinessStateResult(int[] states) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ISatelliteBusinessStateCallback.DESCRIPTOR);
                    // Writes the length followed by each element, and a null array is written as a
                    // null marker.
                    data.writeIntArray(states);
                    // With flags 0 this waits for the receiver, readException then rethrows any
                    // reported exception, and the finally block recycles both parcels.
                    this.mRemote.transact(Stub.TRANSACTION_onBusinessStateResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
