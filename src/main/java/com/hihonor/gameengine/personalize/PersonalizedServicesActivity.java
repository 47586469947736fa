/*
 * Shows two switches that turn personalized content and personalized ads on or off. Their starting
 * state comes from PersonalizationStorage, and each user toggle is written back there and recorded
 * through AppStatisticsManager. Each onResume first applies any switch refresh deferred while
 * paused. It then asks UserPrivacyManager for the signed-in user's service type, and a
 * basic-service result leads to showFullServiceDialogFromService. A failed query, or no signed-in
 * user, instead schedules showFullServiceDialogIfNeeded. onChangeToFullServiceMode refreshes the
 * switches at once while resumed and otherwise leaves a pending flag that the next onResume
 * clears. Lifecycle, touch and key overrides wrap their super calls with NBS instrumentation
 * calls.
 */
package com.hihonor.gameengine.personalize;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.privacy.BaseUserPrivacyActivity;
import com.hihonor.gameengine.privacy.OnNetSignStateListener;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.account.common.UserInfo;
import org.brivirel.account.engine.EngineAccountManager;
import org.brivirel.log.HLog;

@NBSInstrumented
public class PersonalizedServicesActivity extends BaseUserPrivacyActivity
        implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "PersonalizedServiceActivityTag";

    private HwSwitch contentSwitch;

    private HwSwitch adsSwitch;

    /**
     * True from onResume to onPause. It decides whether a full-service change may update the
     * switches immediately.
     */
    private boolean resumed;

    /**
     * Set only by onChangeToFullServiceMode while not resumed, and cleared once the next onResume
     * has refreshed the switches.
     */
    private boolean pendingSwitchRefresh;

    public PersonalizedServicesActivity() {
    }

    private void loadServiceState(UserInfo info) {
        // The result arrives through the listener. On success the switches are re-read from
        // storage whatever service type is returned.
        UserPrivacyManager.getInstance().getUserServiceType(info.uid, new OnNetSignStateListener() {
            @Override
            public void onGetSignedSuccess(boolean isBasicService) {
                if (isBasicService) {
                    showFullServiceDialogFromService(info);
                } else {
                    HLog.debug(TAG, "getServiceModelFromService: isFullService");
                }
                // The checked-change listener is already attached by now, so a setChecked that
                // changes the state also reaches onCheckedChanged.
                adsSwitch.setChecked(PersonalizationStorage.getInstance().isPersonalizedAdsOn());
                contentSwitch.setChecked(PersonalizationStorage.getInstance().isPersonalizedContentOn());
            }

            @Override
            public void onGetSignedFail() {
                // Falls back to the same delayed check that onResume schedules when no user info
                // is available. The delay argument is 20.
                Executors.ui().executeWithDelay(PersonalizedServicesActivity.this::showFullServiceDialogIfNeeded,
                        20L);
            }
        });
    }

    /**
     * Refresh switch
     */
    private void refreshSwitches() {
        // Reads the base class's isPersonalized accessors rather than PersonalizationStorage
        // directly.
        contentSwitch.setChecked(isPersonalizedContentOn());
        adsSwitch.setChecked(isPersonalizedAdsOn());
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.personalized_services);
    }

    @Override
    public void initView() {
        super.initView();

        contentSwitch = findViewById(R.id.hs_content_recommend);
        // The starting state is set before the listener is attached, so it does not run
        // onCheckedChanged or record click events.
        contentSwitch.setChecked(PersonalizationStorage.getInstance().isPersonalizedContentOn());
        contentSwitch.setOnCheckedChangeListener(this);

        adsSwitch = findViewById(R.id.hs_ads_recommend);
        adsSwitch.setChecked(PersonalizationStorage.getInstance().isPersonalizedAdsOn());
        adsSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onChangeToFullServiceMode() {
        super.onChangeToFullServiceMode();
        // Touches the switches only while resumed. Otherwise the refresh waits for onResume
        // through pendingSwitchRefresh.
        if (resumed) {
            refreshSwitches();
        } else {
            pendingSwitchRefresh = true;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One listener serves both switches, so the view id selects which storage setting and
        // which statistics event apply. Any other id is ignored.
        switch (buttonView.getId()) {
            case R.id.hs_ads_recommend:
                HLog.info(TAG, "onCheckedChanged ads recommendation, isChecked = " + isChecked);
                PersonalizationStorage.getInstance().setPersonalizedAdsState(isChecked);
                AppStatisticsManager.getDefault().recordPersonalizedServicePageClickAdsEvent(isChecked);
                break;
            case R.id.hs_content_recommend:
                HLog.info(TAG, "onCheckedChanged content recommendation, isChecked = " + isChecked);
                PersonalizationStorage.getInstance().setPersonalizedContentState(isChecked);
                AppStatisticsManager.getDefault().recordPersonalizedServicePageClickContentEvent(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        resumed = true;
        // The deferred refresh is applied before the service state reload below, which may set the
        // switches again.
        if (pendingSwitchRefresh) {
            refreshSwitches();
            pendingSwitchRefresh = false;
        }

        // A null user skips the network query and goes straight to the delayed dialog check.
        UserInfo info = EngineAccountManager.getInstance().getUserInfo();
        if (info != null) {
            loadServiceState(info);
        } else {
            Executors.ui().executeWithDelay(this::showFullServiceDialogIfNeeded, 20L);
        }
        // Records an exposure event on every resume, including a return from another screen.
        AppStatisticsManager.getDefault().recordPersonalizedServicePageExposureEvent();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Passes the event to instrumentation first. The return value comes only from the normal
        // super dispatch.
        NBSGestureInstrument.dispatchTouchEvent(motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personalized_service;
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The begin and end calls bracket super.onCreate, so the measured span covers the base
        // class's creation work.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, keyEvent);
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
