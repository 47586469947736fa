package com.hihonor.gameengine.ipc;

import android.content.Context;
import android.os.Messenger;

import com.hihonor.gameengine.ipc.dispatcher.CommandConstant;

import org.brivirel.log.HLog;

public class IPCCommandEmitter {

    private static final String TAG = "IPCCommandEmitter";

    /**
     * Sends the login command to {@link IPCService}.
     *
     * @param context   The context used to start the service.
     * @param messenger The client messenger passed along with the command.
     */
    public static void emitLoginCommand(Context context, Messenger messenger) {
        HLog.i(TAG, "emitLoginCommand: enter");
        // The command is queued through startService and nothing is returned here. The messenger
        // is handed on to the command's handler.
        IPCService.startCommand(context, CommandConstant.CMD_LOGIN, messenger);
    }
}
