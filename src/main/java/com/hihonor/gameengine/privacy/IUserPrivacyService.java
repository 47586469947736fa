/*
 * Defines a Binder IPC contract with eight privacy-agreement operations, querying sign state,
 * signing, stopping and logging out, each in a guest form and a form that takes a uid. Stub is the
 * service side: onTransact matches the transaction code, checks the interface token, reads the
 * arguments in the order Proxy wrote them, calls the matching abstract method and writes the
 * reply. Proxy is the client side: each method packs its arguments into a pooled Parcel, calls
 * transact on the remote binder, then reads back an exception marker and, for the two sign
 * methods, a boolean. When transact returns false and a fallback has been installed through
 * setDefaultImpl, Proxy hands the call to that fallback instead. Default does nothing on every
 * call, returning false from the sign methods and null from asBinder.
 */
package com.hihonor.gameengine.privacy;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 用户隐私签署/查询/注销服务
 */
public interface IUserPrivacyService extends IInterface {
    /**
     * The local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IUserPrivacyService {
        /**
         * Interface token that Proxy writes first into every request and that enforceInterface
         * checks on receipt. Both sides must use exactly this string. queryLocalInterface also
         * looks up a same-process implementation by it.
         */
        private static final String DESCRIPTOR = "com.hihonor.gameengine.privacy.IUserPrivacyService";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR. Because of that, asInterface given this
            // binder in the same process returns the object itself rather than wrapping it in a
            // Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.hihonor.gameengine.privacy.IUserPrivacyService interface,
         * generating a proxy if needed.
         */
        public static IUserPrivacyService asInterface(IBinder obj) {
            // A null binder gives null rather than a Proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process case: the binder is the service object itself, so calls go straight to
            // it without marshalling.
            if (((iin != null) && (iin instanceof IUserPrivacyService))) {
                return ((IUserPrivacyService) iin);
            }
            // Otherwise the binder has no local interface of this type, usually because it lives
            // in another process, and every call is marshalled through Proxy and transact.
            return new IUserPrivacyService.Stub.Proxy(obj);
        }

        /**
         * Returns the fallback that Proxy uses when transact reports the code was not handled. It
         * stays null until setDefaultImpl succeeds.
         */
        public static IUserPrivacyService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Installs the shared fallback at most once. Any call made after a successful install
         * throws IllegalStateException, even with a null argument. A null argument before any
         * install leaves the field unset and returns false.
         */
        public static boolean setDefaultImpl(IUserPrivacyService impl) {
            if ((Stub.Proxy.sDefaultImpl != null)) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if ((impl != null)) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so it returns this, whereas Proxy returns the remote
            // binder it wraps.
            return this;
        }

