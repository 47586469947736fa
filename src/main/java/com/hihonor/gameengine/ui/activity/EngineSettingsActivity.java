/*
 * Shows the engine settings screen by placing one settings fragment in the layout's container,
 * reusing any fragment the fragment manager already holds there. The overrides supply the layout,
 * toolbar title and status bar choice to the base class. Each lifecycle and input callback wraps
 * its superclass call in instrumentation calls, so the super call must stay between its begin and
 * end calls.
 */
package com.hihonor.gameengine.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.base.BaseAppCompatActivity;
import com.hihonor.gameengine.ui.fragment.EngineSettingsFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Hosts the engine settings fragment.
 */
@NBSInstrumented
public class EngineSettingsActivity extends BaseAppCompatActivity {
    private static final String settingsTag = "SettingsActivityTag";

    /**
     * The returned layout must contain fl_settings_container, because onCreate adds the fragment
     * there.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_engine_settings;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.settings_title);
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        // Super runs first because it restores saved fragments, which lets the lookup below find
        // them after recreation.
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A non-null result means a restored fragment, so reusing it avoids stacking a second copy
        // in the container.
        Fragment settingsFragment = fragmentManager.findFragmentById(R.id.fl_settings_container);
        if (settingsFragment == null) {
            settingsFragment = new EngineSettingsFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new fragment is never added yet and takes the add branch, while a restored one is
        // shown in case it was hidden.
        if (settingsFragment.isAdded()) {
            transaction.show(settingsFragment);
        } else {
            transaction.add(R.id.fl_settings_container, settingsFragment);
        }
        // The commit happens during onCreate, before any state is saved.
        transaction.commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records the gesture, then returns the normal dispatch result unchanged.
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
}
