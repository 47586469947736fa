/*
 * Defines a Binder contract for asking for a service: the caller passes a request and a callback
 * object, and the answer comes back through that callback instead of as a return value. Stub is
 * the receiving side, which decodes incoming transactions and dispatches them to getService.
 * BrokerProxy is the sending side, which writes the same arguments into a Parcel and transacts on
 * a remote binder. asInterface chooses between them, so callers in the same process reach the Stub
 * directly and callers in other processes get a proxy. Both sides must agree on the descriptor,
 * the transaction code and the argument order.
 */
package com.hihonor.hmf.orb.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.hmf.orb.aidl.impl.GetServiceRequest;

public interface IRemoteServiceBroker extends IInterface {
    void getService(GetServiceRequest getServiceRequest, IRemoteServiceCallbacks iRemoteServiceCallbacks)
            throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceBroker {
        /**
         * Interface token written by the proxy and checked by enforceInterface on the receiving
         * side; it is also the key for queryLocalInterface, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.hihonor.hmf.orb.aidl.IRemoteServiceBroker";

        /**
         * Transaction code shared by BrokerProxy.getService and onTransact; the two must stay
         * equal or the call falls through to the default handler.
         */
        public static final int TRANSACTION_getService = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, which asInterface relies on to skip the proxy in-process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a BrokerProxy wrapping it.
         */
        public static IRemoteServiceBroker asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IRemoteServiceBroker) {
                return (IRemoteServiceBroker) iInterface;
            }
            return new BrokerProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_getService:
                    data.enforceInterface(DESCRIPTOR);
                    GetServiceRequest request;
                    // A leading int flags whether a request follows: 0 means null, any other value
                    // means a parceled GetServiceRequest, matching the 1 or 0 the proxy writes.
                    if (data.readInt() != 0) {
                        request = GetServiceRequest.CREATOR.createFromParcel(data);
                    } else {
                        request = null;
                    }
                    // The callback arrives as a raw binder and is wrapped so getService can call
                    // back across processes; a null binder gives null callbacks.
                    IRemoteServiceCallbacks callbacks = IRemoteServiceCallbacks.Stub.asInterface(data.readStrongBinder());
                    this.getService(request, callbacks);
                    // Marks the reply as exception-free so the caller's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class BrokerProxy implements IRemoteServiceBroker {
            private IBinder remote;

            public BrokerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void getService(GetServiceRequest request, IRemoteServiceCallbacks callbacks)
                    throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel source = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    source.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        source.writeInt(1);
                        request.writeToParcel(source, 0);
                    } else {
                        source.writeInt(0);
                    }
                    // Write order must mirror onTransact: token, null flag, request, then callback
                    // binder.
                    source.writeStrongBinder(callbacks != null ? callbacks.asBinder() : null);
                    remote.transact(TRANSACTION_getService, source, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    source.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