        /**
         * Runs on the service side for each incoming call. Every case must read values in exactly
         * the order and types that the matching Proxy method wrote them, or later values are
         * misread from the stream. Codes not listed go to Binder.onTransact, which returns false
         * for codes it does not know; Proxy reacts to that false by using the default
         * implementation.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // INTERFACE_TRANSACTION asks only for the descriptor and carries no token, so it
                // skips enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_queryGuestSignState: {
                    // enforceInterface throws SecurityException before any argument is read when
                    // the token at the front of the request differs from DESCRIPTOR.
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    ISignStatusListener _arg1;
                    // The listener arrives as a raw binder and is rebuilt by its own asInterface.
                    // A null binder gives a null listener, and a binder from another process gives
                    // that listener's Proxy.
                    _arg1 = ISignStatusListener.Stub.asInterface(data.readStrongBinder());
                    this.queryGuestSignState(_arg0, _arg1);
                    // writeNoException is the marker Proxy.readException expects. The void methods
                    // write nothing after it, so their reply holds only this marker.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryUserSignState: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    ISignStatusListener _arg2;
                    _arg2 = ISignStatusListener.Stub.asInterface(data.readStrongBinder());
                    this.queryUserSignState(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_signForGuest: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    // Booleans travel as ints: any non-zero value reads as true, which matches the
                    // 1 or 0 that Proxy writes.
                    _arg0 = data.readInt() != 0;
                    String _arg1 = data.readString();
                    Bundle _arg2;
                    // A leading int says whether a Bundle follows. 0 means null and nothing more
                    // was written; any other value means the Bundle is rebuilt from the same
                    // Parcel. Example: signForGuest(true, "CN", null) is sent as the token, 1,
                    // "CN", 0.
                    if ((0 != data.readInt())) {
                        _arg2 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    boolean _result = this.signForGuest(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The result goes back as 1 or 0 after the no-exception marker, the same order
                    // in which Proxy reads it.
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_signForUser: {
                    data.enforceInterface(descriptor);
                    boolean _arg0;
                    _arg0 = data.readInt() != 0;
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    Bundle _arg3;
                    // Same null flag as in signForGuest, but here it comes after both the uid and
                    // the country.
                    if ((0 != data.readInt())) {
                        _arg3 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg3 = null;
                    }
                    boolean _result = this.signForUser(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }
                case TRANSACTION_stopServiceForGuest: {
                    data.enforceInterface(descriptor);
                    IActionResultListener _arg0;
                    _arg0 = IActionResultListener.Stub.asInterface(data.readStrongBinder());
                    this.stopServiceForGuest(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopServiceForUser: {
                    data.enforceInterface(descriptor);
                    // The uid string comes before the callback binder, matching the write order in
                    // Proxy.stopServiceForUser.
                    String _arg0 = data.readString();
                    IActionResultListener _arg1;
                    _arg1 = IActionResultListener.Stub.asInterface(data.readStrongBinder());
                    this.stopServiceForUser(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logoutServiceForGuest: {
                    data.enforceInterface(descriptor);
                    IActionResultListener _arg0;
                    _arg0 = IActionResultListener.Stub.asInterface(data.readStrongBinder());
                    this.logoutServiceForGuest(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logoutServiceForUser: {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    IActionResultListener _arg1;
                    _arg1 = IActionResultListener.Stub.asInterface(data.readStrongBinder());
                    this.logoutServiceForUser(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Leaves system codes and any unknown code to Binder. A false result from
                    // there is what triggers the default-implementation path in Proxy.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Codes are offsets 0 to 7 from FIRST_CALL_TRANSACTION, in declaration order. Stub and
         * Proxy share these constants, so a peer built with different numbers would have its calls
         * dispatched to the wrong method.
         */
        public static final int TRANSACTION_queryGuestSignState = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_queryUserSignState = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_signForGuest = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_signForUser = (IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_stopServiceForGuest = (IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_stopServiceForUser = (IBinder.FIRST_CALL_TRANSACTION + 5);
        public static final int TRANSACTION_logoutServiceForGuest = (IBinder.FIRST_CALL_TRANSACTION + 6);
        public static final int TRANSACTION_logoutServiceForUser = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Client-side wrapper whose only instance state is the remote binder. Every call passes
         * flags 0, so it is a synchronous transact that blocks the calling thread until the
         * service replies.
         */
        public static class Proxy implements IUserPrivacyService {
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            // 方法0
            @Override
            public void queryGuestSignState(String country, ISignStatusListener listener) throws RemoteException {
                // Both Parcels come from a pool and go back to it through recycle in the finally
                // block. That happens on the normal path, on the fallback return and when an
                // exception is thrown, so neither Parcel may be kept after the call.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(country);
                    // A null listener is sent as a null binder, and the stub turns it back into a
                    // null listener.
                    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation is set, is the call delegated to
                    // it, and in that case the reply is never read.
                    boolean _status = this.remote.transact(Stub.TRANSACTION_queryGuestSignState, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryGuestSignState(country, listener);
                        return;
                    }
                    // readException rethrows in the caller an exception that the service side
                    // recorded in the reply. It returns normally after writeNoException.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void queryUserSignState(String uid, String country, ISignStatusListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(country);
                    _data.writeStrongBinder((listener != null ? listener.asBinder() : null));
                    boolean _status = this.remote.transact(Stub.TRANSACTION_queryUserSignState, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().queryUserSignState(uid, country, listener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean signForGuest(boolean isBasicService, String country, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                // _result is assigned only on the path that reaches readInt, because the fallback
                // path returns before that point.
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // isBasicService is written as 1 or 0 for the stub's readInt() != 0 check.
                    _data.writeInt(((isBasicService) ? (1) : (0)));
                    _data.writeString(country);
                    // The 1 or 0 marker tells the stub whether a Bundle follows, which lets a null
                    // bundle arrive as null.
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.remote.transact(Stub.TRANSACTION_signForGuest, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().signForGuest(isBasicService, country, bundle);
                    }
                    _reply.readException();
                    // The result is read only after readException, so a remote failure surfaces as
                    // a thrown exception rather than as a false return.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean signForUser(boolean isBasicService, String uid, String country, Bundle bundle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isBasicService) ? (1) : (0)));
                    // uid goes before country, the order in which the stub reads them into _arg1
                    // and _arg2.
                    _data.writeString(uid);
                    _data.writeString(country);
                    if ((bundle != null)) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = this.remote.transact(Stub.TRANSACTION_signForUser, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().signForUser(isBasicService, uid, country, bundle);
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            // 方法4
            @Override
            public void stopServiceForGuest(IActionResultListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
                    boolean _status = this.remote.transact(Stub.TRANSACTION_stopServiceForGuest, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopServiceForGuest(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // 方法5
            @Override
            public void stopServiceForUser(String uid, IActionResultListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
                    boolean _status = this.remote.transact(Stub.TRANSACTION_stopServiceForUser, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stopServiceForUser(uid, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // 方法6
            @Override
            public void logoutServiceForGuest(IActionResultListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
                    boolean _status = this.remote.transact(Stub.TRANSACTION_logoutServiceForGuest, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().logoutServiceForGuest(callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // 方法7
            @Override
            public void logoutServiceForUser(String uid, IActionResultListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
                    boolean _status = this.remote.transact(Stub.TRANSACTION_logoutServiceForUser, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().logoutServiceForUser(uid, callback);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static fallback shared by all Proxy instances. It is written only through
             * Stub.setDefaultImpl and read by every Proxy method whenever transact returns false.
             */
            public static IUserPrivacyService sDefaultImpl;
        }
    }

    /**
     * Returns nothing and the reply carries only the exception marker, so any sign state can reach
     * the caller only through listener, which the service receives as a binder it can call back.
     */
    void queryGuestSignState(String country, ISignStatusListener listener) throws RemoteException;

    void queryUserSignState(String uid, String country, ISignStatusListener listener) throws RemoteException;

    /**
     * Only the order of the arguments matters on the wire: a boolean as an int, the country, then
     * an optional Bundle behind a null flag. The boolean result comes back as the reply int.
     */
    boolean signForGuest(boolean iseeaEnable, String country, Bundle extrasEee) throws RemoteException;

    boolean signForUser(boolean iseeaEnable, String uid, String country, Bundle extrasEee) throws RemoteException;

    /**
     * The callback crosses as a binder and may be null. That is the only channel for reporting an
     * outcome, since the method returns void.
     */
    void stopServiceForGuest(IActionResultListener callback) throws RemoteException;

    void stopServiceForUser(String uid, IActionResultListener callback) throws RemoteException;

    void logoutServiceForGuest(IActionResultListener callback) throws RemoteException;

    void logoutServiceForUser(String uid, IActionResultListener callback) throws RemoteException;


    /**
     * Default implementation for IUserPrivacyService.
     */
    class Default implements IUserPrivacyService {
        /**
         * Every Default method is a no-op. If Default is installed through setDefaultImpl,
         * unhandled transactions complete silently, and the sign methods report false.
         */
        @Override
        public void queryGuestSignState(String country, ISignStatusListener listener) throws RemoteException {
        }

        @Override
        public void queryUserSignState(String uid, String country, ISignStatusListener listener) throws RemoteException {
        }

        @Override
        public boolean signForGuest(boolean iseeaEnable, String country, Bundle extrasEee) throws RemoteException {
            return false;
        }

        @Override
        public boolean signForUser(boolean iseeaEnable, String uid, String country, Bundle extrasEee) throws RemoteException {
            return false;
        }

        @Override
        public void stopServiceForGuest(IActionResultListener callback) throws RemoteException {
        }

        @Override
        public void stopServiceForUser(String uid, IActionResultListener callback) throws RemoteException {
        }

        @Override
        public void logoutServiceForGuest(IActionResultListener callback) throws RemoteException {
        }

        @Override
        public void logoutServiceForUser(String uid, IActionResultListener callback) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Returns null because Default is not backed by any binder.
            return null;
        }
    }
}
