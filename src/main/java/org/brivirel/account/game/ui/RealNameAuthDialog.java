/*
 * Collects a real name and ID number in a non-cancelable dialog, checks them locally and passes
 * them to an OnResultListener, which reports the outcome later through fail or success. Submit is
 * disabled once input passes the checks. Only the two failure-message helpers turn it back on, so
 * a pending request keeps it off until fail is called. Both fail and success record a statistic on
 * the calling thread and then do their UI work on the UI thread. On success the dialog dismisses
 * itself and shows a toast, plus a prize dialog when the stored activity result has
 * grantPrizeResult 1.
 */
package org.brivirel.account.game.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.base.BaseDialog;
import com.hihonor.gameengine.common.utils.StringUtils;
import com.hihonor.gameengine.common.utils.ThreadUtils;
import com.hihonor.gameengine.utils.QuickGameToastConfigBuilder;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.pkiauth.pki.response.RealActivityRet;
import com.hihonor.quickgame.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Locale;

import org.brivirel.account.game.RealNameActivityManager;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;

@NBSInstrumented
public class RealNameAuthDialog extends BaseDialog {
    private static final String TAG = "RealNameAuthDialog";
    /**
     * Set unclickable on a valid submit and made clickable again only by showFailMessage and
     * showFailMessageText.
     */
    private final View submitButton;
    private final TextView failMessage;

    /**
     * Static bridge that lets the anonymous Toast.Callback in onAuthSuccess reach the private
     * showResultDialog.
     */
    public static void invokeShowResultDialog(RealNameAuthDialog realNameAuthDialog, String tips, boolean toastTips) {
        realNameAuthDialog.showResultDialog(tips, toastTips);
    }

    /**
     * Touches views, so it must run on the UI thread; fail(int) posts it there. The argument is a
     * string resource id, not literal text.
     */
    private void showFailMessage(int fail_message) {
        this.failMessage.setText(fail_message);
        this.failMessage.setVisibility(View.VISIBLE);
        this.submitButton.setClickable(true);
    }

    private void showFailMessageText(String message) {
        this.failMessage.setText(message);
        this.failMessage.setVisibility(View.VISIBLE);
        this.submitButton.setClickable(true);
    }

    /**
     * Maps a failure string resource id to a statistics code. The network-unavailable message
     * gives "30005"; the internal-error message and any other id give "30004".
     */
    public static String getRealNameErrorCode(int fail_message) {
        if(R.string.real_name_auth_fail_internal_error == fail_message){
            return "30004";
        }else if(R.string.real_name_auth_fail_network_unavailable == fail_message){
            return "30005";
        }
        else{
            return "30004";
        }
    }

    /**
     * onResult starts the real check. It should end in fail, which re-enables submit, or success,
     * which dismisses the dialog; otherwise submit stays disabled.
     */
    public interface OnResultListener {
        void onCancel(RealNameAuthDialog realNameAuthDialog);

        void onResult(RealNameAuthDialog realNameAuthDialog, String realName, String idNumber);
    }

    /**
     * Records the statistic on the calling thread, then posts the message update to the UI thread.
     */
    public void fail(int fail_message) {
        AppStatisticsManager.getDefault().recordRealNameAuthResult("-1", getRealNameErrorCode(fail_message));
        ThreadUtils.runOnUiThread(() -> showFailMessage(fail_message));
    }

    public void success() {
        HLog.info(TAG, "success: enter");
        AppStatisticsManager.getDefault().recordRealNameAuthResult("0", "0");
        ThreadUtils.runOnUiThread(() -> onAuthSuccess());
    }

    /**
     * Records a dialog-shown statistic on every construction, even if show is never called.
     * setCancelable(false) blocks back press and outside taps, so the cancel button is the only
     * user exit.
     */
    public RealNameAuthDialog(Context context, OnResultListener listener) {
        super(context, R.style.HapTheme_Dialog);
        setContentView(R.layout.dialog_real_name_auth);
        AppStatisticsManager.getDefault().recordShowRealNameAuthDialog();
        setCancelable(false);
        ((TextView) findViewById(R.id.hwdialogpattern_title)).setText(R.string.real_name_auth_title);
        this.submitButton = findViewById(R.id.btnSubmit);
        this.failMessage = findViewById(R.id.tvFailMessage);
        EditText etRealName = findViewById(R.id.etRealName);
        EditText etIdNumber = findViewById(R.id.etIdNumber);
        this.submitButton.setOnClickListener((view) -> onSubmitClicked(etRealName, etIdNumber, listener, view));
        findViewById(R.id.btnCancel).setOnClickListener((view) -> onCancelClicked(listener, view));
    }

