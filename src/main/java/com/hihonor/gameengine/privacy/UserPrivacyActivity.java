/*
 * Full-page privacy screen that inflates activity_user_privacy, shows the privacy text with
 * tappable links, and wires an agree button and a cancel button. initView runs the base setup
 * first and then binds the buttons and text, so those views must exist in the layout returned by
 * getLayoutId. Agree calls the inherited onClickAgreeButton; cancel opens the basic/full service
 * selection dialog. startActivity passes uid, country and messenger extras but forwards no launch
 * intent.
 */
package com.hihonor.gameengine.privacy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hihonor.gameengine.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.log.HLog;

@NBSInstrumented
public class UserPrivacyActivity extends CoreUserPrivacyActivity {
    private static final String TAG3 = "UserPrivacyActivityTag";

    /**
     * Each handler puts its action between the NBS click enter and exit markers, so the action is
     * recorded as part of that click.
     */
    private void onAgreeButtonClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        onClickAgreeButton();
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onCancelButtonClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        showBasicFullServiceSelectDialog();
        NBSActionInstrumentation.onClickEventExit();
    }

    private void bindMainUserPrivacyText() {
        // If the layout lacks this id, findViewById returns null and the following calls throw.
        TextView tvMainPrevText = findViewById(R.id.tvMainWholeText);
        // 配置超链接，可点击
        tvMainPrevText.setMovementMethod(LinkMovementMethod.getInstance());
        // 加载文本信息
        tvMainPrevText.setText(getMainUserPrivacyText());
    }

    private void bindButtonListeners() {

        // The lambdas pass the clicked view on, so the instrumentation markers receive it.
        findViewById(R.id.btnAgree).setOnClickListener(view -> onAgreeButtonClick(view));
        findViewById(R.id.btnCancel).setOnClickListener(view -> onCancelButtonClick(view));
    }

    /**
     * Unlike the subclasses' launchers, this one neither closes other privacy screens nor forwards
     * a launch intent, and it adds a key_uid extra.
     */
    public static void startActivity(Context context, String uid, String country,
                                     Messenger messenger) {
        try {
            Intent intent = new Intent(context, UserPrivacyActivity.class);
            intent.putExtra("key_uid", uid);
            intent.putExtra("key_country", country);
            intent.putExtra("key_messenger", messenger);
            // From an activity, CLEAR_TOP is used; other contexts need NEW_TASK for Android to
            // start an activity.
            if (context instanceof Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (NullPointerException | ActivityNotFoundException e) {
            HLog.err(TAG3, "startActivity: ", e);
        }
    }

    @Override
    public void initView() {
        // Base setup runs first, then the buttons and text are bound to views it is expected to
        // have set up.
        super.initView();
        bindButtonListeners();
        bindMainUserPrivacyText();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_privacy;
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    @Override
    public boolean isSupportHideTitle() {
        return true;
    }

    /**
     * Lifecycle overrides here only surround the superclass call with NBS instrumentation markers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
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
