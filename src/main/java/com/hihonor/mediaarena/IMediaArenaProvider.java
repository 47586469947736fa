/*
 * Defines a Binder IPC contract with two calls: a one-way request that sends an array of Uris plus
 * an int, and a synchronous query that sends an array of Uris and returns a Bundle. Stub is the
 * service side; its onTransact checks the interface token, reads the arguments in the order Proxy2
 * writes them, and calls the abstract methods. asInterface returns the object directly when the
 * binder is in the same process, and otherwise wraps it in Proxy2, which packs each call into a
 * Parcel and sends it across. Default is a no-op implementation whose query and asBinder return
 * null.
 */
package com.hihonor.mediaarena;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMediaArenaProvider extends IInterface {
    /**
     * Proxy2 writes this token into every call and Stub checks it with enforceInterface, so both
     * processes must use the identical string or calls are rejected.
     */
    public static final java.lang.String DESCRIPTOR = "com.hihonor.mediaarena.IMediaArenaProvider";

    /**
     * Through Proxy2 this call is sent one-way, so the caller does not wait and gets no result or
     * service-side exception back.
     */
    public abstract void requestImage(android.net.Uri[] uris, int type) throws RemoteException;

    public abstract android.os.Bundle getAssetsType(android.net.Uri[] uris) throws RemoteException;

    public static class Default implements IMediaArenaProvider {
        @Override
        public void requestImage(android.net.Uri[] uris, int type) throws RemoteException {
        }

        @Override
        public android.os.Bundle getAssetsType(android.net.Uri[] uris) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    public abstract static class Stub extends Binder implements IMediaArenaProvider {
        /**
         * Both sides map methods to these codes, so a client and a service must agree on the
         * numbering; reordering or inserting methods changes which code reaches which method.
         */
        public static final int TRANSACTION_requestImage = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public static final int TRANSACTION_getAssetsType = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from this process gives back the local object with
         * no marshalling. Any other binder is wrapped in a Proxy2.
         */
        public static IMediaArenaProvider asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMediaArenaProvider) {
                return ((IMediaArenaProvider) iin);
            }
            return new IMediaArenaProvider.Stub.Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only codes in the user call range carry an interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, so checking them would fail.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_requestImage: {
                    // The Uri array and then the int are read in the same order
                    // Proxy2.requestImage writes them; a different order would misread the data.
                    android.net.Uri[] _arg0 = data.createTypedArray(Uri.CREATOR);
                    int _arg1 = data.readInt();
                    // This throws if unread bytes remain, which rejects a caller whose argument
                    // layout has more fields than this side reads.
                    data.enforceNoDataAvail();
                    this.requestImage(_arg0, _arg1);
                    // No reply is written because the proxy sends this code one-way with a null
                    // reply parcel.
                    return true;
                }
                case TRANSACTION_getAssetsType: {
                    android.net.Uri[] _arg0 = data.createTypedArray(Uri.CREATOR);
                    data.enforceNoDataAvail();
                    android.os.Bundle _result = this.getAssetsType(_arg0);
                    // The success header must come before the result, because Proxy2 calls
                    // readException first and only then reads the Bundle, which may be written as
                    // a null marker.
                    reply.writeNoException();
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy2 implements IMediaArenaProvider {

            private IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override // com.hihonor.mediaarena.IMediaArenaProvider
            public void requestImage(android.net.Uri[] provider, int code) throws RemoteException {
                // The data parcel is obtained for this binder, while the one-way call needs no
                // reply parcel at all.
                Parcel data = Parcel.obtain(asBinder());
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedArray(provider, 0);
                    data.writeInt(code);
                    // FLAG_ONEWAY makes transact return without waiting for the service, so
                    // failures inside requestImage are never reported here.
                    this.remote.transact(Stub.TRANSACTION_requestImage, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws a RemoteException.
                    data.recycle();
                }
            }

            @Override // com.hihonor.mediaarena.IMediaArenaProvider
            public android.os.Bundle getAssetsType(android.net.Uri[] uris) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedArray(uris, 0);
                    this.remote.transact(Stub.TRANSACTION_getAssetsType, data, reply, 0);
                    // If the service wrote an exception instead of the success header, it is
                    // rethrown here before any result is read.
                    reply.readException();
                    // The result can be null when the service returned a null Bundle.
                    return reply.readTypedObject(Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
