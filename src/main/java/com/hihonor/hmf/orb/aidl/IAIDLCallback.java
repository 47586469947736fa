/*
 * Defines a one-method binder interface that passes a DataBuffer from one process to another, with
 * Stub as the receiving side and Proxy2 as the sending side. asInterface hands back the local
 * object when the binder lives in this process and otherwise wraps it in Proxy2. Proxy2.call
 * writes the interface token, a presence flag and the buffer, then sends without waiting;
 * Stub.onTransact checks the token, reads the flag and buffer in the same order and passes the
 * buffer to call. Both sides must agree on DESCRIPTOR and on the transaction code.
 */
package com.hihonor.hmf.orb.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.hmf.orb.aidl.communicate.DataBuffer;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

/**
 * aidl callback
 *
 */
public interface IAIDLCallback extends android.os.IInterface {

    /**
     * callback
     *
     * @param buffer DataBuffer
     * @throws RemoteException
     */
    public void call(DataBuffer buffer) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IAIDLCallback {

        /**
         * Interface token written by the proxy and checked by enforceInterface on the receiving
         * side, so it must be identical on both ends.
         */
        private static final String DESCRIPTOR = "com.hihonor.hmf.orb.aidl.IAIDLCallback";

        /**
         * The only transaction code this interface defines; any other code falls through to the
         * default Binder handling.
         */
        public static final int TRANSACTION_call = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it in the same process and skips the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.hmf.orb.aidl.IAIDLCallback interface,
         * generating a proxy if needed.
         */
        public static IAIDLCallback asInterface(android.os.IBinder obj) {

            if (obj == null) {
                return null;
            }

            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            // Same-process binder: the object is returned directly, so call runs as a plain method
            // call with no parceling.
            if (iin != null && (iin instanceof IAIDLCallback)) {
                return ((IAIDLCallback) iin);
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
                    // Answers the Binder descriptor query so a caller can check which interface
                    // this object implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_call: {
                    data.enforceInterface(DESCRIPTOR);
                    DataBuffer _arg0;

                    // Reads the presence flag written by Proxy2.call: 1 means a parcelled
                    // DataBuffer follows, 0 means null was sent.
                    if ((0 != data.readInt())) {
                        _arg0 = DataBuffer.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    // No reply is written, matching the one-way send of the proxy, which passes no
                    // reply parcel.
                    this.call(_arg0);
                    return true;
                }

                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @NBSInstrumented
        public static class Proxy2 implements IAIDLCallback {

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
             * callback, sent one-way
             *
             * @param buff DataBuffer
             * @throws RemoteException
             */
            @Override
            public void call(DataBuffer buff) throws RemoteException {
                // Opens an instrumentation hook around this call; the finally block closes it even
                // when transact throws.
                NBSRunnableInstrumentation.preRunMethod(this);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    // The flag goes in before the buffer so the stub knows whether to read one;
                    // this order must match onTransact.
                    if ((buff != null)) {
                        data.writeInt(1);
                        buff.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Flag 1 is FLAG_ONEWAY, so transact returns without waiting for the remote
                    // call to run, and no reply parcel is passed.
                    this.remote.transact(Stub.TRANSACTION_call, data, null, 1);
                } finally {
                    data.recycle();
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            }
        }
    }

}
