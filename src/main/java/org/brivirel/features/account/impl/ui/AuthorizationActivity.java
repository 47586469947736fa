/*
 * Runs one cloud-account sign-in for a caller and sends the outcome back to the caller's
 * Messenger. The caller launches it through startActivity with a Messenger, a sub app id and a
 * scope array. authorize checks these, builds a sign-in intent with CloudAccountManager and starts
 * it for result. onActivityResult then passes the result to sendAuthorizationResult, which posts
 * the Message from the IO executor. The messenger field is the state they share: authorize sets
 * it, and the background send reads it when it runs. Every failure path before the sign-in starts
 * reports RESULT_CANCELED and finishes the activity.
 */
package org.brivirel.features.account.impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import com.hihonor.cloudservice.common.data.SignInOptionBuilder;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.Arrays;

import org.brivirel.log.HLog;

@NBSInstrumented
public class AuthorizationActivity extends Activity {
    /**
     * Used as Message.what on every reply, so the receiver can tell the authorization result apart
     * from other messages.
     */
    public static final int MSG_AUTHORIZATION_RESULT = 1;
    private static final String TAG = "AuthorizationActivityTag";
    private static final String KEY_SUB_APP_ID = "key_sub_app_id";
    private static final String KEY_SCOPE = "key_scope";
    private static final String KEY_MESSENGER = "key_messenger";
    /**
     * Only a result with this request code is forwarded; results with any other code are ignored
     * and the activity stays open.
     */
    private static final int REQUEST_CODE_SIGN_IN = 101;
    public NBSTraceUnit _nbs_trace;
    /**
     * Set from the launch extras; while it is null, results are logged and dropped instead of
     * sent.
     */
    private Messenger messenger;

    /**
     * The scope array must hold at least one entry, or the activity reports RESULT_CANCELED at
     * once without showing sign-in.
     */
    public static void startActivity(Activity from, String subAppId, String[] scope,
            Messenger messenger) {
        Intent intent = new Intent(from, AuthorizationActivity.class);
        intent.putExtra(KEY_MESSENGER, messenger);
        intent.putExtra(KEY_SUB_APP_ID, subAppId);
        intent.putExtra(KEY_SCOPE, scope);
        from.startActivity(intent);
    }

    private void deliverResult(int resultCode, Intent data) {
        sendResultOnBackground(resultCode, data);
    }

    /**
     * Reads the messenger first, so even the validation failures below have somewhere to send
     * their cancel result.
     */
    private void authorize(Bundle bundle) {
        messenger = bundle.getParcelable(KEY_MESSENGER);

        String appId = EnvironmentUtil.getAccountAppId();
        String subAppId = bundle.getString(KEY_SUB_APP_ID);
        String[] scopes = bundle.getStringArray(KEY_SCOPE);
        int loginChannel = EnvironmentUtil.getAccountLoginChannel();

        // For example, scopes of length 0 or a missing sub app id both lead to RESULT_CANCELED
        // with an empty Intent.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(subAppId) || scopes == null
                || scopes.length == 0) {
            HLog.e(TAG, "authorizeWithUserConsent: invalid parameter");
            sendAuthorizationResult(Activity.RESULT_CANCELED, null);
            finish();
            return;
        }

        // The scope array is wrapped as a List for the builder, and the login level is always the
        // fixed string shown.
        Intent intent = CloudAccountManager.getSignInIntent(this, new SignInOptionBuilder()
                .setAppId(appId)
                .setSubAppId(subAppId)
                .setLoginChannel(loginChannel)
                .setScopes(Arrays.asList(scopes))
                .setLoginLevel("1")
                .createParams());
        // A null sign-in intent is treated like invalid input: the caller gets RESULT_CANCELED and
        // nothing is launched.
        if (intent == null) {
            HLog.e(TAG, "authorizeWithUserConsent: intent is null");
            sendAuthorizationResult(Activity.RESULT_CANCELED, null);
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
    }

    /**
     * Any exception while handling the result is turned into RESULT_CANCELED, so the caller still
     * gets an answer and the activity closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            HLog.i(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
            if (requestCode == REQUEST_CODE_SIGN_IN) {
                sendAuthorizationResult(resultCode, data);
                finish();
            }
        } catch (Exception e) {
            HLog.e(TAG, "onActivityResult: occurs exception " + e.getMessage());
            sendAuthorizationResult(Activity.RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        HLog.i(TAG, "onCreate: hashCode=" + hashCode());
        super.onCreate(savedInstanceState);
        // On recreation the sign-in is already pending and its result arrives in
        // onActivityResult, so only the messenger is taken again from the launch intent.
        if (savedInstanceState != null) {
            Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
            messenger = extras != null ? extras.getParcelable(KEY_MESSENGER) : null;
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            authorize(getIntent().getExtras());
        } else {
            HLog.e(TAG, "onCreate: no data, hashCode=" + hashCode());
            sendAuthorizationResult(Activity.RESULT_CANCELED, null);
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        HLog.i(TAG, "onDestroy: hashCode=" + hashCode());
        super.onDestroy();
    }

    /**
     * Runs authorize again with the new extras, which replaces the messenger; with no extras it
     * only finishes and sends no result.
     */
    @Override
    public void onNewIntent(Intent intent) {
        HLog.i(TAG, "onNewIntent: hashCode=" + hashCode());
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            authorize(intent.getExtras());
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
     * The send runs later on the IO executor, so finish() can be called right after this returns
     * without waiting for the IPC.
     */
    private void sendAuthorizationResult(int resultCode, Intent data) {
        HLog.i(TAG, "sendAuthorizationResult: enter");
        Executors.io().execute(() -> sendResultOnBackground(resultCode, data));
    }

    private void sendResultOnBackground(int resultCode, Intent data) {
        HLog.i(TAG, "sendAuthorizationResultOnBackground: resultCode=" + resultCode);
        // Copies the field into a local once, so the null check and the send use the same
        // reference.
        Messenger targetHandler = messenger;
        if (targetHandler == null) {
            HLog.e(TAG,
                    "sendAuthorizationResultOnBackground: targetMessenger is null");
            return;
        }

        // An empty Intent replaces null, so Message.obj is never null for the receiver.
        Intent intent = data == null ? new Intent() : data;
        try {
            // The result code travels in arg1, arg2 is always 0, and the Intent is the obj; no
            // target Handler is set.
            Message message = Message.obtain(null, MSG_AUTHORIZATION_RESULT, resultCode, 0,
                    intent);
            // A RemoteException, for example when the receiving side is gone, is only logged; the
            // result is not retried.
            targetHandler.send(message);
        } catch (RemoteException e) {
            HLog.e(TAG,
                    "sendAuthorizationResultOnBackground: occurs exception " + e.getMessage());
        }
    }

    /**
     * The NBS instrumentation calls are placed before and after each super call to time these
     * lifecycle steps.
     */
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
