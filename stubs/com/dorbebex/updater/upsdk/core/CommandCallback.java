// Stand-in for the Honor updater SDK (not served): the binder the updater app calls back with a
// command (code, data), e.g. to ask this app to show the agreement.
package com.dorbebex.updater.upsdk.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CommandCallback extends Binder {
    private static final String DESCRIPTOR = "com.dorbebex.updater.upsdk.core.CommandCallback";

    public CommandCallback() {
        attachInterface(null, DESCRIPTOR);
    }

    public abstract void doCommand(int commandCode, String data);

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == IBinder.FIRST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
            doCommand(data.readInt(), data.readString());
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
