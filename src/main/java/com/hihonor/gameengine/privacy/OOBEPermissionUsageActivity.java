/*
 * Shows the permission usage instructions as a dialog and ends the activity once the user
 * confirms. Each onResume schedules showPermissionInstructions on the UI executor after 100 ms.
 * That method opens the dialog inherited from BaseUserPrivacyActivity and passes onDialogConfirm
 * as the confirm action, which calls finishActivity. The touch, key and remaining lifecycle
 * overrides only wrap the superclass calls with instrumentation begin and end hooks.
 */
package com.hihonor.gameengine.privacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.executors.Executors;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.log.HLog;

/**
 * OOBE 系统权限使用说明页面
 */
@NBSInstrumented
public class OOBEPermissionUsageActivity extends BaseUserPrivacyActivity {
    private static final String TAG = "OOBEPermissionUsageActivity";

    @Override
    public int getLayoutId() {
        return 0;
    }

    private void showPermissionInstructions() {
        // hashCode in the log tells separate instances of this activity apart.
        HLog.info(TAG, "showPermissionInstructionsDialog: hashCode=" + hashCode());
        showPermissionInstructionsDialog(this::onDialogConfirm);
    }

    public void onDialogConfirm(DialogInterface dialog, int which) {
        // Ending here is the only way the confirm button leaves the page.
        finishActivity();
    }

    private void onDialogCancel(DialogInterface dialog, int which) {
        finishActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        // Passing 0 for both animations suppresses the transition when the activity opens, and it
        // is called before the base onCreate.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        HLog.info(TAG, "onResume: hashCode=" + hashCode());
        super.onResume();
        // 延迟显示权限说明对话框
        Executors.ui().executeWithDelay(this::showPermissionInstructions, 100L);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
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
