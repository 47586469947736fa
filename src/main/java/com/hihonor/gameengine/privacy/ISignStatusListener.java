/*
 * Binder callback that reports a sign status across processes: unsigned, basic signed, full
 * signed, or an error with an int code and a message. Stub is the receiving side, whose onTransact
 * maps each incoming transaction code to one of the four methods. Proxy2 is the sending side,
 * writing the interface token and any arguments to a Parcel and transacting them over the remote
 * IBinder. asInterface returns the Stub registered in the same process, or wraps the binder in a
 * Proxy2 otherwise. A static fallback set through setDefaultImpl is used by Proxy2 when the remote
 * reports a code as unhandled.
 */
package com.hihonor.gameengine.privacy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISignStatusListener extends IInterface {
    void onUnsignedStatus() throws RemoteException;

    void onBasicSignedStatus() throws RemoteException;

    void onFullSignedStatus() throws RemoteException;

    void onErrorStatus(int errCode, String errMessage) throws RemoteException;

    /**
     * No-op implementation of all four callbacks; asBinder returns null, so it fits as the
     * fallback given to setDefaultImpl.
     */
    class Default implements ISignStatusListener {
        @Override
        public void onUnsignedStatus() throws RemoteException {
        }

        @Override
        public void onBasicSignedStatus() throws RemoteException {
        }

        @Override
        public void onFullSignedStatus() throws RemoteException {
        }

        @Override
        public void onErrorStatus(int errCode, String errMessage) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * A subclass implements the four status methods; the constructor's attachInterface makes the
     * object findable by asInterface within its own process.
     */
    abstract class Stub extends Binder implements ISignStatusListener {
        private static final String DESCRIPTOR = "com.hihonor.gameengine.privacy.ISignStatusListener";
        /**
         * Codes 0 to 3 above FIRST_CALL_TRANSACTION in the order unsigned, basic, full, error;
         * onTransact and Proxy2 both use these constants, so both ends must share the same values.
         */
        public static final int TRANSACTION_onUnsignedStatus = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_onBasicSignedStatus = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_onFullSignedStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_onErrorStatus = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.gameengine.privacy.ISignStatusListener interface,
         * generating a proxy.
         */
        public static ISignStatusListener asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR only within its own
            // process; across processes it is null and a Proxy2 is created.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISignStatusListener) {
                return (ISignStatusListener) iin;
            }
            return new ISignStatusListener.Stub.Proxy2(obj);
        }

        /**
         * Returns the default implementation if the user-specified interface
         * implementation is null.
         */
        public static ISignStatusListener getDefaultImpl() {
            return Proxy2.sDefaultImpl;
        }

        /**
         * Sets the default implementation of {@link ISignStatusListener}.
         * <p>
         * Certain methods may completely override the default implementation. If a method
         * has a return type, the default implementation should return a default value
         * that is appropriate for your interface's consumers.
         */
        public static boolean setDefaultImpl(ISignStatusListener impl) {
            // The fallback can be set once: null returns false and leaves it unset, and any call
            // after a non-null value is stored throws.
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
                // Answers a descriptor query without calling any of the four methods.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onUnsignedStatus: {
                    // Throws if the caller's interface token is not DESCRIPTOR, so only calls
                    // written for this interface reach the method.
                    data.enforceInterface(DESCRIPTOR);
                    this.onUnsignedStatus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBasicSignedStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onBasicSignedStatus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFullSignedStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onFullSignedStatus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onErrorStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order Proxy2.onErrorStatus writes them, int then string;
                    // changing one side alone misreads the call.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onErrorStatus(_arg0, _arg1);
                    // Writing no exception lets the proxy's readException return normally.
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

        public static class Proxy2 implements ISignStatusListener {
            /**
             * Static, so one fallback is shared by every Proxy2 in the process.
             */
            public static ISignStatusListener sDefaultImpl;
            /**
             * Binder of the remote listener; asBinder returns it, so the proxy can be sent on or
             * compared by binder.
             */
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
            public void onUnsignedStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking call that waits for the reply. A false result means
                    // the remote did not handle the code; only then, and only if a fallback is
                    // set, the fallback runs locally and the reply is not read.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUnsignedStatus, _data, _reply, 0);
                    if (!_status && ISignStatusListener.Stub.getDefaultImpl() != null) {
                        ISignStatusListener.Stub.getDefaultImpl().onUnsignedStatus();
                        return;
                    }
                    // Rethrows an exception the remote side wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // Runs on every exit, including the early fallback return, so both parcels
                    // from Parcel.obtain go back to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBasicSignedStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same send path as onUnsignedStatus with its own code; nothing is written
                    // after the token.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBasicSignedStatus, _data, _reply, 0);
                    if (!_status && ISignStatusListener.Stub.getDefaultImpl() != null) {
                        ISignStatusListener.Stub.getDefaultImpl().onBasicSignedStatus();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFullSignedStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same send path again with the full-signed code and no arguments after the
                    // token.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onFullSignedStatus, _data, _reply, 0);
                    if (!_status && ISignStatusListener.Stub.getDefaultImpl() != null) {
                        ISignStatusListener.Stub.getDefaultImpl().onFullSignedStatus();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onErrorStatus(int errCode, String errMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written int then string, the order onTransact reads them back.
                    _data.writeInt(errCode);
                    _data.writeString(errMessage);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onErrorStatus, _data, _reply, 0);
                    if (!_status && ISignStatusListener.Stub.getDefaultImpl() != null) {
                        // The fallback receives the same code and message that were written to the
                        // parcel.
                        ISignStatusListener.Stub.getDefaultImpl().onErrorStatus(errCode, errMessage);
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
