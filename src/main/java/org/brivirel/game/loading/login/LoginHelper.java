/*
 * Runs the game's account login and turns each failure into the matching follow-up screen. login
 * asks GameAccountManager to sign in for the current AppItem. Results are posted to the UI
 * executor: success goes straight to LoginCallback, and failure goes through handleLoginError.
 * handleLoginError maps the error code to a retry/exit error dialog, a reward retain dialog, a ban
 * dialog or an immediate exit. Every dialog button records a statistics event and then tells
 * LoginCallback to continue, exit or cancel. Each dialog field holds one dialog, and showing a new
 * one first dismisses the previous one if it is still showing.
 */
package org.brivirel.game.loading.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.provider.GlobalContext;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.hastatistics.HnAttributionHelper;
import com.hihonor.pkiauth.pki.response.ActivityInfo;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

import org.brivirel.account.common.ErrorCode;
import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.game.GameAccountManager;
import org.brivirel.account.game.RealNameActivityManager;
import org.brivirel.account.game.manager.BlockPopUpWindowManager;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

public class LoginHelper {
    private static final String TAG = "LoginHelper";
    /**
     * Lets dismissLoginErrorDialog and isLoginErrorDialogShowing act on the dialog last shown or
     * set; it is set back to null after dismissal.
     */
    private CustomAlertDialog mErrorDialog;
    private CustomAlertDialog mRetainDialog;
    /**
     * Receives every outcome. Every call on it is null-guarded, so a null callback only silences
     * the notifications.
     */
    private final LoginCallback mLoginCallback;
    /**
     * Optional; when unset, the account login retain dialog defaults to an exit-game negative
     * button.
     */
    private ButtonStateCallback mButtonStateCallback;
    private final Activity mActivity;

    public LoginHelper(Activity activity, LoginCallback callback) {
        mLoginCallback = callback;
        mActivity = activity;
    }

    /**
     * Positive button of the account login retain dialog: records the click, then asks the
     * callback to resume login.
     */
    private void onAccountLoginContinueClicked() {
        HLog.info(TAG, "onAccountLoginRetainDialogContinueButtonClicked: called");
        AppStatisticsManager.getDefault().recordAccountLoginRewardPromptDialogClickContinueEvent();
        if (mLoginCallback != null) {
            mLoginCallback.onContinueLoginClicked();
        }
    }

    /**
     * The negative button serves as either exit or cancel. isShowExitGame, captured when the
     * dialog was built, decides whether the callback hears onExitGameClicked or onCancelClick.
     */
    private void onAccountLoginRetainExitClicked(boolean isShowExitGame) {
        HLog.info(TAG, "onAccountLoginRetainDialogExitButtonClicked: called");
        AppStatisticsManager.getDefault().recordAccountLoginRewardPromptDialogClickExitEvent();
        if (isShowExitGame) {
            if (mLoginCallback != null) {
                mLoginCallback.onExitGameClicked();
            }
        }
        else {
            if (mLoginCallback != null) {
                mLoginCallback.onCancelClick();
            }
        }
    }

    /**
     * Positive button of the real-name retain dialog; it reuses onContinueLoginClicked to restart
     * the flow.
     */
    private void onRealNameRetainAuthClicked() {
        HLog.info(TAG, "onRealNameRetainDialogAuthButtonClicked: called");
        AppStatisticsManager.getDefault().recordRealNameRewardPromptDialogClickAuthEvent();
        if (mLoginCallback != null) {
            mLoginCallback.onContinueLoginClicked();
        }
    }

    /**
     * The real-name retain dialog has no cancel variant, so this path always reports exit game.
     */
    private void onRealNameRetainExitClicked() {
        HLog.info(TAG, "onRealNameRetainDialogExitButtonClicked: called");
        AppStatisticsManager.getDefault().recordRealNameRewardPromptDialogClickExitEvent();
        if (mLoginCallback != null) {
            mLoginCallback.onExitGameClicked();
        }
    }

    /**
     * The click is recorded with dialog type "21" and action "2" for exit or "1" for retry; the
     * same flag then picks exit or continue.
     */
    private void onLoginErrorDialogClicked(boolean isExitGame) {
        AppStatisticsManager.getDefault()
                .recordDialogClickEvent("21", isExitGame ? "2" : "1");
        if (isExitGame) {
            if (mLoginCallback != null) {
                mLoginCallback.onExitGameClicked();
            }
        }
        else {
            if (mLoginCallback != null) {
                mLoginCallback.onContinueLoginClicked();
            }
        }

    }

