/*
 * Defines a one-method Binder interface and how its call is marshalled. A caller gets an
 * AdsListener from asInterface; a Proxy writes the call into a Parcel and transacts it, and the
 * receiving Stub's onTransact reads the same fields in the same order and calls its own
 * getSdkData. The Bundle argument and the result each travel as a 1/0 presence flag, followed by
 * the Bundle when the flag is 1, so null arrives as null. A process-wide fallback, which can be
 * set only once through setDefaultImpl, answers calls the remote side does not handle, and Default
 * returns null for every call.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface AdsListener extends IInterface {
    Bundle getSdkData(int i, int i2, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements AdsListener {
        private static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.AdsListener";
        public static final int TRANSACTION_getSdkData = 1;

        public static class Proxy implements AdsListener {
            private IBinder mRemote;
            public static AdsListener sDefaultImpl;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public Bundle getSdkData(int i, int i2, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The interface token lets enforceInterface in onTransact reject parcels meant
                    // for another interface.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A false return from transact means the remote did not handle the code; only
                    // then, and only if a fallback was registered, is the call answered locally
                    // with the original arguments.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getSdkData, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getSdkData(i, i2, bundle);
                    }
                    // Rethrows an exception the remote side recorded in the reply; on success it
                    // consumes the no-exception header, so the next int is the presence flag.
                    reply.readException();
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface in the same process return
            // it directly instead of wrapping it in a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static AdsListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A null binder gives null, and a binder whose local interface is an AdsListener is
            // used as it is; any other binder is wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof AdsListener))
                ? new Proxy(iBinder)
                : (AdsListener) queryLocalInterface;
        }

        public static AdsListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(AdsListener adsListener) {
            // Once a fallback is set, every further call throws, even a call with null; before
            // that, null is refused with false and nothing changes.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (adsListener == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = adsListener;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getSdkData) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the two ints are read in the order
                // the Proxy wrote them, then the flag, then the Bundle.
                Bundle sdkData = getSdkData(data.readInt(), data.readInt(),
                    data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                if (sdkData != null) {
                    reply.writeInt(1);
                    sdkData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    class Default implements AdsListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public Bundle getSdkData(int i, int i2, Bundle bundle) throws RemoteException {
            return null;
        }
    }
}
