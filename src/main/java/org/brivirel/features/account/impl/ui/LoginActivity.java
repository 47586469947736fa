/*
 * Acts as a relay between a caller's Messenger and LoginCommandHandler. It creates its own
 * Messenger, backed by a Handler on WorkerThread's looper, and passes it to
 * LoginCommandHandler.handle. When a reply arrives, the reply is forwarded to the caller's
 * Messenger through sendMessageToMessenger, and the activity finishes. The activity stays open
 * until the first reply, and a missing caller messenger stops the flow before login starts.
 */
package org.brivirel.features.account.impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.utils.WorkerThread;
import com.hihonor.gameengine.ipc.handler.LoginCommandHandler;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import org.brivirel.log.HLog;

@NBSInstrumented
public class LoginActivity extends Activity {
    private static final String TAG = "LoginActivityTag";
    private static final String KEY_MESSENGER = "key_messenger";
    public NBSTraceUnit _nbs_trace;

    /**
     * The Messenger passed here is where every login reply is forwarded.
     */
    public static void startActivity(Activity from, Messenger messenger) {
        Intent intent = new Intent(from, LoginActivity.class);
        intent.putExtra(KEY_MESSENGER, messenger);
        from.startActivity(intent);
    }

    private void loginHonorAccount(Bundle bundle) {
        Messenger remoteMessenger = bundle.getParcelable(KEY_MESSENGER);

        // This return neither starts login nor finishes the activity, so the activity stays open.
        if (remoteMessenger == null) {
            HLog.e(TAG, "loginHonorAccount: remoteMessenger is null");
            return;
        }

        // Because the Handler uses WorkerThread's looper, replies are handled on that thread
        // rather than the main thread.
        Messenger messenger = new Messenger(new Handler(WorkerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                forwardMessage(LoginActivity.this, remoteMessenger, msg);
                // The guard keeps a second reply from calling finish() again while the activity is
                // already finishing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        // A new LoginCommandHandler is made for each call, so every onNewIntent with extras starts
        // a separate login.
        LoginCommandHandler loginCommandHandler = new LoginCommandHandler();
        loginCommandHandler.handle(this, messenger);
    }


    /**
     * A RemoteException is only logged, so the caller does not receive that reply.
     */
    private void sendMessageToMessenger(Messenger messenger, Message message) {
        HLog.i(TAG, "sendMessageToMessenger: enter");
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            HLog.e(TAG,
                    "sendMessageToMessenger: occurs exception " + e.getMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        HLog.i(TAG, "onCreate: hashCode=" + hashCode());
        super.onCreate(savedInstanceState);
        // A saved-state bundle is used only when it holds a messenger; otherwise the launch extras
        // are used, and with neither the activity finishes.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MESSENGER)) {
            loginHonorAccount(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            loginHonorAccount(getIntent().getExtras());
        } else {
            HLog.e(TAG, "onCreate: no data, hashCode=" + hashCode());
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        HLog.i(TAG, "onDestroy: hashCode=" + hashCode());
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        HLog.i(TAG, "onNewIntent: hashCode=" + hashCode());
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            loginHonorAccount(intent.getExtras());
        } else {
            HLog.e(TAG, "onNewIntent: no data, hashCode=" + hashCode());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static entry point used by the anonymous Handler to reach the instance's send method.
     */
    public static void forwardMessage(LoginActivity activity, Messenger messenger, Message message) {
        activity.sendMessageToMessenger(messenger, message);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
