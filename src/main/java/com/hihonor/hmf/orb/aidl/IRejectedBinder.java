/*
 * Defines a binder interface with one blocking call that returns an int code from another process,
 * with Stub as the receiving side and Proxy2 as the calling side. asInterface gives back the local
 * object when one is registered in this process and otherwise wraps the binder in Proxy2.
 * Proxy2.getCode sends the interface token and waits; Stub.onTransact checks the token, writes a
 * no-exception header and then the int, and the proxy reads those two back in that order.
 */
package com.hihonor.hmf.orb.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IRejectedBinder
 *
 */
public interface IRejectedBinder extends android.os.IInterface {
    /**
     * getCode
     *
     * @return code
     * @throws RemoteException
     */
    public int getCode() throws RemoteException;

    abstract class Stub extends android.os.Binder implements IRejectedBinder {
        private static final String DESCRIPTOR = "com.hihonor.hmf.orb.aidl.IRejectedBinder";

        public static final int TRANSACTION_getCode = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.hmf.orb.aidl.IRejectedBinder interface,
         * generating a proxy if needed.
         */
        public static IRejectedBinder asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }

            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            // Same-process binder: getCode is called directly with no parceling.
            if (iin != null && (iin instanceof IRejectedBinder)) {
                return ((IRejectedBinder) iin);
            }

            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * onTransact
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_getCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCode();
                    // The header must come before the result, because Proxy2 reads it with
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy2 implements IRejectedBinder {
            private IBinder remote;

            public Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * getCode
             *
             * @return code
             * @throws RemoteException
             */
            @Override
            public int getCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int _result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that returns only after the remote
                    // onTransact has filled reply.
                    this.remote.transact(Stub.TRANSACTION_getCode, data, reply, 0);
                    // Rethrows an exception the remote side wrote into reply instead of reading
                    // its bytes as the code.
                    reply.readException();
                    _result = reply.readInt();
                } finally {
                    // Both parcels are recycled even when transact or readException throws;
                    // _result is returned only on success.
                    reply.recycle();
                    data.recycle();
                }

                return _result;
            }
        }
    }
}
