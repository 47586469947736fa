/*
 * Binder callback that reports the result of an action across processes: success, or failure with
 * an int code and a message. Stub is the receiving side, where a subclass implements the two
 * methods and onTransact unpacks each incoming call onto them. Proxy2 is the sending side, packing
 * the arguments into a Parcel and transacting them over the remote IBinder. asInterface returns
 * the local object when caller and Stub share a process and a Proxy2 otherwise. Both sides must
 * agree on the descriptor, the transaction codes and the argument order.
 */
package com.hihonor.gameengine.privacy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActionResultListener extends IInterface {
    void onActionSuccess() throws RemoteException;

    void onActionFailure(int errCode, String errMessage) throws RemoteException;

    /**
     * No-op implementation whose asBinder returns null, so it is tied to no binder and can serve
     * as the fallback passed to setDefaultImpl.
     */
    class Default implements IActionResultListener {
        @Override
        public void onActionSuccess() throws RemoteException {
        }

        @Override
        public void onActionFailure(int errCode, String errMessage) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IActionResultListener {
        private static final String DESCRIPTOR = "com.hihonor.gameengine.privacy.IActionResultListener";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, 0 for success and 1 for failure; sender
         * and receiver must use the same numbers.
         */
        public static final int TRANSACTION_onActionSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onActionFailure = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it and asInterface can skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.gameengine.privacy.IActionResultListener interface,
         * generating a proxy.
         */
        public static IActionResultListener asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IActionResultListener) {
                return (IActionResultListener) iin;
            }
            return new IActionResultListener.Stub.Proxy2(obj);
        }

        /**
         * Returns the default implementation if the user-specified interface
         * implementation is null.
         */
        public static IActionResultListener getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Sets the default implementation of {@link IActionResultListener}.
         * <p>
         * Certain methods may completely override the default implementation. If a method
         * has a return type, the default implementation should return a default value
         * that is appropriate for your interface's consumers.
         */
        public static boolean setDefaultImpl(IActionResultListener impl) {
            // The fallback is static, shared by the process, and set once: a null argument returns
            // false and leaves it unset, while any call after it is set throws.
            if (Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else {
                if (impl != null) {
                    Proxy2.sDefaultImpl = impl;
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onActionSuccess: {
                    // enforceInterface checks the token written by the proxy and throws if it is
                    // not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.onActionSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onActionFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order Proxy2 writes them, int then string; changing one side
                    // alone misreads the call.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onActionFailure(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy2 implements IActionResultListener {
            public static IActionResultListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onActionSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking call that waits for the reply. A false result means
                    // the remote did not handle the code; only then, and only if a fallback is
                    // set, the call runs on the fallback and the reply is not read.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onActionSuccess, _data, _reply, 0);
                    if (!_status && IActionResultListener.Stub.getDefaultImpl() != null) {
                        IActionResultListener.Stub.getDefaultImpl().onActionSuccess();
                        return;
                    }
                    // Rethrows an exception the remote side wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // Runs on every exit, including the early return, so both parcels from
                    // Parcel.obtain go back to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onActionFailure(int errCode, String errMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errCode);
                    _data.writeString(errMessage);
                    // Same fallback rule as onActionSuccess; the fallback receives the original
                    // code and message.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onActionFailure, _data, _reply, 0);
                    if (!_status && IActionResultListener.Stub.getDefaultImpl() != null) {
                        IActionResultListener.Stub.getDefaultImpl().onActionFailure(errCode, errMessage);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
