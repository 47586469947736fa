/*
 * Defines a Binder callback through which one process pushes satellite service-state and
 * signal-strength objects to another. The sender calls a Proxy, which writes the object as a typed
 * Parcelable and blocks on a transaction. The receiver's Stub.onTransact rebuilds the object
 * through its type's CREATOR and calls the matching method. asInterface picks either a direct
 * local object or a Proxy, and Default ignores both events.
 */
package com.hihonor.android.telephony.satellite;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHnSatelliteStateCallback extends IInterface {
    /**
     * Both transaction codes are checked for this interface token, so sender and receiver must use
     * the same string.
     */
    public static final String DESCRIPTOR = "com.hihonor.android.telephony.satellite.IHnSatelliteStateCallback";

    void onServiceStateChanged(HnSatelliteServiceState hnSatelliteServiceState) throws RemoteException;

    void onSignalStrengthChanged(HnSatelliteSignalStrength hnSatelliteSignalStrength) throws RemoteException;

    /**
     * Ignores both updates, and asBinder returns null, so no binder stands behind it.
     */
    public static class Default implements IHnSatelliteStateCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.android.telephony.satellite.IHnSatelliteStateCallback
        public void onServiceStateChanged(HnSatelliteServiceState hnSatelliteServiceState) throws RemoteException {
        }

        @Override // com.hihonor.android.telephony.satellite.IHnSatelliteStateCallback
        public void onSignalStrengthChanged(HnSatelliteSignalStrength hnSatelliteSignalStrength) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements IHnSatelliteStateCallback {
        /**
         * Each update type has its own code, and the Proxy and Stub must use the same pair of
         * values.
         */
        public static final int TRANSACTION_onServiceStateChanged = 1;
        public static final int TRANSACTION_onSignalStrengthChanged = 2;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Lets queryLocalInterface return this object to callers in the same process.
            attachInterface(this, IHnSatelliteStateCallback.DESCRIPTOR);
        }

        public static IHnSatelliteStateCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IHnSatelliteStateCallback.DESCRIPTOR);
            // Local binders give back the object itself, so updates are delivered without
            // parceling. Remote binders are wrapped in a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IHnSatelliteStateCallback)) {
                return new Proxy(iBinder);
            }
            return (IHnSatelliteStateCallback) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 and 2 fall inside the checked range and must carry the interface token. The
            // descriptor query code lies above that range.
            if (code >= TRANSACTION_onServiceStateChanged && code <= 16777215) {
                data.enforceInterface(IHnSatelliteStateCallback.DESCRIPTOR);
            }
            // 1598968902 is INTERFACE_TRANSACTION: reply with the descriptor
            if (code == 1598968902) {
                reply.writeString(IHnSatelliteStateCallback.DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_onServiceStateChanged) {
                // Returns null if the sender passed null, so onServiceStateChanged can receive
                // null.
                HnSatelliteServiceState hnSatelliteServiceState = data.readTypedObject(HnSatelliteServiceState.CREATOR);
                data.enforceNoDataAvail();
                onServiceStateChanged(hnSatelliteServiceState);
                // This is written after the callback returns, so the sender stays blocked until
                // the update has been handled.
                reply.writeNoException();
                return true;
            } else if (code != TRANSACTION_onSignalStrengthChanged) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // This follows the same pattern as code 1 but decodes with the signal-strength
                // type's CREATOR.
                HnSatelliteSignalStrength hnSatelliteSignalStrength = data.readTypedObject(HnSatelliteSignalStrength.CREATOR);
                data.enforceNoDataAvail();
                onSignalStrengthChanged(hnSatelliteSignalStrength);
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements IHnSatelliteStateCallback {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IHnSatelliteStateCallback.DESCRIPTOR;
            }

            @Override // com.hihonor.android.telephony.satellite.IHnSatelliteStateCallback
            public void onServiceStateChanged(HnSatelliteServiceState hnSatelliteServiceState) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHnSatelliteStateCallback.DESCRIPTOR);
                    data.writeTypedObject(hnSatelliteServiceState, 0);
                    // With flags 0, the sender blocks until the receiver's method returns.
                    this.mRemote.transact(Stub.TRANSACTION_onServiceStateChanged, data, reply, 0);
                    // Rethrows any exception the receiver reported, and the finally block recycles
                    // both parcels either way.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.telephony.satellite.IHnSatelliteStateCallback
            public void onSignalStrengthChanged(HnSatelliteSignalStrength hnSatelliteSignalStrength) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHnSatelliteStateCallback.DESCRIPTOR);
                    data.writeTypedObject(hnSatelliteSignalStrength, 0);
                    this.mRemote.transact(Stub.TRANSACTION_onSignalStrengthChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
