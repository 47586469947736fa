/*
 * Drives the engine's about page. It shows the version and ICP filing text, opens agreement,
 * privacy, ICP and open-source pages in web view activities, and runs a stop-service flow. That
 * flow goes from the stop row to a remind dialog where the user picks stopping or logging out,
 * then a confirm dialog, then password verification by the account owner or, for a child account,
 * by the guardian. After verification, StopServeManager resolves the request; on success the
 * privacy client is called on an IO thread, and user data is wiped after a fixed 3000L delay. The
 * chosen type and the open dialog live in fields and are carried across recreation through the
 * saved-instance bundle.
 */
package com.hihonor.gameengine.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.base.BaseAppCompatActivity;
import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.common.enums.BarBackgroundType;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.coverage.UploadFileWorker;
import com.hihonor.gameengine.stopserve.ChildVerifyBean;
import com.hihonor.gameengine.stopserve.StopServeManager;
import com.hihonor.gameengine.stopserve.StopServeRequest;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.quickgamecenter.privacy.OnActionResultListener;
import com.hihonor.quickgamecenter.privacy.UserPrivacyClient;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Optional;

import org.brivirel.account.engine.EngineAccountManager;
import org.brivirel.account.game.GameAccountStorage;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.dialog.LoadingDialog;
import org.brivirel.log.HLog;

/**
 * Rows set up in initView and initIcpInfo route their clicks to onClick. Results from the
 * verification screens arrive through the two launchers registered in onCreate.
 */