    /**
     * The message is resolved through the global context, so the exposure event carries the
     * displayed text alongside type "21" and the exposure id, which is the error code as a string.
     */
    private void exposeLoginErrorDialog(String exposureId, @StringRes int errorMessage) {
        String errorMessageString = GlobalContext.INSTANCE.getContext().getString(errorMessage);
        HLog.info(TAG, "onLoginErrorDialogExposure: enter");
        AppStatisticsManager.getDefault().recordCloudControlDialogExposureEvent("21", exposureId, errorMessageString);
    }

    /**
     * Fills the custom authorization layout. It runs on first show and again after each
     * configuration change, so text and colours are re-applied. A null params leaves the dialog as
     * built. The reward subtitle and round network image appear only when both money and
     * pictureUrl are non-empty.
     */
    private void bindRetainDialogContent(CustomAlertDialog retainDialog,
                                         RetainDialogParams params) {
        if (params == null) {
            return;
        }

        Context context = org.brivirel.runtime.Runtime.getInstance().getContext();
        HwTextView firstDescription =
                (HwTextView) retainDialog.findViewById(R.id.htv_main_description);
        firstDescription.setTextColor(context.getColor(R.color.magic_color_text_primary));
        firstDescription.setText(params.description);
        HwTextView secondDescription =
                (HwTextView) retainDialog.findViewById(R.id.htv_sub_description);

        // Both reward fields are required: for example, money "5" with an empty pictureUrl hides
        // the subtitle and skips loading the image.
        if (TextUtils.isEmpty(params.money) || TextUtils.isEmpty(params.pictureUrl)) {
            secondDescription.setVisibility(View.GONE);
            return;
        }

        HwImageView imageView = (HwImageView) retainDialog.findViewById(R.id.hiv_reward);
        secondDescription.setText(
                String.format(Locale.ROOT, getResString(R.string.account_authorization_real_name_reward_v2), params.money));
        secondDescription.setTextColor(context.getColor(R.color.magic_color_text_secondary));
        ImageUtil.loadRoundImageForNet(mActivity, params.pictureUrl, 0, imageView, 0, 0);
    }

