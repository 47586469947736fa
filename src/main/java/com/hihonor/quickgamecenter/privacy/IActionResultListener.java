/*
 * Binder callback contract for reporting whether an action succeeded or failed, with an error code
 * and message on failure. A receiver extends Stub and implements both methods. Stub.onTransact
 * decodes incoming transactions and dispatches to them. A caller obtains an instance through
 * Stub.asInterface. In the same process this returns the local object directly; otherwise it
 * returns a Proxy that marshals each call into a Parcel and sends it over the IBinder. Default is
 * a no-op implementation. Stub.setDefaultImpl can register a fallback that Proxy calls when the
 * remote side does not handle a transaction.
 */
package com.hihonor.quickgamecenter.privacy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActionResultListener extends IInterface {
    public void onActionSuccess() throws RemoteException;

    public void onActionFailure(int errCode, String errMessage) throws RemoteException;

    /**
     * No-op implementation. asBinder returns null, so it cannot be sent across processes.
     */
    class Default implements IActionResultListener {
        public IBinder asBinder() {
            return null;
        }

        public void onActionSuccess() throws RemoteException { }

        public void onActionFailure(int errCode, String errMessage) throws RemoteException { }
    }

    abstract class Stub extends Binder implements IActionResultListener {
        private static final String DESCRIPTOR = "com.hihonor.quickgamecenter.privacy.IActionResultListener";
        /**
         * These codes must match both the switch in onTransact and the codes Proxy passes to
         * transact.
         */
        public static final int TRANSACTION_onActionFailure = 2;

        public static final int TRANSACTION_onActionSuccess = 1;

        public Stub() {
            attachInterface(this, "com.hihonor.quickgamecenter.privacy.IActionResultListener");
        }

        /**
         * Returns the local object when the binder lives in this process and implements the
         * interface. Otherwise it wraps the binder in a new Proxy. Null input returns null.
         */
        public static IActionResultListener asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface("com.hihonor.quickgamecenter.privacy.IActionResultListener");
            if (iInterface != null && iInterface instanceof IActionResultListener)
                return (IActionResultListener)iInterface;
            return new Proxy(obj);
        }

        public static IActionResultListener getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        /**
         * Can be set only once; a second call throws even if given null first. A null impl on the
         * first call returns false and leaves nothing registered.
         */
        public static boolean setDefaultImpl(IActionResultListener impl) {
            if (Proxy.defaultImpl != null)
                throw new IllegalStateException("setDefaultImpl() called twice");
            if (impl != null) {
                Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 calls onActionSuccess. Code 2 reads an int, then a string, in the order Proxy
         * writes them, and calls onActionFailure. 1598968902 is IBinder.INTERFACE_TRANSACTION,
         * answered with the descriptor. Every other code goes to Binder's default handling.
         * enforceInterface rejects a parcel without the matching interface token.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 1598968902)
                        return super.onTransact(code, data, reply, flags);
                    reply.writeString("com.hihonor.quickgamecenter.privacy.IActionResultListener");
                    return true;
                }
                data.enforceInterface("com.hihonor.quickgamecenter.privacy.IActionResultListener");
                onActionFailure(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.hihonor.quickgamecenter.privacy.IActionResultListener");
            onActionSuccess();
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IActionResultListener {
            /**
             * Shared static fallback, set through Stub.setDefaultImpl and used by every Proxy
             * instance.
             */
            public static IActionResultListener defaultImpl;

            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.hihonor.quickgamecenter.privacy.IActionResultListener";
            }

            public void onActionFailure(int errCode, String errMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.quickgamecenter.privacy.IActionResultListener");
                    _data.writeInt(errCode);
                    _data.writeString(errMessage);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default impl is registered, does the call go to that
                    // local fallback. Otherwise readException rethrows any exception the remote
                    // side wrote. Both parcels are recycled in the finally block on every path.
                    if (!this.remote.transact(2, _data, _reply, 0) && IActionResultListener.Stub.getDefaultImpl() != null) {
                        IActionResultListener.Stub.getDefaultImpl().onActionFailure(errCode, errMessage);
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onActionSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.quickgamecenter.privacy.IActionResultListener");
                    // Same flow as onActionFailure, but the parcel carries only the interface
                    // token and no arguments.
                    if (!this.remote.transact(1, _data, _reply, 0) && IActionResultListener.Stub.getDefaultImpl() != null) {
                        IActionResultListener.Stub.getDefaultImpl().onActionSuccess();
                        return;
                    }
                    _reply.readException();
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