@NBSInstrumented
public class EngineAboutActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Bundle keys under which onSaveInstanceState stores the chosen serve type and which dialog
     * was open; onRestoreInstanceState reads them back.
     */
    private static final String KEY_STOP_SERVE_TYPE = "stopServeType";
    private static final String KEY_LAST_DIALOG_TYPE = "StopServeLastDialog";
    /**
     * These values are the serve type passed to StopServeManager and stopServeByType.
     * lastDialogType also reuses them to mark the remind dialog (1) or the confirm dialog (2).
     */
    private static final int TYPE_STOP_SERVICE = 1;
    private static final int TYPE_LOGOUT_SERVICE = 2;
    private static final String TAG = "EngineAboutActivity";
    /**
     * Extras added to the password-verification intent only in the child-account path;
     * VERIFY_GRANTED is the value set for the verify-password type.
     */
    private static final String EXTRA_VERIFY_PASSWORD_TYPE = "VERIFY_PASSWORD_TYPE";
    private static final String VERIFY_GRANTED = "granted";
    private static final String EXTRA_USER_NAME = "userName";
    private static final int INVALID_STOP_TYPE = -1;
    private CustomAlertDialog remindDialog;
    private CustomAlertDialog confirmDialog;
    private LoadingDialog loadingDialog;
    /**
     * Serve type chosen in the remind dialog. showStopConfirmDialog sets it, and requestStopServe
     * and its callbacks read it later, so it must hold 1 or 2 before verification starts.
     */
    private int stopServeType;
    // 1: remind dialog was showing, 2: confirm dialog was showing
    private int lastDialogType;

    /**
     * Registered in onCreate, launched from resolveVerifyUser and unregistered in onDestroy; each
     * result continues the flow only on RESULT_OK.
     */
    private ActivityResultLauncher<Intent> normalVerifyLauncher;
    private ActivityResultLauncher<Intent> childVerifyLauncher;

    @Override
    public String getToolbarTitle() {
        return getString(R.string.about_engine);
    }

    @Override
    public void initView() {
        super.initView();
        HwTextView tvVersion = findViewById(R.id.tv_app_version);
        tvVersion.setText(getString(R.string.engine_version, "16.0.24.310"));
        HwButton jacocoTitle = findViewById(R.id.bt_about_jacoco);
        // The version text and the button are both handed to UploadFileWorker, which attaches its
        // own click handling to them.
        UploadFileWorker.attachVersionClickListener(tvVersion, jacocoTitle);

        HnListCardLayout userAgreementLayout = findViewById(R.id.hl_user_agreement);
        userAgreementLayout.setOnClickListener(this);

        HnListCardLayout privacyStatementLayout = findViewById(R.id.hl_privacy_statement);
        privacyStatementLayout.setOnClickListener(this);

        HnListCardLayout openSourceNoticeLayout = findViewById(R.id.hl_open_source_notice);
        openSourceNoticeLayout.setOnClickListener(this);

        HnListCardLayout stopServiceLayout = findViewById(R.id.settings_stop_service);
        stopServiceLayout.setOnClickListener(this);
        // The ICP row is set up separately because it becomes clickable only when an ICP number
        // resource is present.
        initIcpInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Instrumentation begin/end hooks bracket the lifecycle work; the other lifecycle
        // overrides follow the same pattern.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        initBarColor(BarBackgroundType.FITS_BOTTOM_BAR);
        super.onCreate(savedInstanceState);

        // Both launchers are registered here because AndroidX requires registerForActivityResult
        // to run before the activity reaches STARTED; registering later throws.
        normalVerifyLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> onNormalAccountResult(result));

        childVerifyLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> onChildAccountResult(result));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Each row records a statistics button id from "1" to "5" and opens its target page; the
        // stop row opens the remind dialog instead of a page.
        switch (v.getId()) {
            case R.id.hl_user_agreement:
                recordAboutButtonClick("1");
                InnerWebViewActivity.startActivity(this,
                        EnvironmentUtil.getAmsUrl(AgreementType.USER_AGREEMENT,
                                this, LocaleUtil.getCountry()));
                break;
            case R.id.hl_privacy_statement:
                recordAboutButtonClick("2");
                InnerWebViewActivity.startActivity(this,
                        EnvironmentUtil.getAmsSummaryUrl(this));
                break;
            // Reachable only when initIcpInfo found a non-empty ICP number and attached this
            // listener.
            case R.id.hl_icp_info:
                recordAboutButtonClick("3");
                InnerWebViewActivity.startActivity(this, getString(R.string.icp_url));
                break;
            case R.id.hl_open_source_notice:
                recordAboutButtonClick("4");
                BaseWebViewActivity.startActivity(this,
                        getString(R.string.open_source_notice_url));
                break;
            case R.id.settings_stop_service:
                showStopRemindDialog();
                recordAboutButtonClick("5");
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState,
                                       @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // The serve type is restored before the dialog is rebuilt, because
        // displayStopServeDialogAgain passes it to showStopConfirmDialog.
        if (savedInstanceState.containsKey(KEY_STOP_SERVE_TYPE)) {
            stopServeType = savedInstanceState.getInt(KEY_STOP_SERVE_TYPE, TYPE_STOP_SERVICE);
        }
        // This key exists only if a dialog was showing at save time, and restoring it reopens that
        // dialog.
        if (savedInstanceState.containsKey(KEY_LAST_DIALOG_TYPE)) {
            lastDialogType = savedInstanceState.getInt(KEY_LAST_DIALOG_TYPE);
            displayStopServeDialogAgain();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        int stopServeType = this.stopServeType;
        // Only valid types are saved, so the field's default of 0 is never written.
        if (stopServeType == TYPE_STOP_SERVICE || stopServeType == TYPE_LOGOUT_SERVICE) {
            outState.putInt(KEY_STOP_SERVE_TYPE, stopServeType);
        }
        // The remind dialog is checked first, so if both dialogs were showing, only 1 is recorded.
        // If neither was showing, no key is written and nothing reopens after restore.
        if (remindDialog != null && remindDialog.isShowing()) {
            outState.putInt(KEY_LAST_DIALOG_TYPE, TYPE_STOP_SERVICE);
        } else if (confirmDialog != null && confirmDialog.isShowing()) {
            outState.putInt(KEY_LAST_DIALOG_TYPE, TYPE_LOGOUT_SERVICE);
        } else {
            HLog.debug(TAG, "onSaveInstanceState unknown dialog state ");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_engine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering drops the result callbacks so they are no longer delivered for this
        // instance.
        if (normalVerifyLauncher != null) {
            normalVerifyLauncher.unregister();
        }

        if (childVerifyLauncher != null) {
            childVerifyLauncher.unregister();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback passed to every UserPrivacyClient call. It only logs, tagged with the calling
     * helper's label, so the outcome never changes this activity's flow or holds back the data
     * wipe.
     */
    public static final class ServiceActionListener implements OnActionResultListener {
        private final String source;

        private ServiceActionListener(String source) {
            this.source = source;
        }

        @Override
        public void onActionSuccess() {
            HLog.info(TAG, source + ".onActionSuccess: enter");
        }

        @Override
        public void onActionFailure(int errorCode, String errorReason) {
            // Only the source label is logged here; errorCode and errorReason are not included.
            HLog.err(TAG, source + ".onActionFailure: enter");
        }
    }

    /**
     * hl_icp_info is a list card whose title, detail and arrow children are looked up by the
     * list-pattern ids.
     */
    private void initIcpInfo() {
        HnListCardLayout icpLayout = findViewById(R.id.hl_icp_info);
        ((HwTextView) icpLayout.findViewById(R.id.hwlistpattern_title)).setText(
                R.string.icp_register_number_engine_name);
        TextView icpText = (HwTextView) icpLayout.findViewById(R.id.hwlistpattern_detail);
        // Balanced breaking spreads a long ICP number evenly across its lines.
        icpText.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
        HwImageView icpArrow = icpLayout.findViewById(R.id.hwlistpattern_arrow_widget);
        String icpNumber = getString(R.string.icp_register_number_engine);
        // With an empty ICP resource the row shows the not-registered text, keeps its default
        // arrow and gets no click listener, so onClick never receives hl_icp_info.
        if (TextUtils.isEmpty(icpNumber)) {
            icpText.setText(R.string.icp_not_registered);
        } else {
            icpText.setText(icpNumber);
            icpArrow.setImageDrawable(
                    AppCompatResources.getDrawable(this,
                            R.drawable.hwlistpattern_arrow_right));
            icpLayout.setOnClickListener(this);
        }
    }

    /**
     * The four helpers below differ only in guest or user and in stop or logout. stopServeByType
     * calls each of them on the IO executor with the application context.
     */
    private void logoutGuest(Context context) {
        HLog.info(TAG, "qgcLogoutServiceForGuest: enter");
        UserPrivacyClient.getInstance().logoutServiceForGuest(context,
                new ServiceActionListener("qgcLogoutServiceForGuest"));
    }

    private void logoutUser(Context context, String userId) {
        HLog.info(TAG, "qgcLogoutServiceForUser: enter");
        UserPrivacyClient.getInstance().logoutServiceForUser(context, userId,
                new ServiceActionListener("qgcLogoutServiceForUser"));
    }

    private void stopGuestService(Context context) {
        HLog.info(TAG, "qgcStopServiceForGuest: enter");
        UserPrivacyClient.getInstance().stopServiceForGuest(context,
                new ServiceActionListener("qgcStopServiceForGuest"));
    }

    private void stopUserService(Context context, String userId) {
        HLog.info(TAG, "qgcStopServiceForUser: enter");
        UserPrivacyClient.getInstance().stopServiceForUser(context, userId,
                new ServiceActionListener("qgcStopServiceForUser"));
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * buttonId identifies the clicked row for AppStatisticsManager; onClick passes "1" to "5".
     */
    private void recordAboutButtonClick(String buttonId) {
        AppStatisticsManager.getDefault().recordAboutPageButtonClickEvent(buttonId);
    }

    /**
     * status is "0" on success and "-1" on failure; type is the serve type as a string, for
     * example "1" for stop.
     */
    private void recordStopServiceEvent2(String type, String status) {
        AppStatisticsManager.getDefault().recordStopServiceEvent(type, status);
    }

    /**
     * Runs after a verification result of RESULT_OK. Without a user id it logs and returns before
     * any loading dialog appears, so nothing needs dismissing.
     */
    private void requestStopServe() {
        String userId = EngineAccountManager.getInstance().getUserID();
        if (TextUtils.isEmpty(userId)) {
            HLog.err(TAG, "requestStopServe: unknown error ,refuse enter");
            return;
        }
        showLoading(R.string.loading_msg_stop_service);
        // The callbacks read stopServeType again, so the field must not change between the request
        // and the reply.
        StopServeManager.getInstance().resolveStopServe(stopServeType,
                new StopServeRequest.StopServeCallback() {
                    @Override
                    public void onFail(String message) {
                        // The failure is posted to the UI executor because handleFail dismisses a
                        // dialog and shows a toast.
                        Executors.ui().execute(() -> handleFail(message));
                    }

                    @Override
                    public void onSuccess() {
                        HLog.info(TAG, "requestStopServe: onSuccess enter~");
                        recordStopServiceEvent2(String.valueOf(stopServeType), "0");
                        // The loading dialog stays up here; doStopServe's delayed step dismisses
                        // it.
                        doStopServe(stopServeType, userId);
                    }

                    // Ends the flow on failure: records "-1", hides the loading dialog and shows a
                    // generic error toast through the application context.
                    private void handleFail(String message) {
                        HLog.err(TAG, "requestStopServe: onFail: " + message);
                        recordStopServiceEvent2(String.valueOf(stopServeType), "-1");
                        dismissLoading();
                        Context appCtx = getApplicationContext();
                        QuickGameToastUtils.showLongToast(appCtx,
                                appCtx.getString(R.string.stop_service_common_error));
                    }
                });
    }

    /**
     * Both result handlers act the same way; a cancelled or failed verification ends the flow
     * silently.
     */
    private void onNormalAccountResult(final ActivityResult result) {
        HLog.info(TAG, "checkAccount onActivityResult for normal account");
        if (result.getResultCode() == RESULT_OK) {
            requestStopServe();
        }
    }

    private void onChildAccountResult(final ActivityResult result) {
        HLog.info(TAG, "checkAccount onActivityResult for child account");
        if (result.getResultCode() == RESULT_OK) {
            requestStopServe();
        }
    }

    /**
     * Chooses a verification path. With no user id it skips verification and stops the guest
     * service directly. A user without a stored child verify bean verifies their own password, and
     * a child account is verified by the guardian.
     */
    private void resolveVerifyUser() {
        String userId = EngineAccountManager.getInstance().getUserID();
        if (TextUtils.isEmpty(userId)) {
            HLog.err(TAG, "resolveVerifyUser, userInfo is invalid");
            startStopServe(stopServeType);
            return;
        }
        Optional<ChildVerifyBean> childVerifyBean = GameAccountStorage.getInstance()
                .getMMkvChildVerifyBean(userId);
        // A missing bean means a normal account. If no activity handles the intent, the error is
        // only logged and the flow ends without a loading dialog.
        if (!childVerifyBean.isPresent()) {
            Intent intent = CloudAccountManager.getPwdVerifyIntent(this);
            try {
                normalVerifyLauncher.launch(intent);
            } catch (ActivityNotFoundException e) {
                HLog.err(TAG, "resolveVerifyUser ActivityNotFoundException", e);
            }
            return;
        }

        // Child account: the guardian has to verify the password
        ChildVerifyBean verifyBean = childVerifyBean.get();
        String verifyUserId = verifyBean.getGuardianUserid();
        String verifyUserName = verifyBean.getGuardianAccount();

        Intent intent = CloudAccountManager.getPwdVerifyIntent(this);
        // The intent carries the guardian's user id, account name and site id from the stored
        // bean, plus the granted verify-password type.
        intent.putExtra(EXTRA_VERIFY_PASSWORD_TYPE, VERIFY_GRANTED);
        intent.putExtra("userId", verifyUserId);
        intent.putExtra(EXTRA_USER_NAME, verifyUserName);
        intent.putExtra("siteId", verifyBean.getSiteId());
        try {
            childVerifyLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            HLog.err(TAG, "resolveVerifyUser, child account, ActivityNotFoundException", e);
        }
    }

    /**
     * One dialog is reused: each call updates its message, and the dialog is shown only if it is
     * not already visible.
     */
    private void showLoading(@StringRes int resId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(resId);
        if (!loadingDialog.isShowing()) {
            loadingDialog.showDialogByActivity(this);
        }
    }

    /**
     * The type is stored first so that the message choice, the saved state and the later request
     * all use it; for example, type 2 selects the logout text.
     */
    private void showStopConfirmDialog(int type) {
        HLog.info(TAG, "showStopConfirmDialog type=" + type);
        stopServeType = type;
        // A visible confirm dialog is dismissed before the field is replaced, so the old instance
        // is not left on screen without a reference.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new CustomAlertDialog(this);
        CharSequence[] content = new CharSequence[1];
        content[0] = getString(stopServeType == TYPE_STOP_SERVICE
                ? R.string.stop_service_confirm_dialog_stop_content :
                        R.string.stop_service_confirm_dialog_logout_content);
        confirmDialog.setMessage(content);
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        // One listener serves both buttons, and onConfirmDialogClick tells them apart by which.
        DialogInterface.OnClickListener clickListener =
                (dialog, which) -> onConfirmDialogClick(dialog, which);
        confirmDialog.setButton(CustomAlertDialog.BUTTON_POSITIVE,
                R.string.stop_service_confirm_dialog_sure, clickListener);
        confirmDialog.setButtonColor(CustomAlertDialog.BUTTON_POSITIVE,
                getColor(R.color.magic_functional_red));
        confirmDialog.setButton(CustomAlertDialog.BUTTON_NEGATIVE, R.string.cancel, clickListener);
        confirmDialog.showDialogByActivity(this);
    }

    /**
     * Rebuilt on every call, like the confirm dialog, after any visible previous instance is
     * dismissed.
     */
    private void showStopRemindDialog() {
        if (remindDialog != null && remindDialog.isShowing()) {
            remindDialog.dismiss();
        }
        remindDialog = new CustomAlertDialog(this,
                CustomAlertDialog.ButtonType.WARNING_BUTTON_VERTICAL_2);
        remindDialog.setTitle(getString(R.string.stop_service));
        CharSequence[] content = new CharSequence[1];
        content[0] = getString(R.string.stop_service_remind_dialog_content_v3);
        remindDialog.setMessage(content);
        remindDialog.setCancelable(true);
        remindDialog.setCanceledOnTouchOutside(true);
        DialogInterface.OnClickListener clickListener =
                (dialog, which) -> onRemindDialogClick(dialog, which);
        // onRemindDialogClick maps the buttons to serve types: negative is logout (2), positive is
        // stop (1) and neutral cancels.
        remindDialog.setButton(CustomAlertDialog.BUTTON_NEGATIVE,
                getString(R.string.stop_service_remind_dialog_logout_btn), clickListener);
        remindDialog.setButton(CustomAlertDialog.BUTTON_POSITIVE,
                R.string.stop_service_remind_dialog_stop_btn, clickListener);
        remindDialog.setButton(CustomAlertDialog.BUTTON_NEUTRAL, R.string.cancel, clickListener);
        remindDialog.showDialogByActivity(this);
    }

    /**
     * A null user id makes stopServeByType choose the guest variants.
     */
    private void startStopServe(int serveType) {
        doStopServe(serveType, null);
    }

    /**
     * Two separate tasks are queued. The wipe does not wait for the IO task to finish; the fixed
     * delay is the only link between them.
     */
    private void doStopServe(int serveType, String userId) {
        // The application context is captured because both tasks may run after this activity is
        // gone.
        Context appCtx = getApplicationContext();

        Executors.io().execute(() -> stopServeByType(serveType, userId, appCtx));

        // Give the service request some time before the user data is wiped
        Executors.ui().executeWithDelay(() -> clearUserDataAndDismiss(appCtx),
                3000L);
    }

    /**
     * Called from onRestoreInstanceState. lastDialogType 1 reopens the remind dialog, 2 reopens
     * the confirm dialog with the restored stopServeType, and any other value only logs.
     */
    private void displayStopServeDialogAgain() {
        HLog.info(TAG, " displayStopServeDialogAgain: lastShowDialogType=" + lastDialogType);
        if (lastDialogType == TYPE_STOP_SERVICE) {
            showStopRemindDialog();
        } else if (lastDialogType == TYPE_LOGOUT_SERVICE) {
            showStopConfirmDialog(stopServeType);
        } else {
            HLog.debug(TAG, "displayStopServeDialogAgain:Unknown lastShowDialogType");
        }
    }

    /**
     * Types other than 1 or 2 do nothing. Through requestStopServe the user id is non-empty, so
     * the user variants run; through startStopServe it is null, so the guest variants run.
     */
    private void stopServeByType(int serveType, String userId, Context appCtx) {
        if (serveType == TYPE_STOP_SERVICE) {
            if (TextUtils.isEmpty(userId)) {
                stopGuestService(appCtx);
            } else {
                stopUserService(appCtx, userId);
            }
        } else if (serveType == TYPE_LOGOUT_SERVICE) {
            if (TextUtils.isEmpty(userId)) {
                logoutGuest(appCtx);
            } else {
                logoutUser(appCtx, userId);
            }
        }
    }

    /**
     * Dismisses the loading dialog first, then asks StopServeManager to clear the app's user data.
     */
    private void clearUserDataAndDismiss(Context appCtx) {
        dismissLoading();
        StopServeManager.getInstance().clearApplicationUserData(appCtx);
    }

    /**
     * Skipped while finishing or destroyed. The field is nulled only after a real dismiss, so the
     * next showLoading builds a fresh dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()
                && !isFinishing() && !isDestroyed()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Only the positive button continues to verification; cancel falls into the else branch.
     */
    private void onConfirmDialogClick(final DialogInterface dialog, final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            resolveVerifyUser();
        } else {
            HLog.info(TAG, "showStopConfirmDialog user cancel");
        }
    }

    /**
     * Positive picks stop (1), negative picks logout (2) and neutral cancels; the chosen type is
     * passed on to the confirm dialog.
     */
    private void onRemindDialogClick(final DialogInterface dialog, final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            showStopConfirmDialog(TYPE_STOP_SERVICE);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            showStopConfirmDialog(TYPE_LOGOUT_SERVICE);
        } else {
            HLog.info(TAG, "showStopRemindDialog user cancel");
        }
    }
}
