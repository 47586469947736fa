/*
 * Starts a login through LoginCommandHandler and relays what it reports to a caller's Messenger.
 * startActivity puts the caller's messenger into the launch intent, and onCreate, or onNewIntent
 * for a running instance, reads it back. loginHonorAccount wraps a LoginMessageHandler on the
 * WorkerThread looper in a local Messenger and gives that to LoginCommandHandler. Each message
 * arriving on it is copied to the caller through forwardMessage, after which the handler finishes
 * the activity. This activity sends no reply of its own when it ends without such a message.
 */
package org.brivirel.account.common.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.foldable.PocketScreenManager;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.common.utils.WorkerThread;
import com.hihonor.gameengine.ipc.handler.LoginCommandHandler;
import com.hihonor.quickgame.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.log.HLog;

@NBSInstrumented
public class LoginActivity extends Activity {

    private static final String TAG = "LoginActivityTag";
    private static final String KEY_MESSENGER = "key_messenger";

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context, as Android requires. A failed
     * launch, including an IllegalArgumentException, is logged and the caller receives nothing.
     */
    public static void startActivity(final Context context, final Messenger replyMessenger) {
        try {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra(KEY_MESSENGER, replyMessenger);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (NullPointerException | ActivityNotFoundException | IllegalArgumentException exception) {
            HLog.err(TAG, "startActivity error: " + exception.getMessage());
        }
    }

    @Override
    public void attachBaseContext(final Context newBase) {
        super.attachBaseContext(LocaleUtil.updateBaseContextLocale(newBase));
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(LocaleUtil.updateConfig(newConfig));
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        HLog.info(TAG, "onCreate: hashCode=" + this.hashCode());
        super.onCreate(savedInstanceState);
        setupPocketBackground();

        // Saved state is used only when it holds the messenger key, and a recreated instance with
        // that key starts a new login. Otherwise the launch extras are read.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_MESSENGER)) {
            loginHonorAccount(savedInstanceState);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            loginHonorAccount(getIntent().getExtras());
        } else {
            HLog.err(TAG, "onCreate: no data, hashCode=" + this.hashCode());
            // Without extras there is no messenger to answer, so the activity just finishes.
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        HLog.info(TAG, "onDestroy: hashCode=" + this.hashCode());
        super.onDestroy();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        HLog.info(TAG, "onNewIntent: hashCode=" + this.hashCode());
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // Each new intent starts another login with its own local messenger and handler.
            loginHonorAccount(intent.getExtras());
        } else {
            HLog.err(TAG, "onNewIntent: no data, hashCode = " + this.hashCode());
            finish();
        }
    }

    private void loginHonorAccount(final Bundle bundle) {
        Messenger remoteMessenger = bundle.getParcelable(KEY_MESSENGER);
        // When the bundle holds no messenger, the method returns without starting a login and
        // without finishing.
        if (remoteMessenger == null) {
            HLog.err(TAG, "loginHonorAccount: remoteMessenger is null");
            return;
        }

        // The handler runs on WorkerThread's looper, so relaying and the finish that follows
        // happen there, not on the UI thread.
        Messenger localMessenger = new Messenger(new LoginMessageHandler(this, WorkerThread.getLooper(),
                remoteMessenger));
        // Messages that LoginCommandHandler sends to localMessenger are relayed to
        // remoteMessenger.
        new LoginCommandHandler().handle(this, localMessenger);
    }

    /**
     * Static entry point that lets LoginMessageHandler reach the private send method.
     */
    public static void forwardMessage(final LoginActivity activity, final Messenger remoteMessenger,
                                      final Message message) {
        activity.sendMessageToMessenger(remoteMessenger, message);
    }

    private void sendMessageToMessenger(final Messenger remoteMessenger, final Message message) {
        HLog.info(TAG, "sendMessageToMessenger: enter");
        try {
            // Sends a copy because the looper recycles the original Message once handleMessage
            // returns. The copy keeps what, arg1, arg2, obj, data and replyTo.
            remoteMessenger.send(Message.obtain(message));
        } catch (RemoteException exception) {
            // A failed send is only logged; the handler still finishes the activity afterwards.
            HLog.err(TAG, "sendMessageToMessenger: occurs exception " + exception.getMessage());
        }
    }

    /**
     * Uses the same pocket-area gradient as AuthorizationActivity.
     */
    private void setupPocketBackground() {
        int gradientColorFrom = getColor(R.color.pocket_area_c_bg_start);
        int gradientColorTo = getColor(R.color.pocket_area_c_bg_end);
        PocketScreenManager.setAreaCBackgroundColor(getWindow(), gradientColorFrom, gradientColorTo);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // Here and in the lifecycle overrides below, instrumentation hooks wrap the super calls.
        NBSGestureInstrument.dispatchTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
