/*
 * Runs an account sign-in for a caller and reports the outcome back through a Messenger.
 * startActivity packs the reply messenger, sub app id and scopes into the launch intent, and
 * onCreate or onNewIntent hands them to authorizeWithUserConsent. That method builds a sign-in
 * intent with CloudAccountManager and starts it for result, and onActivityResult forwards the
 * returned code and data. Invalid input, a null sign-in intent, or an onDestroy outside a
 * configuration change sends RESULT_CANCELED instead. Sending runs on the io executor, and the
 * resultSent flag guarded by resultLock lets only the first reply of each instance through.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.cloudservice.common.data.SignInOptionBuilder;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.common.enums.BarBackgroundType;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.foldable.PocketScreenManager;
import com.hihonor.gameengine.common.utils.GestureNavigationUtilsKt;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.quickgame.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Arrays;

import org.brivirel.log.HLog;

@NBSInstrumented
public class AuthorizationActivity extends Activity {

    /**
     * Value of Message.what on every reply; arg1 carries the result code and obj the Intent.
     */
    public static final int MSG_AUTHORIZATION_RESULT = 1;
    /**
     * Request code for the sign-in launch; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE_SIGN_IN = 101;
    /**
     * Used both as a launch extra and as a saved-state key, so a recreated instance can still
     * reply.
     */
    private static final String KEY_MESSENGER = "key_messenger";
    private static final String KEY_SUB_APP_ID = "key_sub_app_id";
    private static final String KEY_SCOPE = "key_scope";
    private static final String TAG = "AuthorizationActivityTag";
    /**
     * Monitor for resultSent, which is claimed from io executor threads rather than the UI thread.
     */
    private final Object resultLock = new Object();
    /**
     * Destination of the reply, set from the launch extras or restored from saved state and read
     * on the io thread; while null, no reply is sent.
     */
    private Messenger replyMessenger;
    /**
     * Set by the first reply attempt. It is not saved, so a recreated instance starts with false.
     */
    private boolean resultSent;

    /**
     * Puts the three values in as extras and adds FLAG_ACTIVITY_NEW_TASK for a non-Activity
     * context, which Android requires to start an activity outside a task. A null context or an
     * unresolved activity is logged and swallowed, and the caller then receives nothing.
     */
    public static void startActivity(final Context context, final String subAppId, final String[] scope,
                                     final Messenger replyMessenger) {
        try {
            Intent intent = new Intent(context, AuthorizationActivity.class);
            intent.putExtra(KEY_MESSENGER, replyMessenger);
            intent.putExtra(KEY_SUB_APP_ID, subAppId);
            intent.putExtra(KEY_SCOPE, scope);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (NullPointerException | ActivityNotFoundException exception) {
            HLog.err(TAG, "startActivity error: " + exception.getMessage());
        }
    }

    @Override
    public void attachBaseContext(final Context newBase) {
        // The context handed to the framework is the one LocaleUtil returns, so resource lookups
        // in this activity go through it.
        super.attachBaseContext(LocaleUtil.updateBaseContextLocale(newBase));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HLog.info(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        // For example, requestCode 101 with resultCode -1 (RESULT_OK) becomes a message with what
        // 1, arg1 -1 and the sign-in Intent as obj, queued before finish is called.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            sendAuthorizationResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        // The configuration is passed through LocaleUtil before the framework applies it.
        super.onConfigurationChanged(LocaleUtil.updateConfig(newConfig));
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Instrumentation begin and end hooks bracket the whole create step.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        HLog.info(TAG, "onCreate: hashCode=" + this.hashCode());
        super.onCreate(savedInstanceState);
        GestureNavigationUtilsKt.setGestureNavigationPadding(this, this.getWindow(),
                BarBackgroundType.FITS_BOTTOM_BAR);
        setupPocketBackground();

        // On recreation the sign-in is already running; its result arrives in onActivityResult.
        if (savedInstanceState != null) {
            replyMessenger = savedInstanceState.getParcelable(KEY_MESSENGER);
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            authorizeWithUserConsent(getIntent().getExtras());
        } else {
            HLog.err(TAG, "onCreate: no data, hashCode=" + this.hashCode());
            // No extras to act on, so a cancel is queued and finish is posted. With replyMessenger
            // still null, that cancel only claims resultSent and sends nothing.
            finishWithResult();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        HLog.info(TAG, "onDestroy: hashCode=" + this.hashCode());
        // Makes sure the caller always gets a reply: if nothing was sent yet, it receives
        // RESULT_CANCELED with an empty Intent. A recreation sends nothing; the new instance
        // replies.
        if (!isChangingConfigurations()) {
            finishWithResult();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the reply messenger across recreation, so the new instance can answer once the
        // sign-in returns to onActivityResult.
        outState.putParcelable(KEY_MESSENGER, replyMessenger);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        HLog.info(TAG, "onNewIntent: hashCode=" + this.hashCode());
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // A new launch into the running instance reads fresh extras and replaces
            // replyMessenger with the new caller's.
            authorizeWithUserConsent(intent.getExtras());
        } else {
            HLog.err(TAG, "onNewIntent: no data, hashCode=" + this.hashCode());
            // Unlike onCreate, this path only finishes; any cancel comes from onDestroy.
            finish();
        }
    }

    /**
     * Queues a cancel with no data, then posts finish as a later UI task rather than calling it
     * inline.
     */
    private void finishWithResult() {
        sendAuthorizationResult(Activity.RESULT_CANCELED, null);
        Executors.ui().execute(this::finish);
    }

    /**
     * The app id comes from EnvironmentUtil, not from the extras; the extras' sub app id and
     * scopes are passed on as given. An empty app id or a null or empty scope array ends in a
     * cancel before any sign-in starts.
     */
    private void authorizeWithUserConsent(final Bundle bundle) {
        HLog.info(TAG, "authorizeWithUserConsent: hashCode=" + this.hashCode());
        replyMessenger = bundle.getParcelable(KEY_MESSENGER);

        String subAppId = EnvironmentUtil.getAccountAppId();
        String parameterSubAppId = bundle.getString(KEY_SUB_APP_ID);
        String[] scopes = bundle.getStringArray(KEY_SCOPE);
        int loginChannel = EnvironmentUtil.getAccountLoginChannel();

        if (TextUtils.isEmpty(subAppId) || scopes == null || scopes.length == 0) {
            HLog.err(TAG, "authorizeWithUserConsent: invalid parameter");
            finishWithResult();
            return;
        }

        // Login level is fixed at "1", and the scopes go in as a fixed-size list view over the
        // array.
        Intent signInIntent = CloudAccountManager.getSignInIntent(this,
                new SignInOptionBuilder().setAppId(subAppId)
                        .setSubAppId(parameterSubAppId)
                        .setLoginChannel(loginChannel)
                        .setScopes(Arrays.asList(scopes))
                        .setLoginLevel("1")
                        .createParams());
        if (signInIntent == null) {
            HLog.err(TAG, "authorizeWithUserConsent: intent is null");
            finishWithResult();
            return;
        }
        try {
            // The outcome returns through onActivityResult under REQUEST_CODE_SIGN_IN.
            startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
        } catch (ActivityNotFoundException exception) {
            HLog.err(TAG, "authorizeWithUserConsent: ActivityNotFoundException");
        }
    }

    private void sendResultSync(final int resultCode, final @Nullable Intent data) {
        sendAuthorizationResultOnBackground(resultCode, data);
    }

    /**
     * Hands the send to the io executor and returns at once, since Messenger.send may be a
     * cross-process call.
     */
    private void sendAuthorizationResult(final int resultCode, final @Nullable Intent data) {
        HLog.info(TAG, "sendAuthorizationResult: enter");
        Executors.io().execute(() -> sendAuthorizationResultOnBackground(resultCode, data));
    }

    private void sendAuthorizationResultOnBackground(final int resultCode, final @Nullable Intent data) {
        HLog.info(TAG, "sendAuthorizationResultOnBackground: resultCode=" + resultCode);
        // The result is delivered at most once per activity instance
        synchronized (resultLock) {
            // The flag is claimed before the messenger is checked, so an attempt dropped for a
            // null messenger still counts as the one reply.
            if (!resultSent) {
                resultSent = true;
            } else {
                HLog.warn(TAG, "sendAuthorizationResultOnBackground: already sent result");
                return;
            }
        }
        Messenger sender = replyMessenger;
        if (sender == null) {
            HLog.err(TAG, "sendAuthorizationResultOnBackground: targetMessenger is null");
            return;
        }
        // Receivers always find an Intent in obj; a null data argument becomes an empty Intent.
        Intent sendData = data == null ? new Intent() : data;
        try {
            // arg2 is always 0. A cancel therefore arrives as what 1, arg1 0 (RESULT_CANCELED) and
            // an empty Intent.
            sender.send(Message.obtain(null, MSG_AUTHORIZATION_RESULT, resultCode, 0, sendData));
        } catch (RemoteException exception) {
            HLog.err(TAG, "sendAuthorizationResultOnBackground: occurs exception "
                    + exception.getMessage());
        }
    }

    /**
     * Paints the pocket area with a gradient between two color resources.
     */
    private void setupPocketBackground() {
        int gradientColorFrom = getColor(R.color.pocket_area_c_bg_start);
        int gradientColorTo = getColor(R.color.pocket_area_c_bg_end);
        PocketScreenManager.setAreaCBackgroundColor(getWindow(), gradientColorFrom, gradientColorTo);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        // Touch and key events are reported to instrumentation first, and the super call's return
        // value is passed through.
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
        // The lifecycle overrides below only wrap their super calls in instrumentation hooks.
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
