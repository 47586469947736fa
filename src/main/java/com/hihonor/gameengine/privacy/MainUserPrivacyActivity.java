/*
 * Full-page variant of the privacy screen, built on UserPrivacyActivity's layout, that forwards
 * the caller's launch intent and dispatches it once the user agrees. startActivity closes any
 * half-screen privacy activity first, mirroring the half-screen launcher. onUserPrivacyAgreed then
 * reads the forwarded intent back under the same extra key. finish() is overridden to remove the
 * whole task. That covers the demo shortcut in onCreate, declining, and agreeing without a
 * forwarded intent.
 */
package com.hihonor.gameengine.privacy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.utils.HonorFrameworkUtil;
import com.hihonor.gameengine.dispatcher.LaunchDispatcher;
import com.hihonor.gameengine.stopserve.ActivityCollector;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.log.HLog;

@NBSInstrumented
public class MainUserPrivacyActivity extends UserPrivacyActivity {
    private static final String TAG4 = "MainUserPrivacyActivityTag";
    /**
     * Same key string as HalfScreenUserPrivacyActivity, so either launcher's packed intent is read
     * the same way.
     */
    private static final String EXTRA_LAUNCH_GAME_INTENT = "extra_launch_game_intent";

    /**
     * 关闭仍存在的 HalfScreenUserPrivacyActivity
     */
    private static void finishHalfScreenActivity() {
        ActivityCollector.getInstance().finishActivity(activity -> {
            return activity instanceof HalfScreenUserPrivacyActivity;
        });

    }

    public static void startActivity(Context context, String country, Messenger messenger) {
        try {
            // Closes the half-screen variant before starting, so only one privacy screen stays
            // open.
            finishHalfScreenActivity();
            Intent intent = new Intent(context, MainUserPrivacyActivity.class);
            intent.putExtra("key_country", country);
            intent.putExtra("key_messenger", messenger);
            // From an activity, its intent is forwarded and CLEAR_TOP is added. Other contexts get
            // NEW_TASK and no launch intent, which later makes onUserPrivacyAgreed just finish.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                HLog.info(TAG4, "startActivity activity.getIntent() != null ");
                intent.putExtra(EXTRA_LAUNCH_GAME_INTENT, activity.getIntent());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                HLog.info(TAG4, "startActivity activity.getIntent()=null ");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (NullPointerException | ActivityNotFoundException e) {
            // Only the exception message is logged, not the stack trace.
            HLog.err(TAG4, "startActivity error: " + e.getMessage());
        }
    }

    @Override
    public void finish() {
        // Replaces plain finish so closing also removes the task; every finish() call in this
        // class, including the demo path and declining, ends the whole task.
        finishAndRemoveTask();
    }

    @Override
    public void finishActivity(boolean isAgreed) {
        HLog.info(TAG4, "finishActivity: isAgreed=" + isAgreed);
        if (!isAgreed) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // Demo builds agree at once and then finish, which here removes the task.
        if (HonorFrameworkUtil.INSTANCE.isDemoVersion()) {
            onClickAgreeButton();
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onUserPrivacyAgreed() {
        HLog.info(TAG4, "onUserPrivacyAgreed: enter");
        Intent intent = getIntent();
        if (intent == null) {
            HLog.err(TAG4, "onUserPrivacyAgreed: intent is null");
            return;
        }
        Intent originIntent = null;
        try {
            originIntent = intent.getParcelableExtra(EXTRA_LAUNCH_GAME_INTENT);
        } catch (Exception e) {
            HLog.err(TAG4, "onUserPrivacyAgreed: ", e);
        }
        // Without a forwarded intent there is nothing to dispatch, so the screen closes; the
        // half-screen variant only returns in this case.
        if (originIntent == null) {
            HLog.info(TAG4, "onUserPrivacyAgreed: originIntent is null");
            finish();
            return;
        }
        LaunchDispatcher.dispatcher(this, originIntent, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lifecycle overrides only wrap the superclass call with NBS instrumentation markers.
     */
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