    /**
     * For errors with server-supplied text: errorCode goes straight to statistics and errorMessage
     * is shown as given, with no resource lookup.
     */
    public void fail(String errorCode,String errorMessage) {
        AppStatisticsManager.getDefault().recordRealNameAuthResult("-1", errorCode);
        ThreadUtils.runOnUiThread(() -> showFailMessageText(errorMessage));
    }

    /**
     * Emptiness is checked before ID format, so a blank ID shows the empty-field message. The
     * untrimmed ID text is what isIDCardNumber sees. After validation, the ID is upper-cased with
     * Locale.ROOT, so a trailing lowercase x becomes X whatever the device locale.
     */
    private void onSubmitClicked(EditText etRealName, EditText etIdNumber, OnResultListener listener, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        CharSequence realName = etRealName.getText();
        CharSequence idNumber = etIdNumber.getText();
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber)) {
            this.failMessage.setText(R.string.real_name_auth_fail_empty_name_or_id);
            this.failMessage.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isIDCardNumber(idNumber.toString())) {
            this.failMessage.setText(R.string.real_name_auth_fail_wrong_id);
            this.failMessage.setVisibility(View.VISIBLE);
        } else {
            // Disabled before calling the listener so extra taps cannot send a second request
            // while the first is pending.
            this.submitButton.setClickable(false);
            this.failMessage.setVisibility(View.GONE);
            listener.onResult(this, realName.toString().trim(), idNumber.toString().trim().toUpperCase(Locale.ROOT));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The listener is told first, then the dialog dismisses itself, so callers need not dismiss it
     * from onCancel.
     */
    private void onCancelClicked(OnResultListener listener, View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        listener.onCancel(this);
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Reached only on the pre-R path, where showResultDialog is called with toastTips true, so the
     * success toast appears together with the prize dialog.
     */
    private void onAlertShown(CustomAlertDialog alert, DialogInterface dialog) {
        if (alert.getWindow() != null) {
            int measuredHeight = alert.getWindow().getDecorView().getMeasuredHeight();
            HLog.debug(TAG, "realNameSuccessDialogHeight = " + measuredHeight);
            // The y offset is the alert's measured decor height, so the
            // toast sits just above the alert. For example, a 600 px alert gives an offset of 600.
            // Without a window, the toast uses its default position.
            QuickGameToastUtils.showShortToast(getContext(), R.string.real_name_auth_success, new QuickGameToastConfigBuilder().setGravity(Gravity.BOTTOM, 0, measuredHeight).build());
            return;
        }
        QuickGameToastUtils.showShortToast(getContext(), R.string.real_name_auth_success);
    }

    /**
     * Toast.Callback exists only from Android R (API 30). On R and later the prize dialog waits
     * until the success toast hides. Below R the prize dialog is shown at once and carries the
     * toast itself via onAlertShown; with no prize, a plain toast is shown.
     */
    private void onAuthSuccess() {
        RealActivityRet realActivityRet = RealNameActivityManager.getInstance().getRealActivityRet();
        HLog.info(TAG, "success: realActivityRet=" + realActivityRet);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            HLog.info(TAG, "success: system version >= R");
            QuickGameToastUtils.showShortToast(R.string.real_name_auth_success, new QuickGameToastConfigBuilder().addCallBack(new Toast.Callback() {
                public void onToastHidden() {
                    // A prize dialog appears only when a result exists and grantPrizeResult is
                    // exactly 1; null or any other value means toast only.
                    if (realActivityRet != null && realActivityRet.grantPrizeResult == 1) {
                        RealNameAuthDialog.invokeShowResultDialog(RealNameAuthDialog.this, realActivityRet.tips, false);
                    }
                }

                public void onToastShown() {
                }
            }).build());
        } else {
            HLog.info(TAG, "success: system version < R");
            if (realActivityRet == null || realActivityRet.grantPrizeResult != 1) {
                QuickGameToastUtils.showShortToast(getContext(), R.string.real_name_auth_success);
            } else {
                showResultDialog(realActivityRet.tips, true);
            }
        }
        // Dismisses straight away in both branches; the prize dialog is a separate alert built
        // from this dialog's context, shown later on R and later.
        dismiss();
    }

    /**
     * tips becomes the single message line; the on-show hook is attached only when toastTips is
     * true.
     */
    private void showResultDialog(String tips, boolean toastTips) {
        final CustomAlertDialog alert = new CustomAlertDialog(getContext(), CustomAlertDialog.ButtonType.NORMAL_BUTTON);
        alert.setMessage(new CharSequence[]{tips});
        // The neutral button has no click listener.
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, R.string.button_got_it, null);
        alert.setCancelable(false);
        if (toastTips) {
            alert.setOnShowListener(dialogInterface -> onAlertShown(alert, dialogInterface));
        }
        alert.show();
    }
}
