/*
 * Lets the user switch between a basic and a full service mode and stores the choice.
 * startActivity packs a uid, a country and a Messenger into the Intent; initView reads the uid and
 * country back and sets the two radio buttons from the user's sign state, or from the guest state
 * when no uid is given. Tapping the unchecked option checks it at once and opens a confirm dialog.
 * Confirming saves the type through UserPrivacyManager, while cancelling or pressing the negative
 * button flips the radios back. Page and dialog exposures and clicks are reported to
 * AppStatisticsManager, and the lifecycle overrides wrap their superclass calls in NBS
 * instrumentation.
 */
package com.hihonor.gameengine.selectservice;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.privacy.CoreUserPrivacyActivity;
import com.hihonor.gameengine.privacy.OnNetSignStateListener;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;

@NBSInstrumented
public class SelectServicesActivity extends CoreUserPrivacyActivity implements View.OnClickListener {
    private static final String TAG = "SelectServicesActivityTag";

    /**
     * 基础服务
     */
    private final int BASIC_SERVICE_TYPE = 1;

    /**
     * 完整服务
     */
    private final int FULL_SERVICE_TYPE = 2;

    /**
     * Each field holds the latest dialog of its kind; a still-showing instance is dismissed before
     * a new one replaces it, so the field never loses track of a visible dialog.
     */
    private CustomAlertDialog basicServiceDialog;
    private CustomAlertDialog fullServiceDialog;

    /**
     * setServiceChecked keeps these two radios mutually exclusive, and their checked state decides
     * whether a tap opens a dialog at all.
     */
    private HwRadioButton fullServiceRadio;
    private HwRadioButton basicServiceRadio;

    /**
     * 启动服务选择页面
     */
    public static void startActivity(Context context, String uid, String country, Messenger messenger) {
        try {
            Intent intent = new Intent(context, SelectServicesActivity.class);
            intent.putExtra("key_uid", uid);
            intent.putExtra("key_country", country);
            intent.putExtra("key_messenger", messenger);
            context.startActivity(intent);
        } catch (NullPointerException | ActivityNotFoundException e) {
            HLog.err(TAG, "startActivity error: " + e.getMessage());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_services_select;
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.services_select);
    }

    private void queryServiceType(String uid, String country) {
        // On success the full radio is checked exactly when the result is not basic. On failure
        // the code falls back to the locally recorded sign state for this uid and country.
        UserPrivacyManager.getInstance().getUserServiceType(uid, new OnNetSignStateListener() {
            @Override
            public void onGetSignedFail() {
                applyBasicSignState(uid, country);
            }

            @Override
            public void onGetSignedSuccess(boolean isBasicService) {
                setServiceChecked(!isBasicService);
            }
        });
    }

    /**
     * 根据用户签署的基础服务状态更新页面值
     *
     * @param uid 账号
     * @param country 所在国家
     */
    private void applyBasicSignState(String uid, String country) {
        // If basic service is signed, the basic radio is checked; if not, the full radio is
        // checked.
        setServiceChecked(!UserPrivacyManager.getInstance().isUserSignedBasicService(uid, country));
    }

