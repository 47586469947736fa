/*
 * Reacts to a cloud control response for the launcher activity. setCloudControlCode reads
 * handleType from CommonInfo and either shows a toast (1) or a non-cancelable dialog (2) with the
 * given text and title. Only one dialog is kept; a new request while it is showing is dropped
 * unless refreshViewStyleDialog has set the refreshing flag, which rebuilds the dialog from the
 * saved text and title. Exposure is reported whenever the dialog is shown or resumed, and the exit
 * button calls the registered listener. setActivity must be called before any method that reads
 * the activity.
 */
package org.brivirel.account.game.manager;

import android.app.Activity;
import android.content.DialogInterface;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.pkiauth.pki.response.CommonInfo;
import com.hihonor.quickgame.R;

import java.lang.ref.WeakReference;

import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.log.HLog;

public class CloudControlManager {
    private static final CloudControlManager instance = new CloudControlManager();
    private static String logTag = "CloudControlDialogManager";
    private CustomAlertDialog dialog;
    private WeakReference<GameLauncherActivity> activityRef;
    private OnCloudControlClickQuickListener listener;
    private boolean refreshing = false;
    /**
     * Text and title of the last built dialog, saved so refreshViewStyleDialog can rebuild it;
     * clear nulls them only when a dialog existed.
     */
    private String lastCloudControlTxt = null;
    private String lastTitle = null;

    public static CloudControlManager getInstance(){
        return instance;
    }

    private Activity getActivity() {
        return activityRef.get() != null ? (activityRef.get()) : null;
    }

    public interface OnCloudControlClickQuickListener {
        void onClickQuick();
    }

    @androidx.annotation.NonNull
    private CustomAlertDialog createDialog(Activity activity, String cloudControlTxt, String tittle) {
        dialog = new CustomAlertDialog(activity, CustomAlertDialog.ButtonType.NORMAL_BUTTON);
        // A null title leaves the dialog's default title in place.
        if (tittle != null) {
            dialog.setTitle(tittle);
        }
        dialog.setCancelable(false);
        dialog.setMessage(new CharSequence[]{cloudControlTxt});
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, activity.getColor(R.color.dialog_ban_btn_quick));
        // Both the resume and show callbacks report exposure, so one dialog can be counted several
        // times.
        dialog.setOnResumeListener(() -> {
            onResumeExposure("20", cloudControlTxt);
        });
        dialog.setOnShowListener(dialog -> {
            onShowExposure("20", cloudControlTxt, dialog);
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.anti_addiction_exit, (dialogInterface, which) -> {
            onExitClicked("20", dialogInterface, which);
        });
        return dialog;
    }

    private void onResumeExposure(String popType, String cloudControlTxt) {
        reportDialogExposure(popType, cloudControlTxt);
    }

    private void onShowExposure(String popType, String cloudControlTxt, DialogInterface dialog) {
        reportDialogExposure(popType, cloudControlTxt);
    }

    private void reportDialogExposure(String popType, String cloudControlTxt) {
        HLog.info(logTag, "onCloudControlErrorDialogExposure: enter");
        // The second argument is the constant 999999 rather than the response code, and the text
        // goes last.
        AppStatisticsManager.getDefault().recordCloudControlDialogExposureEvent(popType, String.valueOf(999999),
                cloudControlTxt);
    }

    /**
     * Runs the listener, dismisses and records click type 2 only when a listener is registered;
     * otherwise the click has no effect here.
     */
    private void onExitClicked(String popType, DialogInterface dialogInterface, int which) {
        if (listener != null) {
            listener.onClickQuick();
            dialog.dismiss();
            AppStatisticsManager.getDefault().recordDialogClickEvent(popType, "2");
        }
    }

    /**
     * Activity, listener and refreshing are reset even when no dialog exists.
     */
    public void clear() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            lastCloudControlTxt = null;
            lastTitle = null;
        }
        setActivity(null);
        setOnCloudControlListener(null);
        refreshing = false;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Rebuilds only a visible dialog on a live activity, from lastCloudControlTxt and lastTitle.
     */
    public void refreshViewStyleDialog() {
        Activity activity = getActivity();
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()
                && !activity.isDestroyed()) {
            refreshing = true;
            showCloudControlDialog(lastCloudControlTxt, lastTitle);
        }
    }

    public void setActivity(GameLauncherActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns without action when the activity is gone or when the text or CommonInfo is null;
     * code is used only for logging and for the toast exposure event.
     */
    public void setCloudControlCode(String cloudControlTxt, int code, CommonInfo commonInfo) {
        HLog.info(logTag, "setCloudControlCode enter");
        Activity activity = getActivity();
        if (activity != null) {
            if (cloudControlTxt == null) {
                return;
            }
            if (commonInfo == null) {
                return;
            }
            HLog.info(logTag, "cloudControlTxt:" + cloudControlTxt + " ,code:" + code);
            int handleType = commonInfo.handleType;
            // Toast path: records exposure type 22 with the text and the code as a string, and
            // creates no dialog.
            if (handleType == 1) {
                AppStatisticsManager.getDefault().recordCloudControlDialogExposureEvent("22", cloudControlTxt,
                        String.valueOf(code));
                QuickGameToastUtils.showShortToast(activity, cloudControlTxt);
            } else if (handleType == 2) {
                // Dialog path: the title comes from commonInfo, and the code is not passed on.
                showCloudControlDialog(cloudControlTxt, commonInfo.title);
            } else {
                // Any other handleType is only logged.
                HLog.err(logTag, "setCloudControlCode else");
            }
        }
    }

    public void setOnCloudControlListener(OnCloudControlClickQuickListener listener) {
        this.listener = listener;
    }

    public void showCloudControlDialog(String cloudControlTxt, String title) {
        Activity activity = getActivity();
        // Example: a second type-2 response that arrives while a dialog is up is dropped, so the
        // first message stays on screen until it is dismissed.
        if (activity != null && cloudControlTxt != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (dialog != null && dialog.isShowing()) {
                if (!refreshing) {
                    HLog.info(logTag, "cloudControlDialog dialog is showing");
                    return;
                }
                dialog.dismiss();
                dialog = null;
            }
            // Saved before building so a later refresh shows the same text and title.
            refreshing = false;
            lastTitle = title;
            lastCloudControlTxt = cloudControlTxt;
            dialog = createDialog(activity, cloudControlTxt, title);
            dialog.showDialogByActivity(activity);
        }
    }
}
