/*
 * A near-invisible entry activity that receives launch intents, either on first creation or
 * through a new intent, and routes each one. It first records the calling package as an intent
 * extra, then checks whether the guest has accepted the user privacy terms. If accepted, the
 * intent goes to the launch dispatcher; if not, a privacy agreement page is started and this
 * activity finishes. Locale is applied to the base context and to configuration changes, and each
 * lifecycle callback is bracketed by instrumentation begin and end calls around the super call.
 */
package com.hihonor.gameengine.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.dispatcher.DispatcherConstant;
import com.hihonor.gameengine.dispatcher.LaunchDispatcher;
import com.hihonor.gameengine.privacy.HalfScreenUserPrivacyActivity;
import com.hihonor.gameengine.privacy.MainUserPrivacyActivity;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.common.utils.UriUtils;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * Dispatcher activity
 */
@NBSInstrumented
public class DispatcherActivity extends Activity {
    private static final String tag = "DispatcherActivity";

    private static final String[] honorPackages = {
        "com.hihonor.appmarket",
        "com.hihonor.gamecenter",
        "com.hihonor.servicecenter",
        "com.dorbebex.quickgamecenter",
        "com.hihonor.health",
        "com.hihonor.hiboard",
        "com.hihonor.gameassistant",
        "com.hihonor.id",
        "com.hihonor.androiwd.pushagent",
        "com.hihonor.android.thememanager",
        "com.hihonor.hncloud",
        "com.hihonor.baidu.browser",
        "com.hihonor.systemappsupdater",
        "com.hihonor.quickengine",
        "com.hihonor.search",
        "com.hihonor.wallet",
        "com.hihonor.findmydevice",
        "com.hihonor.cloudmusic",
        "com.hihonor.dz.reader",
        "com.hihonor.sceneservice",
        "com.hihonor.magichome",
        "com.hihonor.youku.video",
        "com.hihonor.mms"
    };

    private String callingPackage;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the incoming context before the framework attaches it, so resources loaded by this
        // activity resolve with the locale chosen by LocaleUtil.
        super.attachBaseContext(LocaleUtil.updateBaseContextLocale(newBase));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfiguration) {
        super.onConfigurationChanged(LocaleUtil.updateConfig(newConfiguration));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        HLog.info(tag, "onCreate: hashCode=" + hashCode());
        super.onCreate(savedInstanceState);
        View view = new View(this);
        // A 1x1 placeholder view gives the activity a content view while keeping it visually
        // empty, because its job is only to route the launch.
        view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        setContentView(view);
        // The calling package must be written into the intent before launchGame, so the extra is
        // already present when the intent is dispatched.
        attachCallingPackage();
        launchGame();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        HLog.info(tag, "onDestroy: hashCode=" + hashCode());
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        HLog.info(tag, "onNewIntent: hashCode=" + hashCode());
        super.onNewIntent(intent);
        // Replaces the stored intent so that the getIntent calls in attachCallingPackage and
        // launchGame read the new launch instead of dispatching the old one again.
        setIntent(intent);
        attachCallingPackage();
        launchGame();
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

    /**
     * Gates dispatch on the privacy agreement, and turns any exception from the check or the
     * dispatcher into a log entry plus finish().
     */
    private void launchGame() {
        try {
            if (!UserPrivacyManager.getInstance().isGuestSigned()) {
                showUserPrivacy();
                return;
            }
            // The false argument is passed unchanged to the dispatcher, together with the intent
            // that now carries EXTRA_CALLING_PACKAGE.
            LaunchDispatcher.dispatcher(this, getIntent(), false);
        } catch (Exception e) {
            HLog.err(tag, LogHelper.newStringBuilder("launchGame: occurs exception ").append(e.getMessage()).toString());
            finish();
        }
    }

    /**
     * The guest has not agreed yet: the agreement page (or, when the link asks for it, the dialog)
     * keeps this launch's intent and dispatches it once agreed.
     */
    private void showUserPrivacy() {
        // The messenger's handler is bound to the main looper, so any message sent back by the
        // privacy page is handled on the UI thread.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
        // Boolean.parseBoolean is true only for "true" in any letter case. A parameter of TRUE
        // selects the half-screen dialog, while a missing parameter, "1" or "yes" falls through to
        // the full-page agreement.
        if (getIntent().getData() != null && Boolean.parseBoolean(UriUtils.safeGetQueryParameter(
                getIntent().getData(), DispatcherConstant.PARAM_USE_PRIVACY_DIALOG))) {
            HalfScreenUserPrivacyActivity.startActivity(this, LocaleUtil.getCountry(), messenger);
        } else {
            MainUserPrivacyActivity.startActivity(this, LocaleUtil.getCountry(), messenger);
        }
        // Finishes right after starting the privacy page, so this empty dispatcher does not stay
        // in the back stack.
        finish();
    }

    /**
     * Add a calling package to the intent
     */
    private void attachCallingPackage() {
        // A null intent leaves the field unchanged and adds no extra. Otherwise the field is
        // refreshed on every call and its value is stored in the extra even when it is null.
        Intent intent = getIntent();
        if (intent != null) {
            callingPackage = ActivityUtils.getCallingPackage(this);
            intent.putExtra("EXTRA_CALLING_PACKAGE", callingPackage);
        }
    }
}
