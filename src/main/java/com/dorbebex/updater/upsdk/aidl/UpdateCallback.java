/*
 * Lets one process send an update result code and text to another over Binder, and hand over a
 * callback object. Stub is the receiving side: its constructor attaches it under DESCRIPTOR, and
 * onTransact unpacks each incoming parcel and calls the matching abstract method. Proxy2 is the
 * sending side: it writes the interface token and arguments in the order the stub reads them, then
 * transacts with the same code. asInterface chooses between the two. A process-wide default
 * implementation, which can be set once, takes the call when a transaction returns false.
 */
package com.dorbebex.updater.upsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UpdateCallback extends IInterface
{
    void onUpdateResult(int resultCode, String desc) throws RemoteException;
    void registerCallback(UpdateCallback callback) throws RemoteException;


    /**
     * No-op implementation whose asBinder returns null, so it has no Binder identity to send
     * across processes; it fits as the fallback passed to setDefaultImpl2.
     */
    class DefaultImpl implements UpdateCallback
    {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onUpdateResult(int resultCode, String desc) throws RemoteException {

        }

        @Override
        public void registerCallback(UpdateCallback callback) throws RemoteException {
        }
    }

    abstract class Stub extends Binder implements UpdateCallback
    {
        /**
         * Interface token that the proxy writes and enforceInterface checks on the stub side; it
         * is also the key for queryLocalInterface, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.hihonor.updater.iface.UpdateCallback";
        /**
         * Transaction codes shared by Stub.onTransact and Proxy2; a peer that uses different
         * values would dispatch calls to the wrong method or reject them.
         */
        public static final int TRANSACTION_registerCallback = 1;
        public static final int TRANSACTION_onUpdateResult = 2;

        /**
         * Returns null for a null binder. If the binder was attached in this process under
         * DESCRIPTOR, it returns that object itself, so calls stay direct. Otherwise it returns a
         * new Proxy2 that marshals each call.
         */
        public static UpdateCallback asInterface(IBinder bin)
        {
            if (bin == null)
            {
                return  null;
            }

            IInterface iface = bin.queryLocalInterface(DESCRIPTOR);

            if (iface != null && iface instanceof UpdateCallback)
            {
                return (UpdateCallback) iface;
            }
            else
            {
                return new UpdateCallback.Stub.Proxy2(bin);
            }
        }

        public static UpdateCallback getDefaultImpl() {
            return UpdateCallback.Stub.Proxy2.sDefaultImpl;
        }

        /**
         * A null argument is ignored and returns false. Once a non-null value has been stored, any
         * later call throws IllegalStateException, so the fallback is set at most once per
         * process.
         */
        public static boolean setDefaultImpl2(UpdateCallback impl) {
            if (UpdateCallback.Stub.Proxy2.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            else {
                if (impl != null) {
                    UpdateCallback.Stub.Proxy2.sDefaultImpl = impl;
                    return true;
                }

                return false;
            }
        }

        public Stub()
        {
            // Lets asInterface in this process find this object through queryLocalInterface
            // instead of wrapping it in a proxy.
            attachInterface(this, DESCRIPTOR);
        }
        @Override
        public IBinder asBinder() {
            return this;
        }
        @Override
        public boolean onTransact(int code1, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code1)
            {
                // Answers the framework's descriptor query without checking a token.
                case  INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return  true;
                }
                case TRANSACTION_registerCallback: {
                    // Rejects a parcel whose leading token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null callback; a binder from another process is
                    // wrapped in Proxy2.
                    UpdateCallback _arg01 = asInterface(data.readStrongBinder());
                    this.registerCallback(_arg01);
                    reply.writeNoException();
                    return  true;
                }
                case TRANSACTION_onUpdateResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int before the string, matching the write order in
                    // Proxy2.onUpdateResult.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onUpdateResult(_arg0, _arg1);
                    // Lets the proxy's readException return normally.
                    reply.writeNoException();
                    return  true;
                }
            }
            // Codes other than the three above fall through to Binder's default handling.
            return super.onTransact(code1, data, reply, flags);
        }
        public static class Proxy2 implements UpdateCallback
        {
            private IBinder mRemote;
            /**
             * Fallback shared by every proxy in the process; it is read through
             * Stub.getDefaultImpl.
             */
            public static UpdateCallback sDefaultImpl;
            public Proxy2(IBinder bin)
            {
                this.mRemote = bin;
            }
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            @Override
            public void onUpdateResult(int resultCode, String desc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    _data.writeString(desc);
                    // Flags 0 makes this a blocking call that waits for the reply. If transact
                    // returns false and a fallback is set, the fallback handles the call locally
                    // and the reply is never read.
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_onUpdateResult, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUpdateResult(resultCode, desc);
                        return;
                    }

                    // Rethrows an exception that the remote side wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned on every path,
                    // including after an exception.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(UpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the stub turns back into
                    // null.
                    IBinder _arg0 = callback != null?callback.asBinder():null;
                    _data.writeStrongBinder(_arg0);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    if(!_status && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(callback);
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
