/*
 * Defines the Binder callback that delivers the outcome of a service request: an int result code
 * plus an optional service binder. The Stub decodes an incoming onResult transaction and calls the
 * local implementation. CallbacksProxy writes the same two values into a Parcel and transacts on
 * the remote binder. asInterface returns the local Stub when the binder is in this process,
 * otherwise a proxy. The parcel order (token, int code, binder) is shared by both sides and must
 * stay in step.
 */
package com.hihonor.hmf.orb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteServiceCallbacks extends IInterface {
    void onResult(int resultCode, IBinder service) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallbacks {
        /**
         * Used both as the interface token checked by enforceInterface and as the lookup key for
         * queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.hihonor.hmf.orb.aidl.IRemoteServiceCallbacks";

        public static final int TRANSACTION_onResult = 1;

        public Stub() {
            // Attaching the descriptor lets asInterface find this object locally and avoid
            // building a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a binder from this process gives the same object, and any
         * other binder gets a CallbacksProxy.
         */
        public static IRemoteServiceCallbacks asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IRemoteServiceCallbacks) {
                return (IRemoteServiceCallbacks) iInterface;
            }
            return new CallbacksProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    // The service binder is passed on as read, possibly null, without being
                    // wrapped in any interface.
                    IBinder iBinder = data.readStrongBinder();
                    this.onResult(resultCode, iBinder);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class CallbacksProxy implements IRemoteServiceCallbacks {
            private IBinder remote;

            public CallbacksProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int resultCode, IBinder service) throws RemoteException {
                // Pooled parcels are recycled in finally, even when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    _data.writeStrongBinder(service);
                    remote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    // Rethrows any exception the receiving side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
