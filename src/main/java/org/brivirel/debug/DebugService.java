package org.brivirel.debug;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;

import com.hihonor.gameengine.common.utils.GsonUtils;

import org.brivirel.log.HLog;
import org.brivirel.model.AppInfo;
import org.brivirel.model.SubpackageInfo;

/**
 * The service the debugger app binds to (through a Messenger) to run a game it hands over. A
 * MSG_LAUNCH message carries the game's package, the rpk's content uri and optionally the
 * subpackage uris; the service checks the sender's signature (DebugUtils.checkSignature), copies
 * the rpk with DebugRpkInstaller and starts the game through the dispatcher as a debugger local
 * install. The sender's replyTo gets MSG_LAUNCH_RESULT with the result code in arg1: 0 when the
 * game was started, the installer's code (2001-2003) when the copy failed, and RESULT_UNTRUSTED
 * when the sender is not a debugger.
 */
public class DebugService extends Service {
    private static final String LOG_TAG = "Debugger.DebugService";

    public static final int MSG_LAUNCH = 1;
    public static final int MSG_LAUNCH_RESULT = 2;
    public static final int RESULT_UNTRUSTED = 1001;

    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_FILE = "file";
    public static final String EXTRA_SUBPACKAGES = "subpackages";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_ORIENTATION = "orientation";

    private static final String DISPATCHER_ACTIVITY = "com.hihonor.gameengine.ui.activity.DispatcherActivity";
    private static final int DEBUGGER_LOCAL_INSTALL = 1;

    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_LAUNCH) {
                    reply(msg, launch(msg.sendingUid, msg.getData()));
                } else {
                    super.handleMessage(msg);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private int launch(int callingUid, Bundle data) {
        Context context = getApplicationContext();
        if (!DebugUtils.checkSignature(context, callingUid)) {
            HLog.err(LOG_TAG, "launch refused: caller uid " + callingUid + " is not a debugger");
            return RESULT_UNTRUSTED;
        }
        String pkg = data.getString(EXTRA_PACKAGE);
        Uri file = data.getParcelable(EXTRA_FILE);
        ArrayList<Uri> subUris = data.getParcelableArrayList(EXTRA_SUBPACKAGES);
        DebugRpkInstaller.ResultInfo result = DebugRpkInstaller.installPackage(context, pkg, file, subUris);
        if (result.code != 0) {
            HLog.err(LOG_TAG, "install failed: " + pkg + ", code " + result.code);
            return result.code;
        }

        Intent intent = new Intent();
        intent.setClassName(context, DISPATCHER_ACTIVITY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_APP", pkg);
        String path = data.getString(EXTRA_PATH);
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("EXTRA_PATH", path);
        }
        intent.putExtra("EXTRA_ORIENTATION", data.getString(EXTRA_ORIENTATION));
        intent.putExtra("EXTRA_FROM_DEBUGGER", true);
        intent.putExtra("EXTRA_FROM_DEBUGGER_INSTALL_TYPE", DEBUGGER_LOCAL_INSTALL);
        intent.putExtra("EXTRA_DEBUGGER_RPK_PATH", result.filePath);
        intent.putExtra("SHOULD_RELOAD", true);
        ArrayList<SubpackageInfo> subpackages = subpackagesOf(result.appInfo);
        if (!subpackages.isEmpty()) {
            intent.putExtra("EXTRA_FROM_DEBUGGER_SUBPACKAGES", GsonUtils.gsonString(subpackages));
        }
        // The debug session's keys (DEBUG_SERVER, DEBUG_PACKAGE, DEBUG_USE_ADB, ...) go on as given.
        Bundle debugParams = new Bundle(data);
        for (String key : new String[] {EXTRA_PACKAGE, EXTRA_FILE, EXTRA_SUBPACKAGES, EXTRA_PATH,
                EXTRA_ORIENTATION}) {
            debugParams.remove(key);
        }
        intent.putExtras(debugParams);
        HLog.info(LOG_TAG, "launch " + pkg + " from " + result.filePath);
        context.startActivity(intent);
        return 0;
    }

    private static ArrayList<SubpackageInfo> subpackagesOf(AppInfo appInfo) {
        ArrayList<SubpackageInfo> list = new ArrayList<>();
        if (appInfo != null && appInfo.getSubpackageInfos() != null) {
            list.addAll(appInfo.getSubpackageInfos());
        }
        if (appInfo != null && appInfo.getPluginInfos() != null) {
            list.addAll(appInfo.getPluginInfos());
        }
        return list;
    }

    private static void reply(Message request, int code) {
        if (request.replyTo == null) {
            return;
        }
        Message answer = Message.obtain(null, MSG_LAUNCH_RESULT, code, 0);
        try {
            request.replyTo.send(answer);
        } catch (RemoteException e) {
            HLog.err(LOG_TAG, "reply failed", e);
        }
    }
}
