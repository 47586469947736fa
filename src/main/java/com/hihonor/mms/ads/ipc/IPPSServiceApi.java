package com.hihonor.mms.ads.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the ad service. Stub and Proxy must agree on the transaction codes and on
 * the order each argument is written and read. Changing either side alone breaks calls between
 * processes.
 */
public interface IPPSServiceApi extends IInterface {
    Bundle getServiceData(String str, Bundle bundle) throws RemoteException;

    void registerListener(String str, AdsListener adsListener, SdkController sdkController, IHnCustomController iHnCustomController) throws RemoteException;

    void sendCmd(String str, Bundle bundle, RemoteCallResultCallback remoteCallResultCallback) throws RemoteException;

    /**
     * No-op implementation: commands are dropped and getServiceData answers null. asBinder is
     * null, so it cannot be passed over Binder.
     */
    public static class Default implements IPPSServiceApi {
        @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
        public void registerListener(String str, AdsListener adsListener, SdkController sdkController, IHnCustomController iHnCustomController) throws RemoteException {
        }

        @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
        public void sendCmd(String str, Bundle bundle, RemoteCallResultCallback remoteCallResultCallback) throws RemoteException {
        }

        @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
        public Bundle getServiceData(String str, Bundle bundle) throws RemoteException {
            return null;
        }
    }

    public static abstract class Stub extends Binder implements IPPSServiceApi {
        private static final String DESCRIPTOR = "com.hihonor.mms.ads.ipc.IPPSServiceApi";
        /**
         * These codes are part of the wire contract: 1 is sendCmd, 2 is getServiceData, 3 is
         * registerListener. Do not renumber them.
         */
        public static final int TRANSACTION_getServiceData = 2;
        public static final int TRANSACTION_registerListener = 3;
        public static final int TRANSACTION_sendCmd = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when the caller
            // is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when it lives in this process, so
         * no parceling happens. Otherwise it returns a Proxy that marshals each call.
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
         * The default can be set only once; a second call throws even if its argument is null. A
         * null argument on the first call is ignored and returns false.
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
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String str = DESCRIPTOR;
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        // A descriptor query is answered with DESCRIPTOR without checking an
                        // interface token. Unknown codes go to Binder.
                        if (i != 1598968902) {
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        parcel2.writeString(str);
                        return true;
                    }
                    // One-way call: nothing is written to the reply.
                    parcel.enforceInterface(str);
                    registerListener(parcel.readString(), AdsListener.Stub.asInterface(parcel.readStrongBinder()), SdkController.Stub.asInterface(parcel.readStrongBinder()), IHnCustomController.Stub.asInterface(parcel.readStrongBinder()));
                    return true;
                }
                parcel.enforceInterface(str);
                // An int flag comes before each nullable Bundle: 0 means null, anything else means
                // a Bundle follows.
                Bundle serviceData = getServiceData(parcel.readString(), parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                if (serviceData != null) {
                    parcel2.writeInt(1);
                    serviceData.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            }
            parcel.enforceInterface(str);
            sendCmd(parcel.readString(), parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null, RemoteCallResultCallback.Stub.asInterface(parcel.readStrongBinder()));
            parcel2.writeNoException();
            return true;
        }

        /**
         * Client side. Each call writes the interface token first, then the arguments in the order
         * onTransact reads them.
         */
        public static class Proxy implements IPPSServiceApi {
            private IBinder mRemote;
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
            public void sendCmd(String str, Bundle bundle, RemoteCallResultCallback remoteCallResultCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeStrongBinder(remoteCallResultCallback != null ? remoteCallResultCallback.asBinder() : null);
                    // transact returns false when the remote does not handle the code. Only then,
                    // and only if a default implementation was set, is the call run locally
                    // instead.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                    } else {
                        Stub.getDefaultImpl().sendCmd(str, bundle, remoteCallResultCallback);
                    }
                } finally {
                    // The parcels are recycled in finally, so pooled parcels are returned even
                    // when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
            public Bundle getServiceData(String str, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readInt() != 0 ? Bundle.CREATOR.createFromParcel(obtain2) : null;
                    }
                    return Stub.getDefaultImpl().getServiceData(str, bundle);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.hihonor.mms.ads.ipc.IPPSServiceApi
            public void registerListener(String str, AdsListener adsListener, SdkController sdkController, IHnCustomController iHnCustomController) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    obtain.writeString(str);
                    obtain.writeStrongBinder(adsListener != null ? adsListener.asBinder() : null);
                    obtain.writeStrongBinder(sdkController != null ? sdkController.asBinder() : null);
                    obtain.writeStrongBinder(iHnCustomController != null ? iHnCustomController.asBinder() : null);
                    // Flag 1 makes the call one-way: there is no reply parcel, remote exceptions
                    // are not reported back, and the call does not wait for the remote method.
                    if (this.mRemote.transact(3, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().registerListener(str, adsListener, sdkController, iHnCustomController);
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
