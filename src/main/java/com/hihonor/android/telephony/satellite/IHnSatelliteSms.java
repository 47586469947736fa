/*
 * Declares the Binder interface for sending satellite messages and querying a wait time across
 * processes. A caller gets an IHnSatelliteSms from asInterface, which returns either the
 * in-process implementation or a Proxy. The Proxy writes each argument into a Parcel in a fixed
 * order and transacts, and the remote Stub's onTransact reads the arguments back in the same order
 * and calls the matching abstract method. Six of the seven calls are one-way, so the caller
 * neither waits nor learns of failures. getMsgWaitTime alone waits for a reply and reads it.
 * Default implements every method as a no-op.
 */
package com.hihonor.android.telephony.satellite;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface IHnSatelliteSms extends IInterface {
    /**
     * Stub.onTransact checks this interface token on every numbered call, and it is also the key
     * for finding a local implementation, so both ends must use the same string.
     */
    public static final String DESCRIPTOR = "com.hihonor.android.telephony.satellite.IHnSatelliteSms";

    /**
     * This is the only method here whose Proxy call blocks and returns data from the remote side.
     */
    int getMsgWaitTime(int type) throws RemoteException;

    void requestReceiveSatelliteMsg(int type, PendingIntent receiveIntent) throws RemoteException;

    void sendDataMessage(String destAddress, String scAddress, int destPort, byte[] payload, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException;

    void sendMultipartTextMessage(String destAddress, String scAddress, List<String> parts, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents) throws RemoteException;

    void sendTextMessage(String destAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException;

    void sendTextMessageWithPos(List<String> destAddresses, int type, double latitude, double longitude, String text, PendingIntent sentIntent) throws RemoteException;

    void sendTextMessageWithoutPos(List<String> destAddresses, int type, String text, PendingIntent sentIntent) throws RemoteException;

    public static class Default implements IHnSatelliteSms {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
        public int getMsgWaitTime(int type) throws RemoteException {
            // Returns 0 whatever the type, and the send and receive methods below do nothing.
            return 0;
        }

        @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
        public void requestReceiveSatelliteMsg(int type, PendingIntent receiveIntent) throws RemoteException {
        }

        @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
        public void sendDataMessage(String destAddress, String scAddress, int destPort, byte[] payload, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException {
        }

        @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
        public void sendMultipartTextMessage(String destAddress, String scAddress, List<String> parts, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents) throws RemoteException {
        }

        @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
        public void sendTextMessage(String destAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException {
        }

        @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
        public void sendTextMessageWithPos(List<String> destAddresses, int type, double latitude, double longitude, String text, PendingIntent sentIntent) throws RemoteException {
        }

        @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
        public void sendTextMessageWithoutPos(List<String> destAddresses, int type, String text, PendingIntent sentIntent) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements IHnSatelliteSms {
        /**
         * The codes follow the wire order, not the declaration order above: sendTextMessage is 1
         * and getMsgWaitTime is 7. Proxy and Stub must agree on each value, so renumbering one
         * side alone routes calls to the wrong method.
         */
        public static final int TRANSACTION_getMsgWaitTime = 7;
        public static final int TRANSACTION_requestReceiveSatelliteMsg = 6;
        public static final int TRANSACTION_sendDataMessage = 3;
        public static final int TRANSACTION_sendMultipartTextMessage = 2;
        public static final int TRANSACTION_sendTextMessage = 1;
        public static final int TRANSACTION_sendTextMessageWithPos = 5;
        public static final int TRANSACTION_sendTextMessageWithoutPos = 4;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Lets queryLocalInterface return this object to callers in the same process.
            attachInterface(this, IHnSatelliteSms.DESCRIPTOR);
        }

        public static IHnSatelliteSms asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IHnSatelliteSms.DESCRIPTOR);
            // A same-process binder yields the implementation itself, so its methods run as plain
            // Java calls. Any other binder is wrapped in a Proxy that transacts.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IHnSatelliteSms)) {
                return new Proxy(iBinder);
            }
            return (IHnSatelliteSms) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes 1 through 16777215 require the interface token. For example, code 4 is in
            // range and is checked before dispatch, while 1598968902 lies above the range and is
            // answered with the descriptor without any check.
            if (code >= TRANSACTION_sendTextMessage && code <= 16777215) {
                data.enforceInterface(IHnSatelliteSms.DESCRIPTOR);
            }
            // 1598968902 is INTERFACE_TRANSACTION: reply with the descriptor
            if (code == 1598968902) {
                reply.writeString(IHnSatelliteSms.DESCRIPTOR);
                return true;
            }
            // Each case reads its fields in exactly the order its Proxy method wrote them, so a
            // mismatch in order or type misreads every later field.
            switch (code) {
                case TRANSACTION_sendTextMessage: {
                    String destAddress = data.readString();
                    String scAddress = data.readString();
                    String text = data.readString();
                    PendingIntent sentIntent = data.readTypedObject(PendingIntent.CREATOR);
                    PendingIntent deliveryIntent = data.readTypedObject(PendingIntent.CREATOR);
                    // Throws if unread bytes remain, so an extra or misaligned field from the
                    // sender is rejected rather than ignored.
                    data.enforceNoDataAvail();
                    sendTextMessage(destAddress, scAddress, text, sentIntent, deliveryIntent);
                    // No reply is written because the Proxy sends this call one-way with no reply
                    // parcel.
                    return true;
                }
                case TRANSACTION_sendMultipartTextMessage: {
                    String destAddress = data.readString();
                    String scAddress = data.readString();
                    // createStringArrayList and createTypedArrayList return null when the sender
                    // wrote a null list, so the implementation can receive null for parts or for
                    // either intent list.
                    ArrayList<String> parts = data.createStringArrayList();
                    ArrayList<PendingIntent> sentIntents = data.createTypedArrayList(PendingIntent.CREATOR);
                    ArrayList<PendingIntent> deliveryIntents = data.createTypedArrayList(PendingIntent.CREATOR);
                    data.enforceNoDataAvail();
                    sendMultipartTextMessage(destAddress, scAddress, parts, sentIntents, deliveryIntents);
                    return true;
                }
                case TRANSACTION_sendDataMessage: {
                    String destAddress = data.readString();
                    String scAddress = data.readString();
                    int destPort = data.readInt();
                    // This is null when the sender passed a null payload, and otherwise a new
                    // array of the sent length.
                    byte[] payload = data.createByteArray();
                    PendingIntent sentIntent = data.readTypedObject(PendingIntent.CREATOR);
                    PendingIntent deliveryIntent = data.readTypedObject(PendingIntent.CREATOR);
                    data.enforceNoDataAvail();
                    sendDataMessage(destAddress, scAddress, destPort, payload, sentIntent, deliveryIntent);
                    return true;
                }
                case TRANSACTION_sendTextMessageWithoutPos: {
                    // The layout matches the next case, except that the next case has two doubles
                    // for latitude and longitude between type and text.
                    ArrayList<String> destAddresses = data.createStringArrayList();
                    int type = data.readInt();
                    String text = data.readString();
                    PendingIntent sentIntent = data.readTypedObject(PendingIntent.CREATOR);
                    data.enforceNoDataAvail();
                    sendTextMessageWithoutPos(destAddresses, type, text, sentIntent);
                    return true;
                }
                case TRANSACTION_sendTextMessageWithPos: {
                    ArrayList<String> destAddresses = data.createStringArrayList();
                    int type = data.readInt();
                    // Latitude is read before longitude, matching the Proxy's write order, so
                    // swapping them here would silently exchange the coordinates.
                    double latitude = data.readDouble();
                    double longitude = data.readDouble();
                    String text = data.readString();
                    PendingIntent sentIntent = data.readTypedObject(PendingIntent.CREATOR);
                    data.enforceNoDataAvail();
                    sendTextMessageWithPos(destAddresses, type, latitude, longitude, text, sentIntent);
                    return true;
                }
                case TRANSACTION_requestReceiveSatelliteMsg: {
                    int type = data.readInt();
                    // The intent may be null, because readTypedObject returns null when the sender
                    // wrote a null marker.
                    PendingIntent receiveIntent = data.readTypedObject(PendingIntent.CREATOR);
                    data.enforceNoDataAvail();
                    requestReceiveSatelliteMsg(type, receiveIntent);
                    return true;
                }
                case TRANSACTION_getMsgWaitTime: {
                    int type = data.readInt();
                    data.enforceNoDataAvail();
                    int msgWaitTime = getMsgWaitTime(type);
                    // The reply starts with a no-exception header and then holds the int, which is
                    // the layout the Proxy expects when it calls readException and then readInt.
                    reply.writeNoException();
                    reply.writeInt(msgWaitTime);
                    return true;
                }
                default:
                    // Unknown codes, such as 0 or 8, go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The caller-side implementation turns each method into a transaction on mRemote and holds
         * no other state.
         */
        public static class Proxy implements IHnSatelliteSms {
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IHnSatelliteSms.DESCRIPTOR;
            }

            @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
            public void sendTextMessage(String destAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException {
                // The parcel is obtained for the target binder, and the finally block recycles it
                // whether or not transact throws.
                Parcel data = Parcel.obtain(asBinder());
                try {
                    data.writeInterfaceToken(IHnSatelliteSms.DESCRIPTOR);
                    data.writeString(destAddress);
                    data.writeString(scAddress);
                    data.writeString(text);
                    // A null intent is written as a null marker, so passing null is allowed and it
                    // arrives as null.
                    data.writeTypedObject(sentIntent, 0);
                    data.writeTypedObject(deliveryIntent, 0);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting, so
                    // exceptions thrown by the remote implementation are not reported to this
                    // caller.
                    this.mRemote.transact(Stub.TRANSACTION_sendTextMessage, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
            public void sendMultipartTextMessage(String destAddress, String scAddress, List<String> parts, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                try {
                    data.writeInterfaceToken(IHnSatelliteSms.DESCRIPTOR);
                    data.writeString(destAddress);
                    data.writeString(scAddress);
                    // Parts and both intent lists are written as separate lists, and nothing here
                    // checks that their sizes match.
                    data.writeStringList(parts);
                    data.writeTypedList(sentIntents, 0);
                    data.writeTypedList(deliveryIntents, 0);
                    this.mRemote.transact(Stub.TRANSACTION_sendMultipartTextMessage, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
            public void sendDataMessage(String destAddress, String scAddress, int destPort, byte[] payload, PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                try {
                    data.writeInterfaceToken(IHnSatelliteSms.DESCRIPTOR);
                    data.writeString(destAddress);
                    data.writeString(scAddress);
                    data.writeInt(destPort);
                    // The array is written with its length, so the receiver's createByteArray
                    // rebuilds an array of the same size. A null payload is written as a null
                    // marker.
                    data.writeByteArray(payload);
                    data.writeTypedObject(sentIntent, 0);
                    data.writeTypedObject(deliveryIntent, 0);
                    this.mRemote.transact(Stub.TRANSACTION_sendDataMessage, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
            public void sendTextMessageWithoutPos(List<String> destAddresses, int type, String text, PendingIntent sentIntent) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                try {
                    data.writeInterfaceToken(IHnSatelliteSms.DESCRIPTOR);
                    // The layout is that of sendTextMessageWithPos without the two coordinates,
                    // and it is sent under code 4 instead of 5.
                    data.writeStringList(destAddresses);
                    data.writeInt(type);
                    data.writeString(text);
                    data.writeTypedObject(sentIntent, 0);
                    this.mRemote.transact(Stub.TRANSACTION_sendTextMessageWithoutPos, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
            public void sendTextMessageWithPos(List<String> destAddresses, int type, double latitude, double longitude, String text, PendingIntent sentIntent) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                try {
                    data.writeInterfaceToken(IHnSatelliteSms.DESCRIPTOR);
                    data.writeStringList(destAddresses);
                    data.writeInt(type);
                    // Latitude is written before longitude, which is the order the Stub reads them
                    // in.
                    data.writeDouble(latitude);
                    data.writeDouble(longitude);
                    data.writeString(text);
                    data.writeTypedObject(sentIntent, 0);
                    this.mRemote.transact(Stub.TRANSACTION_sendTextMessageWithPos, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
            public void requestReceiveSatelliteMsg(int type, PendingIntent receiveIntent) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                try {
                    data.writeInterfaceToken(IHnSatelliteSms.DESCRIPTOR);
                    // Type is written before the intent, which is the order the Stub reads them
                    // in, and the call is one-way like the sends above.
                    data.writeInt(type);
                    data.writeTypedObject(receiveIntent, 0);
                    this.mRemote.transact(Stub.TRANSACTION_requestReceiveSatelliteMsg, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.telephony.satellite.IHnSatelliteSms
            public int getMsgWaitTime(int type) throws RemoteException {
                Parcel data = Parcel.obtain(asBinder());
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHnSatelliteSms.DESCRIPTOR);
                    data.writeInt(type);
                    // With flags 0 this call blocks, and transact returns only after the Stub has
                    // written its reply.
                    this.mRemote.transact(Stub.TRANSACTION_getMsgWaitTime, data, reply, 0);
                    reply.readException();
                    // readException rethrows any exception the remote side reported, and otherwise
                    // the next int is the wait time. Both parcels are recycled in the finally
                    // block after the return value has been read.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
