/*
 * Unbound service that takes commands through start intents. startCommand packs a command code and
 * a client Messenger into an intent. onStartCommand unpacks them and hands them to the
 * CommandDispatcher singleton on the io executor, so handlers run off the main thread.
 */
package com.hihonor.gameengine.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.ipc.dispatcher.CommandDispatcher;

import org.brivirel.log.HLog;

/**
 * 服务端
 */
public class IPCService extends Service {

    private static final String KEY_CMD = "key_cmd";
    private static final String KEY_MESSENGER = "key_messenger";

    private static final String TAG = "IPCService";

    public static void startCommand(Context context, int cmd, Messenger client) {
        Intent launchIntent = new Intent(context, IPCService.class);
        launchIntent.putExtra(KEY_CMD, cmd);
        launchIntent.putExtra(KEY_MESSENGER, client);
        context.startService(launchIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; commands arrive only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // A missing command extra defaults to -1, the same value as CMD_INVALID, which has no
        // registered handler, so dispatching it does nothing.
        int cmd = intent.getIntExtra(KEY_CMD, -1);
        Messenger clientMessenger = intent.getParcelableExtra(KEY_MESSENGER);
        HLog.i(TAG, "onStartCommand: cmd=" + cmd);
        Executors.io().execute(() -> CommandDispatcher.getInstance().dispatchCommand(cmd, clientMessenger));
        return START_NOT_STICKY;
    }
}