    @Override
    public void initView() {
        super.initView();
        fullServiceRadio = findViewById(R.id.hs_full_service);
        basicServiceRadio = findViewById(R.id.hs_basic_service);
        HnListCardLayout hsFullService = findViewById(R.id.hs_full_service_layout);
        HnListCardLayout hsBasicService = findViewById(R.id.hs_basic_service_layout);
        hsFullService.setOnClickListener(this);
        hsBasicService.setOnClickListener(this);
        setIsNeedFinishActivity();

        String uid = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uid = extras.getString("key_uid");
        }
        // With no extras at all, the country comes from LocaleUtil. If extras exist but lack
        // key_country, getString returns null and null is passed on.
        String country = extras != null ? extras.getString("key_country") : LocaleUtil.getCountry();
        // A null or empty uid is treated as a guest, whose state is read directly. Otherwise the
        // radios are set later, from the queryServiceType callback.
        if (!TextUtils.isEmpty(uid)) {
            queryServiceType(uid, country);
        } else {
            setServiceChecked(!UserPrivacyManager.getInstance().isGuestSignedBasicService(country));
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // The enter and exit instrumentation calls bracket the whole switch, so the exit call must
        // stay the last statement.
        NBSActionInstrumentation.onClickEventEnter(view);
        switch (view.getId()) {
            case R.id.hs_full_service_layout:
                // Both taps are logged under the same first code and differ only in the second
                // argument.
                AppStatisticsManager.getDefault().recordSettingsButtonClickEvent("111", "1");
                selectServiceType(true);
                break;
            case R.id.hs_basic_service_layout:
                AppStatisticsManager.getDefault().recordSettingsButtonClickEvent("111", "2");
                selectServiceType(false);
                break;
            default:
                // do nothing
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 选择服务类型
     *
     * @param isFullServiceSelected 是否为完整版服务
     */
    private void selectServiceType(boolean isFullServiceSelected) {
        // Tapping the option that is already checked does nothing. Otherwise the dialog opens and
        // the radios switch before the user answers, so every outcome except confirm must undo the
        // switch. Example: basic is checked and the user taps full; full becomes checked and the
        // dialog shows; on cancel, setServiceChecked(false) restores basic.
        if (isFullServiceSelected) {
            if (!fullServiceRadio.isChecked()) {
                showFullServiceDialog();
                setServiceChecked(true);
            }
        } else {
            if (!basicServiceRadio.isChecked()) {
                showBasicServiceDialog();
                setServiceChecked(false);
            }
        }
    }

    /**
     * 设置服务类型状态
     *
     * @param isFullService 是否为完整版
     */
    private void setServiceChecked(boolean isFullService) {
        // Both radios are always set, so exactly one ends up checked whatever the previous state.
        if (isFullService) {
            fullServiceRadio.setChecked(true);
            basicServiceRadio.setChecked(false);
        } else {
            fullServiceRadio.setChecked(false);
            basicServiceRadio.setChecked(true);
        }
    }

    private void showBasicServiceDialog() {
        if (basicServiceDialog != null && basicServiceDialog.isShowing()) {
            basicServiceDialog.dismiss();
        }
        basicServiceDialog = new CustomAlertDialog(this);
        basicServiceDialog.setMessage(new CharSequence[] {getBasicFullDialogMessage2()});
        // A back-key cancel restores full, the option that was checked before the switch. Touching
        // outside the dialog does not cancel it, so the dialog cannot be closed silently without a
        // revert or a button press.
        basicServiceDialog.setCancelable(true);
        basicServiceDialog.setCanceledOnTouchOutside(false);
        basicServiceDialog.setOnCancelListener((dialog) -> setServiceChecked(true));
        // One listener serves both buttons; onBasicServiceDialogClick2 tells them apart by the
        // which value.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            onBasicServiceDialogClick2(dialog, which);
        };
        // Exposure is logged from both the resume listener and the show listener, so a single
        // dialog can record more than one exposure event.
        basicServiceDialog.setOnResumeListener(() -> {
            logBasicServiceDialogExposure();
        });
        basicServiceDialog.setOnShowListener((dialog) -> {
            logBasicServiceDialogExposure();
        });
        basicServiceDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.services_select_confirm), listener);
        basicServiceDialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, listener);
        basicServiceDialog.showDialogByActivity(this);
    }

    private void showFullServiceDialog() {
        if (fullServiceDialog != null && fullServiceDialog.isShowing()) {
            fullServiceDialog.dismiss();
        }
        fullServiceDialog = new CustomAlertDialog(this);
        fullServiceDialog.setMessage(new CharSequence[] {getBasicFullDialogMessage1()});
        fullServiceDialog.setCancelable(true);
        fullServiceDialog.setCanceledOnTouchOutside(false);
        // Mirrors the basic dialog: cancelling restores basic, the option checked before the tap
        // on full.
        fullServiceDialog.setOnCancelListener((dialog) -> setServiceChecked(false));
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            onFullServiceDialogClick2(dialog, which);
        };
        fullServiceDialog.setOnResumeListener(() -> {
            logFullServiceDialogExposure();
        });
        fullServiceDialog.setOnShowListener((dialog) -> {
            logFullServiceDialogExposure();
        });
        fullServiceDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.services_select_confirm), listener);
        fullServiceDialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, listener);
        fullServiceDialog.showDialogByActivity(this);
    }

    private void onBasicServiceDialogClick2(DialogInterface dialogInterface, int which) {
        // On the positive button, onSelectBasicServiceButton runs and then BASIC_SERVICE_TYPE is
        // stored. Any other button records a dialog click and checks full again.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            onSelectBasicServiceButton();
            UserPrivacyManager.getInstance().updateServiceType(BASIC_SERVICE_TYPE);
        } else {
            AppStatisticsManager.getDefault().recordDialogClickEvent("111", "3", "2");
            setServiceChecked(true);
        }
    }

    private void onBasicServiceDialogShown(DialogInterface dialog) {
        logBasicServiceDialogExposure();
    }

    private void onFullServiceDialogClick2(DialogInterface dialogInterface, int which) {
        // On the positive button, onSelectFullServiceButton runs and then FULL_SERVICE_TYPE is
        // stored. Any other button records a dialog click and puts basic back.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            onSelectFullServiceButton();
            UserPrivacyManager.getInstance().updateServiceType(FULL_SERVICE_TYPE);
        } else {
            AppStatisticsManager.getDefault().recordDialogClickEvent("111", "4", "2");
            setServiceChecked(false);
        }
    }

    private void onFullServiceDialogShown(DialogInterface dialog) {
        logFullServiceDialogExposure();
    }

    private void logBasicServiceDialogExposure() {
        HLog.info(TAG, "onSelectBasicServiceDialogExposure: enter");
        // The second code matches the one recorded when this dialog's negative button is pressed,
        // so exposures and cancels can be paired.
        AppStatisticsManager.getDefault().recordSelectServicePageDialogExposureEvent("111", "3");
    }

    private void logFullServiceDialogExposure() {
        HLog.info(TAG, "onSelectFullServiceDialogExposure: enter");
        AppStatisticsManager.getDefault().recordSelectServicePageDialogExposureEvent("111", "4");
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // The page exposure is recorded on every resume, including returns from dialogs or other
        // screens, not only on first display.
        AppStatisticsManager.getDefault().recordSelectServicePageExposureEvent("111");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event is reported to instrumentation before normal dispatch, and the superclass
        // result is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The begin and end calls bracket super.onCreate, so the measured span includes the
        // superclass setup, which likely triggers initView.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(bundle);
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
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Unlike the other lifecycle hooks, onStop makes a single report before super, with no
        // matching end call.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
