/*
 * Defines the Binder interface a game client uses to reach the game server: registerClient hands
 * over a requestKey, an IGameClient callback binder and a version int, and execute sends a
 * requestKey with a request JSON string. Stub unmarshals each call in the order GameServerProxy
 * writes it and dispatches to the abstract methods, and asInterface returns the local Stub in the
 * same process or a proxy otherwise. registerClient is a blocking call that rethrows remote
 * exceptions, while execute is sent one-way with no reply, so its failures on the server are not
 * reported to the caller. When transact returns false, both proxy methods fall back to a default
 * implementation that can be set once.
 */
package com.hihonor.gameengine.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 轻游戏API服务端接口
 */
public interface IGameServer extends IInterface {
    /**
     * 注册Client
     *
     * @throws RemoteException RemoteException
     */
    void registerClient(java.lang.String requestKey, IGameClient callback, int aidlVersion)
            throws RemoteException;

    /**
     * 调用API
     *
     * @throws RemoteException RemoteException
     */
    void execute(java.lang.String requestKey, java.lang.String requestJson)
            throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IGameServer {
        /**
         * binder
         */
        private static final String DESCRIPTOR = "com.hihonor.gameengine.sdk.aidl.IGameServer";

        /**
         * registerClient code
         */
        public static final int TRANSACTION_registerClient = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * execute code
         */
        public static final int TRANSACTION_execute = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so same-process lookups return it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.gameengine.sdk.aidl.IGameServer
         * interface,generating a proxy if needed.
         */
        public static IGameServer asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local match skips the proxy and parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGameServer))) {
                return ((IGameServer) iin);
            }
            return new IGameServer.Stub.GameServerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Answers the standard descriptor query.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case TRANSACTION_registerClient: {
                    // Rejects transactions whose interface token is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String requestKey = data.readString();
                    // The callback binder is wrapped by IGameClient.Stub.asInterface, so a null
                    // binder gives a null callback and a same-process client gets its own Stub
                    // object.
                    IGameClient callback =
                            IGameClient.Stub.asInterface(data.readStrongBinder());
                    int aidlVersion = data.readInt();
                    this.registerClient(requestKey, callback, aidlVersion);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String requestKey = data.readString();
                    java.lang.String requestJson = data.readString();
                    // No writeNoException here, because the proxy sends execute one-way and reads
                    // no reply.
                    this.execute(requestKey, requestJson);
                    return true;
                }
                default: {
                    // Unknown codes are left to Binder, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * 服务端代理
         */
        public static class GameServerProxy implements IGameServer {
            /**
             * Binder
             */
            private IBinder remote;

            /**
             * Keeps the remote binder that every call is sent through.
             */
            public GameServerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerClient(java.lang.String requestKey, IGameClient callback,
                    int aidlVersion)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestKey);
                    // A null callback is sent as a null binder, which the receiver turns back into
                    // null.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    data.writeInt(aidlVersion);
                    // Blocking transaction; the reply is read below for a remote exception.
                    boolean status = remote.transact(Stub.TRANSACTION_registerClient, data, reply, 0);
                    // If we have parcelables, we can implement the default here.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().registerClient(requestKey, callback, aidlVersion);
                        return;
                    }
                    // Rethrows any exception the server wrote with its reply, but only when the
                    // real transaction ran.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void execute(java.lang.String requestKey, java.lang.String requestJson)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(requestKey);
                    data.writeString(requestJson);
                    // FLAG_ONEWAY with a null reply parcel returns without waiting, so the
                    // server's result and any exception it throws never reach this caller.
                    boolean status = remote.transact(Stub.TRANSACTION_execute, data, null, IBinder.FLAG_ONEWAY);
                    // If we have parcelables, we can implement the default here.
                    if (!status && getDefaultImpl() != null) {
                        // Nothing follows in the try block, so no early return is needed after the
                        // fallback.
                        getDefaultImpl().execute(requestKey, requestJson);
                    }
                } finally {
                    // Only the data parcel was obtained, so only it is recycled.
                    data.recycle();
                }
            }

            /**
             * The default implementation instance of IGameServer
             */
            public static IGameServer sDefaultImpl;
        }

        /**
         * Get the default implementation for IGameServer
         *
         * @return Default Impl
         */
        public static IGameServer getDefaultImpl() {
            // Read by both proxy methods when transact returns false; null means no fallback is
            // used.
            return IGameServer.Stub.GameServerProxy.sDefaultImpl;
        }

        /**
         * Set the default implementation for IGameServer
         *
         * @param impl Default impl for IGameServer
         * @return true if set Default impl successfully
         */
        public static boolean setDefaultImpl(IGameServer impl) {
            // A second call throws, even one that would pass null.
            if (IGameServer.Stub.GameServerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null impl returns false and leaves the slot empty.
            if (impl != null) {
                IGameServer.Stub.GameServerProxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
    }

    /**
     * Default IGameServer implementation
     */
    class Default implements IGameServer {
        /**
         * 注册Client
         */
        @Override
        public void registerClient(String requestKey, IGameClient callback, int aidlVersion)
                throws RemoteException {
        }

        /**
         * 调用API
         */
        @Override
        public void execute(String requestKey, String requestJson) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this implementation, and both of its methods do nothing.
            return null;
        }
    }
}
