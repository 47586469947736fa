/*
 * Defines the Binder interface through which results are delivered to a game client: callback
 * carries a requestKey, an id and a data string, and callbacks carries a requestKey, an int code
 * and an optional Bundle. Stub is the receiving side; onTransact checks the interface token, reads
 * arguments in the same order GameClientProxy writes them and dispatches to the abstract methods.
 * asInterface returns the local Stub in the same process and otherwise wraps the binder in a
 * proxy. Both proxy calls are synchronous and rethrow exceptions reported by the remote side; when
 * transact returns false they fall back to a default implementation that can be registered once.
 */
package com.hihonor.gameengine.sdk.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 游戏客户端API接口
 */
public interface IGameClient extends IInterface {
    /**
     * API调用结果回调
     *
     * @throws RemoteException RemoteException
     */
    void callback(String requestKey, int id, String data) throws RemoteException;

    /**
     * API调用结果回调
     *
     * @throws RemoteException RemoteException
     */
    void callbacks(String requestKey, int optCode, Bundle param) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IGameClient {
        /**
         * binder
         */
        private static final String DESCRIPTOR = "com.hihonor.gameengine.sdk.aidl.IGameClient";

        /**
         * callback code
         */
        public static final int TRANSACTION_callback = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * callbacks code
         */
        public static final int TRANSACTION_callbacks = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // returns it rather than a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.gameengine.sdk.aidl.IGameClient interface,
         * generating a proxy if needed.
         * @param obj IBinder对象
         * @return IGameClient
         */
        public static IGameClient asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // A match means caller and implementation share a process, so calls go directly to the
            // object with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGameClient))) {
                return ((IGameClient) iin);
            }
            // Otherwise each call is marshalled through the remote binder.
            return new IGameClient.Stub.GameClientProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Answers the standard descriptor query without running any method.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case TRANSACTION_callback: {
                    // Fails if the caller's interface token differs from DESCRIPTOR; the reads
                    // that follow must keep the proxy's write order: string, int, string.
                    data.enforceInterface(DESCRIPTOR);
                    String requestKey = data.readString();
                    int id = data.readInt();
                    String result = data.readString();
                    this.callback(requestKey, id, result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callbacks: {
                    data.enforceInterface(DESCRIPTOR);
                    String requestKey = data.readString();
                    int id = data.readInt();

                    Bundle bundle;
                    // Reads the presence flag the proxy writes, 1 before a Bundle or 0 for null,
                    // so a null Bundle arrives as null.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }

                    this.callbacks(requestKey, id, bundle);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes are left to Binder, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * 客户端代理
         */
        public static class GameClientProxy implements IGameClient {
            /**
             * Binder
             */
            private IBinder remote;

            /**
             * Keeps the remote binder that every call is sent through.
             */
            public GameClientProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * 获取描述实例
             *
             * @return DESCRIPTOR
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void callback(java.lang.String requestKey, int id, java.lang.String resultJson)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Writes must match the read order in onTransact exactly, or the receiver
                    // misreads the arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestKey);
                    data.writeInt(id);
                    data.writeString(resultJson);
                    // Flag 0 makes this a blocking call that waits for the reply parcel.
                    boolean status = remote.transact(TRANSACTION_callback, data, reply, 0);
                    // If we have parcelables, we can implement the default here.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().callback(requestKey, id, resultJson);
                        return;
                    }
                    // Rethrows on this side any exception the receiver recorded in the reply;
                    // skipped when the default implementation handled the call.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void callbacks(String requestKey, int id, Bundle param)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestKey);
                    data.writeInt(id);

                    // The 1 or 0 flag tells onTransact whether a Bundle follows.
                    if (param != null) {
                        data.writeInt(1);
                        param.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean status = remote.transact(Stub.TRANSACTION_callbacks, data, reply, 0);
                    // If we have parcelables, we can implement the default here.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().callbacks(requestKey, id, param);
                        return;
                    }
                    // As in callback, this reports a remote exception only when the real
                    // transaction ran.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The default implementation instance of IGameClient
             */
            public static IGameClient sDefaultImpl;
        }

        /**
         * Get the default implementation for IGameClient
         *
         * @return Default Impl
         */
        public static IGameClient getDefaultImpl() {
            // Read by both proxy methods when transact returns false; null means no fallback is
            // used.
            return Stub.GameClientProxy.sDefaultImpl;
        }

        /**
         * Set the default implementation for IGameClient
         *
         * @param impl Default impl for IGameClient
         * @return true if set Default impl successfully
         */
        public static boolean setDefaultImpl(IGameClient impl) {
            // The default can be set only once; a second call throws even if it would pass null.
            if (Stub.GameClientProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            // A null impl returns false and leaves the slot empty, so a later call can still set
            // one.
            if (impl != null) {
                Stub.GameClientProxy.sDefaultImpl = impl;
                return true;
            }

            return false;
        }
    }

    /**
     * Default IGameClient implementation
     */
    class Default implements IGameClient {
        /**
         * API调用结果回调
         *
         * @param resultJson 结果JSON
         * @throws RemoteException RemoteException
         */
        @Override
        public void callback(String requestKey, int id, String resultJson)
                throws RemoteException {
        }

        /**
         * Both methods ignore their arguments.
         */
        @Override
        public void callbacks(String requestKey, int optCode, Bundle param)
                throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this implementation.
            return null;
        }
    }
}
