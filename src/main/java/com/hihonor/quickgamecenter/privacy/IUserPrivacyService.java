/*
 * Defines the Binder contract between the engine and the game center app's privacy service, in the
 * usual AIDL shape. A caller turns an IBinder into an IUserPrivacyService with Stub.asInterface.
 * Across processes, each method call goes through Proxy: it writes the interface token and the
 * arguments into a Parcel and transacts with a numbered code. On the service side, Stub.onTransact
 * checks the token, reads the arguments back in the same order and calls its own implementation.
 * Both processes must agree on the transaction codes and on the order and encoding of every
 * argument, or calls fail or read garbage.
 */
package com.hihonor.quickgamecenter.privacy;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The game center app's privacy service: the engine tells it of agreements signed here and asks it
 * to stop its service or log out when the engine does.
 */
public interface IUserPrivacyService extends IInterface {
    /**
     * Marshalled as an int flag (1 for true, 0 for false), then the country string, then a
     * presence int that is followed by the Bundle only when extras is non-null, so null extras
     * arrive as null.
     */
    void notifyGuestSigned(boolean isBasicService, String country, Bundle extras) throws RemoteException;

    /**
     * Uses the same layout as notifyGuestSigned, with uid written between the flag and the
     * country.
     */
    void notifyUserSigned(boolean isBasicService, String uid, String country, Bundle extras)
            throws RemoteException;

    /**
     * The callback travels as a strong binder, or as a null binder when callback is null, and the
     * service side turns it back into a listener.
     */
    void stopServiceForGuest(IActionResultListener callback) throws RemoteException;

    /**
     * uid is written before the callback binder, and onTransact reads them in that order.
     */
    void stopServiceForUser(String uid, IActionResultListener callback) throws RemoteException;

    void logoutServiceForGuest(IActionResultListener callback) throws RemoteException;

    void logoutServiceForUser(String uid, IActionResultListener callback) throws RemoteException;

    /**
     * The service side: onTransact unpacks each call and hands it to the implementation.
     */
    abstract class Stub extends Binder implements IUserPrivacyService {
        /**
         * Each proxy call writes this string as its interface token, and enforceInterface checks
         * it before any argument is read, so both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.hihonor.quickgamecenter.privacy.IUserPrivacyService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Renumbering one
         * breaks a peer built with the old numbers, because its calls then land on the wrong case
         * or fall through to super.onTransact.
         */
        public static final int TRANSACTION_notifyGuestSigned = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static final int TRANSACTION_notifyUserSigned = (IBinder.FIRST_CALL_TRANSACTION + 1);
        public static final int TRANSACTION_stopServiceForGuest = (IBinder.FIRST_CALL_TRANSACTION + 2);
        public static final int TRANSACTION_stopServiceForUser = (IBinder.FIRST_CALL_TRANSACTION + 3);
        public static final int TRANSACTION_logoutServiceForGuest = (IBinder.FIRST_CALL_TRANSACTION + 4);
        public static final int TRANSACTION_logoutServiceForUser = (IBinder.FIRST_CALL_TRANSACTION + 5);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
            // object itself. That lets asInterface skip marshalling for callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, else a proxy that marshals each
         * call; null for null.
         */
        public static IUserPrivacyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A remote binder answers null here, so the instanceof check fails and the binder is
            // wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IUserPrivacyService) {
                return (IUserPrivacyService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor; this case checks no
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyGuestSigned: {
                    data.enforceInterface(DESCRIPTOR);
                    // These reads must mirror Proxy.notifyGuestSigned's writes exactly: the flag
                    // int, the country, then a presence int, where any nonzero value means a
                    // Bundle follows.
                    boolean isBasic = data.readInt() != 0;
                    String country = data.readString();
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    notifyGuestSigned(isBasic, country, extras);
                    // Writes the no-exception header that Proxy.call consumes through
                    // readException. It runs only after the implementation has returned normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyUserSigned: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isBasic = data.readInt() != 0;
                    // uid is read before country, matching the order in which the proxy wrote
                    // them.
                    String uid = data.readString();
                    String country = data.readString();
                    Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    notifyUserSigned(isBasic, uid, country, extras);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopServiceForGuest:
                    data.enforceInterface(DESCRIPTOR);
                    stopServiceForGuest(IActionResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopServiceForUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // The uid string comes before the callback binder, matching
                    // Proxy.stopServiceForUser.
                    String uid = data.readString();
                    stopServiceForUser(uid, IActionResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_logoutServiceForGuest:
                    data.enforceInterface(DESCRIPTOR);
                    logoutServiceForGuest(IActionResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_logoutServiceForUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as stopServiceForUser: the uid string first, then the callback
                    // binder.
                    String uid = data.readString();
                    logoutServiceForUser(uid, IActionResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which deals with the
                    // framework's own codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The client side for a binder in another process.
         */
        private static class Proxy implements IUserPrivacyService {
            /**
             * The remote service's binder; every call transacts on it.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one transaction with flags 0, so the call waits for the reply. readException
             * rethrows any exception the service side wrote into the reply. Both parcels are
             * recycled in finally, so a caller must not touch its data parcel afterwards and must
             * take a fresh one from start() for each call.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Every outgoing parcel begins with the interface token that the Stub's
             * enforceInterface checks.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * The presence int lets the receiver tell null from an empty Bundle: 0 alone means
             * null, and 1 is followed by the Bundle's contents.
             */
            private static void writeBundle(Parcel data, Bundle extras) {
                if (extras != null) {
                    data.writeInt(1);
                    extras.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Lets a null callback be sent as a null binder instead of failing on asBinder.
             */
            private static IBinder binderOf(IActionResultListener callback) {
                return callback != null ? callback.asBinder() : null;
            }

            @Override
            public void notifyGuestSigned(boolean isBasicService, String country, Bundle extras)
                    throws RemoteException {
                Parcel data = start();
                // The boolean goes as 1 or 0; the Stub treats any nonzero value as true.
                data.writeInt(isBasicService ? 1 : 0);
                data.writeString(country);
                writeBundle(data, extras);
                call(TRANSACTION_notifyGuestSigned, data);
            }

            @Override
            public void notifyUserSigned(boolean isBasicService, String uid, String country, Bundle extras)
                    throws RemoteException {
                Parcel data = start();
                data.writeInt(isBasicService ? 1 : 0);
                data.writeString(uid);
                data.writeString(country);
                writeBundle(data, extras);
                call(TRANSACTION_notifyUserSigned, data);
            }

            @Override
            public void stopServiceForGuest(IActionResultListener callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(binderOf(callback));
                call(TRANSACTION_stopServiceForGuest, data);
            }

            @Override
            public void stopServiceForUser(String uid, IActionResultListener callback) throws RemoteException {
                Parcel data = start();
                // The uid is written before the binder; swapping these writes would desynchronise
                // the Stub's reads.
                data.writeString(uid);
                data.writeStrongBinder(binderOf(callback));
                call(TRANSACTION_stopServiceForUser, data);
            }

            @Override
            public void logoutServiceForGuest(IActionResultListener callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(binderOf(callback));
                call(TRANSACTION_logoutServiceForGuest, data);
            }

            @Override
            public void logoutServiceForUser(String uid, IActionResultListener callback) throws RemoteException {
                Parcel data = start();
                data.writeString(uid);
                data.writeStrongBinder(binderOf(callback));
                call(TRANSACTION_logoutServiceForUser, data);
            }
        }
    }
}
