/*
 * Defines a Binder contract of three calls, sendCmd, getServiceData and registerListener, in the
 * usual AIDL layout. Proxy writes each call's arguments into a Parcel and sends them over a remote
 * IBinder. Stub.onTransact reads them back in the same order and calls the abstract methods of the
 * receiving object. asInterface returns the object attached in this process when there is one, and
 * otherwise wraps the binder in a Proxy. When a remote transact returns false, the Proxy falls
 * back to a process-wide default implementation, which can be set at most once.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPPSServiceApi extends IInterface {
    Bundle getServiceData(String key, Bundle bundle) throws RemoteException;

    void registerListener(String cmd, AdsListener adsListener, SdkController sdkController, IHnCustomController iHnCustomController) throws RemoteException;

    void sendCmd(String cmd, Bundle bundle, RemoteCallResultCallback remoteCallResultCallback) throws RemoteException;

    /**
     * No-op implementation: the void calls do nothing, and asBinder and getServiceData return
     * null, so it can stand where an IPPSServiceApi is required but there is no remote side.
     */
    public static class Default implements IPPSServiceApi {
        @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
        public void registerListener(String cmd, AdsListener adsListener, SdkController sdkController, IHnCustomController iHnCustomController) throws RemoteException {
        }

        @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
        public void sendCmd(String cmd, Bundle bundle, RemoteCallResultCallback remoteCallResultCallback) throws RemoteException {
        }

        @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
        public Bundle getServiceData(String key, Bundle bundle) throws RemoteException {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IPPSServiceApi {
        private static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.IPPSServiceApi";
        /**
         * Transaction codes must agree on both ends, since Proxy sends them and onTransact
         * dispatches on them; renumbering breaks calls between processes that hold different
         * copies of this interface.
         */
        public static final int TRANSACTION_getServiceData = 2;
        public static final int TRANSACTION_registerListener = 3;
        public static final int TRANSACTION_sendCmd = 1;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * hand it back directly inside the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process it returns the
         * attached object itself, so calls skip parceling; otherwise it returns a new Proxy around
         * the binder.
         */
        public static IPPSServiceApi asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IPPSServiceApi)) {
                return new Proxy(iBinder);
            }
            return (IPPSServiceApi) queryLocalInterface;
        }

        public static IPPSServiceApi getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Throws once a default is already set, even if the new argument is null; a null argument
         * with nothing set just returns false.
         */
        public static boolean setDefaultImpl(IPPSServiceApi iPPSServiceApi) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iPPSServiceApi == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iPPSServiceApi;
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatch runs through nested checks: sendCmd (1), then getServiceData (2), then
            // registerListener (3), then INTERFACE_TRANSACTION, which replies with the descriptor;
            // any other code goes to Binder. Each handled call starts with enforceInterface, which
            // checks the token the Proxy wrote with writeInterfaceToken.
            if (code != TRANSACTION_sendCmd) {
                if (code != TRANSACTION_getServiceData) {
                    if (code != TRANSACTION_registerListener) {
                        if (code != INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy writes them: the command string,
                    // then three binders, each turned back into an interface by its own
                    // Stub.asInterface. No writeNoException follows, because the Proxy sends this
                    // call one-way with no reply parcel.
                    registerListener(data.readString(), AdsListener.Stub.asInterface(data.readStrongBinder()), SdkController.Stub.asInterface(data.readStrongBinder()), IHnCustomController.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // An int marker comes before the optional Bundle: 0 means null, and any other
                // value means a Bundle follows, matching how the Proxy writes it.
                Bundle serviceData = getServiceData(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                // The result uses the same marker: 1 followed by the Bundle, or 0 for null.
                if (serviceData != null) {
                    reply.writeInt(1);
                    serviceData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            sendCmd(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, RemoteCallResultCallback.Stub.asInterface(data.readStrongBinder()));
            // sendCmd has no return value, so the reply only carries the no-exception status that
            // the Proxy checks with readException; results come back through the callback binder.
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IPPSServiceApi {
            private IBinder mRemote;
            /**
             * Static, so the fallback is shared by every Proxy in the process; it is set through
             * Stub.setDefaultImpl.
             */
            public static IPPSServiceApi sDefaultImpl;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
            public void sendCmd(String cmd, Bundle bundle, RemoteCallResultCallback remoteCallResultCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(cmd);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(remoteCallResultCallback != null ? remoteCallResultCallback.asBinder() : null);
                    // Falls back to the default only when transact returns false and a default is
                    // set; otherwise readException rethrows any exception the remote side wrote
                    // into the reply.
                    if (this.mRemote.transact(Stub.TRANSACTION_sendCmd, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().sendCmd(cmd, bundle, remoteCallResultCallback);
                    }
                } finally {
                    // Pooled Parcels are released in finally, so they go back even when the call
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
            public Bundle getServiceData(String key, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(key);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_getServiceData, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Reads the marker written by onTransact: non-zero means a Bundle follows,
                        // and 0 means the remote returned null.
                        return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                    }
                    return Stub.getDefaultImpl().getServiceData(key, bundle);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
            public void registerListener(String cmd, AdsListener adsListener, SdkController sdkController, IHnCustomController iHnCustomController) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(cmd);
                    // A null listener or controller is written as a null binder, which the Stub
                    // side turns back into null.
                    data.writeStrongBinder(adsListener != null ? adsListener.asBinder() : null);
                    data.writeStrongBinder(sdkController != null ? sdkController.asBinder() : null);
                    data.writeStrongBinder(iHnCustomController != null ? iHnCustomController.asBinder() : null);
                    // FLAG_ONEWAY makes the call one-way: there is no reply parcel, remote exceptions
                    // are not reported back, and the call does not wait for the remote method.
                    if (this.mRemote.transact(Stub.TRANSACTION_registerListener, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().registerListener(cmd, adsListener, sdkController, iHnCustomController);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