    /**
     * True only when an activity exists and is finishing or destroyed; a null activity counts as
     * not gone.
     */
    private boolean isActivityGone() {
        return mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed());
    }

    /**
     * Prefers the activity's resources and falls back to the application-wide context when no
     * activity was supplied.
     */
    private String getResString(@StringRes int resId) {
        if (mActivity != null) {
            return mActivity.getResources().getString(resId);
        }
        return GlobalContext.INSTANCE.getContext().getResources().getString(resId);
    }

    /**
     * Code 4002 exits at once, even before the activity check. A finishing or destroyed activity
     * also exits, since no dialog is shown on it. Codes 1002 and 19 show a retain dialog when the
     * real-name activity info enables its window, and an error dialog otherwise. Codes 423110 to
     * 423112 go to the ban dialog manager. Any code matched by no branch falls back to the generic
     * authorization-failure message.
     */
    private void handleLoginError(int errorCode) {
        if (errorCode == 4002) {
            if (mLoginCallback != null) {
                mLoginCallback.onExitGameClicked();
            }
            return;
        }

        if (isActivityGone()) {
            HLog.info(TAG, "exit: activity is finished");
            if (mLoginCallback != null) {
                mLoginCallback.onExitGameClicked();
            }
            return;
        }

        if (errorCode == 2) {
            showLoginErrorDialog(R.string.login_fail_authorization_cancel, errorCode);
        }
        else if (errorCode == 3) {
            showLoginErrorDialog(R.string.login_fail_authorization_network_unavailable, errorCode);
        }
        else if (errorCode == 1002) {
            ActivityInfo activityInfo = RealNameActivityManager.getInstance().getActivityInfo();
            HLog.info(TAG, "handleLoginError: real name cancel, activityInfo=" + activityInfo);
            if (activityInfo != null && activityInfo.realNameWindowsEnable) {
                showRealNameRetainDialog(activityInfo.amount, activityInfo.image);
            }
            else {
                showLoginErrorDialog(R.string.login_fail_real_name_auth_cancel, errorCode);
            }
        }
        else if (errorCode == 2002) {
            showLoginErrorDialog(R.string.login_fail_anti_addition_network_unavailable, errorCode);
        }
        else if (ErrorCode.isAntiAddictionError(errorCode)) {
            showLoginErrorDialog(R.string.login_fail_anti_addition_fail, errorCode);
        }
        else if (errorCode == 3002) {
            showLoginErrorDialog(R.string.login_fail_child_account_cancel, errorCode);
        }
        else if (errorCode == 5002) {
            showLoginErrorDialog(R.string.login_fail_privacy_change_cancel, errorCode);
        }
        else if (errorCode == 19) {
            ActivityInfo activityInfo = RealNameActivityManager.getInstance().getActivityInfo();
            HLog.info(TAG, "handleLoginError: login cancel, activityInfo=" + activityInfo);
            if (activityInfo != null && activityInfo.realNameWindowsEnable) {
                // Defaults to the exit-game button when no ButtonStateCallback is set.
                boolean isShowExitGame = true;
                if (mButtonStateCallback != null) {
                    isShowExitGame = mButtonStateCallback.isShowExitGame();
                }
                // The int amount is turned into a string here, while the real-name path passes the
                // int and converts it inside showRealNameRetainDialog.
                showAuthorizationLoginRetainDialog(activityInfo.amount + "", activityInfo.image, isShowExitGame);
            }
            else {
                showLoginErrorDialog(R.string.login_fail_authorization_fail, errorCode);
            }
        }
        else if (errorCode == 423110 || errorCode == 423111 || errorCode == 423112) {
            // This branch notifies no LoginCallback method itself; on the login path,
            // reportLoginFailure still calls onLoginFail afterwards.
            BlockPopUpWindowManager.getInstance().showBanDialog(errorCode);
        }
        else {
            showLoginErrorDialog(R.string.login_fail_authorization_fail, errorCode);
        }
    }

    /**
     * Code 1 is none of the codes tested explicitly, so the result depends on isAntiAddictionError
     * and is otherwise the generic failure dialog, or an exit when the activity is gone.
     */
    private void handleLoginErrorDefault() {
        handleLoginError(1);
    }

    /**
     * Together with onErrorDialogShow, this records an exposure on both show and resume events of
     * the same dialog.
     */
    private void onErrorDialogResume(int exposureIdNumber, int errorMessage) {
        // 使用统一的方法处理曝光
        exposeLoginErrorDialog(String.valueOf(exposureIdNumber), errorMessage);
    }

    private void onErrorDialogShow(int exposureIdNumber, int errorMessage, DialogInterface dialog) {
        // 使用统一的方法处理曝光
        exposeLoginErrorDialog(String.valueOf(exposureIdNumber), errorMessage);
    }

    /**
     * Adapts the dialog click signature to the retry path; the dialog and which arguments are not
     * needed there.
     */
    private void onErrorRetryClick(DialogInterface dialog, int which) {
        onLoginErrorDialogClicked(false);
    }

    private void onErrorExitClick(DialogInterface dialog, int which) {
        onLoginErrorDialogClicked(true);
    }

    /**
     * Builds a fresh, non-cancelable dialog with retry as the positive button and exit as the
     * negative one. The back key cannot close it, so the user leaves through a button that routes
     * to the callback. The error code is captured by the lambdas as the exposure id.
     */
    private void showLoginErrorDialog(@StringRes int messageId, int errorCode) {
        // 如果已经存在且显示，先关闭
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }
        int exposureIdNumber = errorCode;

        mErrorDialog = new CustomAlertDialog(mActivity);
        mErrorDialog.setMessage(messageId);
        mErrorDialog.setOnResumeListener(() -> onErrorDialogResume(exposureIdNumber, messageId));
        mErrorDialog.setOnShowListener((dialog) -> onErrorDialogShow(exposureIdNumber, messageId, dialog));
        mErrorDialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.login_fail_retry, this::onErrorRetryClick);
        mErrorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.login_fail_exit, this::onErrorExitClick);
        mErrorDialog.setCancelable(false);
        mErrorDialog.showDialogByActivity(mActivity);
    }

    private void onRealNameExitClick(DialogInterface dialog, int which) {
        onRealNameRetainExitClicked();
    }

    private void onRealNameAuthClick(DialogInterface dialog, int which) {
        onRealNameRetainAuthClicked();
    }

    /**
     * The money field can never be empty here, because String.valueOf turns the int into text. The
     * reward subtitle therefore depends only on pictureUrl being non-empty. The exposure is
     * recorded after the dialog is shown.
     */
    private void showRealNameRetainDialog(int money, String pictureUrl) {
        RetainDialogParams params = new RetainDialogParams();
        params.title = getResString(R.string.important_remind);
        params.description = getResString(R.string.real_name_auth_remid);
        params.positiveButton = getResString(R.string.real_name_auth_title);
        params.negativeButton = getResString(R.string.login_fail_exit);
        params.money = String.valueOf(money);
        params.pictureUrl = pictureUrl;
        showRetainDialog(params, this::onRealNameExitClick, this::onRealNameAuthClick);
        AppStatisticsManager.getDefault().recordRealNameRewardPromptDialogExposureEvent();
    }

    /**
     * Rebinding re-applies the description, colours and reward image after a configuration change.
     */
    private void onRetainConfigurationChanged(CustomAlertDialog dialog, RetainDialogParams params,
                                              Configuration newConfig) {
        bindRetainDialogContent(dialog, params);
    }

    /**
     * Builds a non-cancelable dialog around the custom authorization layout and hides the default
     * message area, so only the bound description and reward show. The negative listener gets the
     * gray button and the positive listener the blue, emphasized one. mRetainDialog is assigned
     * only after showDialogByActivity, so it points at the dialog just shown.
     */
    private void showRetainDialog(RetainDialogParams params,
                                  DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnClickListener positiveClickListener) {
        // 如果已经存在且显示，先关闭
        if (mRetainDialog != null && mRetainDialog.isShowing()) {
            mRetainDialog.dismiss();
            mRetainDialog = null;
        }

        CustomAlertDialog retainDialog =
                new CustomAlertDialog(mActivity, CustomAlertDialog.ButtonType.NORMAL_BUTTON);

        // The account login variant leaves title null, so its dialog has no title.
        if (!TextUtils.isEmpty(params.title)) {
            retainDialog.setTitle(params.title);
        }

        retainDialog.setMessageContentVisible(View.GONE);
        retainDialog.setCustomView(R.layout.dialog_authorization);

        // Binding must follow setCustomView, because the text and image views are looked up inside
        // that layout.
        bindRetainDialogContent(retainDialog, params);
        retainDialog.setOnConfigurationChangedListener(
                newConfig -> onRetainConfigurationChanged(retainDialog, params, newConfig));

        retainDialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButton,
                negativeClickListener);
        retainDialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButton,
                positiveClickListener);
        retainDialog.setButtonBackground(DialogInterface.BUTTON_NEGATIVE,
                R.drawable.shape_common_gray);
        retainDialog.setButtonBackground(DialogInterface.BUTTON_POSITIVE,
                R.drawable.shape_common_blue);
        int textColorPrimary = mActivity.getColor(R.color.hwbutton_selector_text_emphasize_magic);
        retainDialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, textColorPrimary);

        retainDialog.setCancelable(false);
        retainDialog.showDialogByActivity(mActivity);

        // 设置引用
        mRetainDialog = retainDialog;

        HLog.info(TAG, "showRetainDialog enter");
    }

    /**
     * Holder for the retain dialog's texts; money and pictureUrl together decide whether the
     * reward subtitle and image appear.
     */
    public static class RetainDialogParams {
        public String title;
        public String description;
        public String negativeButton;
        public String positiveButton;
        public String money;
        public String pictureUrl;
    }

    /**
     * 显示账号登录取消后的保留对话框
     *
     * @param money 金额
     * @param pictureUrl 图片URL
     * @param isShowExitGame 是否显示退出游戏按钮
     */
    public void showAuthorizationLoginRetainDialog(String money, String pictureUrl, boolean isShowExitGame) {
        // No title is set here, and the negative label reads exit or cancel according to
        // isShowExitGame.
        RetainDialogParams params = new RetainDialogParams();
        params.description = getResString(R.string.account_authorization_login);
        params.positiveButton = getResString(R.string.continue_to_login);
        params.negativeButton = getResString(isShowExitGame ? R.string.login_fail_exit : R.string.cancel);
        // A null money becomes the non-empty text "null", so the subtitle still shows whenever
        // pictureUrl is set.
        params.money = String.valueOf(money);
        params.pictureUrl = pictureUrl;

        // The exit/cancel lambda captures isShowExitGame, so the click is routed the same way the
        // button was labelled.
        showRetainDialog(params, (dialog, which) -> onAccountLoginRetainExitClicked(isShowExitGame), (dialog, which) -> onAccountLoginContinueClicked());
        AppStatisticsManager.getDefault().recordAccountLoginRewardPromptDialogExposureEvent();
    }

    /**
     * Dismisses without notifying LoginCallback; a held dialog that is not showing stays
     * referenced.
     */
    public void dismissLoginErrorDialog() {
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            HLog.info(TAG, "dismissLoginErrorDialog");
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }
    }

    public void dismissRetainDialog() {
        if (mRetainDialog != null && mRetainDialog.isShowing()) {
            HLog.info(TAG, "dismissRetainDialog");
            mRetainDialog.dismiss();
            mRetainDialog = null;
        }
    }

    public ButtonStateCallback getButtonStateCallback() {
        return mButtonStateCallback;
    }

    public CustomAlertDialog getLoginErrorDialog() {
        return mErrorDialog;
    }

    public CustomAlertDialog getRetainDialog() {
        return mRetainDialog;
    }

    public boolean isLoginErrorDialogShowing() {
        return mErrorDialog != null && mErrorDialog.isShowing();
    }

    public boolean isRetainDialogShowing() {
        return mRetainDialog != null && mRetainDialog.isShowing();
    }

    /**
     * Starts a login for the game held by GameRuntime. Without an AppItem it fails at once: the
     * default error handling is queued on the UI executor, while onLoginFail is called directly on
     * the calling thread.
     */
    public void login() {

        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            HLog.err(TAG, "login appItem is null");
            Executors.ui().execute(() -> handleLoginErrorDefault());
            if (mLoginCallback != null) {
                mLoginCallback.onLoginFail();
            }
            return;
        }

        // Callback and dialog work is posted to Executors.ui(). The uid update, tracking report
        // and statistics run directly in the listener, with result "0" on success and "-1" plus
        // the code and message on failure.
        GameAccountManager.getInstance().login(mActivity, appItem.getPackageName(), appItem.getOpenAppId(),
                appItem.getQuickGameType(), new OnLoginListener() {
                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {
                        HLog.info(TAG, "onLoginSuccess: success");
                        HnAttributionHelper.getInstance().updateUid(userInfo.uid);
                        GameAccountManager.getInstance().reportTrackingInfo();
                        Executors.ui().execute(() -> reportLoginSuccess(userInfo));
                        AppStatisticsManager.getDefault().recordLoginResult(appItem.getPackageName(), "0", "0", null);
                    }

                    @Override
                    public void onLoginFailure(int errorCode, String errorMsg) {
                        HLog.err(TAG, "onLoginFailure: errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                        Executors.ui().execute(() -> reportLoginFailure(errorCode));
                        AppStatisticsManager.getDefault()
                                .recordLoginResult(appItem.getPackageName(), "-1", errorCode + "",
                                        errorMsg);
                    }

                    private void reportLoginSuccess(UserInfo userInfo) {
                        if (mLoginCallback != null) {
                            mLoginCallback.onLoginSuccess(userInfo);
                        }
                    }

                    // handleLoginError runs before onLoginFail, so for code 4002 the callback
                    // hears onExitGameClicked and then onLoginFail.
                    private void reportLoginFailure(int errorCode) {
                        handleLoginError(errorCode);
                        if (mLoginCallback != null) {
                            mLoginCallback.onLoginFail();
                        }
                    }
                });
    }

    public void setButtonStateCallback(ButtonStateCallback callback) {
        mButtonStateCallback = callback;
    }

    /**
     * Replaces the tracked dialog without dismissing the previous one; later show and dismiss
     * calls act only on the new one.
     */
    public void setLoginErrorDialog(CustomAlertDialog dialog) {
        mErrorDialog = dialog;
    }

    public void setRetainDialog(CustomAlertDialog dialog) {
        mRetainDialog = dialog;
    }

    /**
     * Queried only when error code 19 leads to the account login retain dialog; the answer picks
     * both the exit-or-cancel label and the routing of that button.
     */
    public interface ButtonStateCallback {
        // 是否显示退出游戏按钮
        boolean isShowExitGame();
    }

}
