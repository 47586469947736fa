/*
 * Shows one non-cancelable ban dialog on a weakly held launcher activity, with the message text
 * picked from an error code. showBanDialog skips a repeat of the code already on screen, while
 * refreshViewStyleDialog sets a flag so the same code is rebuilt from current resources.
 * setActivity must be called before showBanDialog or refreshViewStyleDialog, because both read the
 * weak reference. Every build records an exposure event, and the exit button passes control to the
 * registered listener before a click event is recorded.
 */
package org.brivirel.account.game.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.quickgame.R;

import java.lang.ref.WeakReference;

import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameLauncherActivity;

public class BlockPopUpWindowManager {
    /**
     * Eagerly created singleton, so the dialog, listener and flags below are shared by every
     * caller.
     */
    private static final BlockPopUpWindowManager instance = new BlockPopUpWindowManager();
    private static String logTag = "BlockPopUpWindowManager";
    private CustomAlertDialog dialog;
    /**
     * Weak reference so the manager does not keep the activity alive; getActivity yields null once
     * the activity is collected.
     */
    private WeakReference<GameLauncherActivity> activityRef;
    private OnBanClickQuickListener banListener;
    /**
     * Set only by refreshViewStyleDialog to bypass the same-code check once, and cleared on every
     * build.
     */
    private boolean refreshing = false;
    /**
     * Code of the last built dialog, used for the repeat check and for refresh rebuilds; starts at
     * 0.
     */
    private int lastErrorCode = 0;

    public static BlockPopUpWindowManager getInstance(){
        return instance;
    }

    /**
     * When no dialog exists, the listener and activity are left as they were; lastErrorCode is
     * kept in both cases.
     */
    public void clear() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            setOnBanListener(null);
            setActivity(null);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Rebuilds only a visible dialog on a live activity, reusing lastErrorCode, so the message
     * text and colors are read again from resources.
     */
    public void refreshViewStyleDialog() {
        if (dialog != null && dialog.isShowing() && getActivity() != null && !getActivity()
                .isFinishing() && !getActivity().isDestroyed()) {
            refreshing = true;
            showBanDialog(lastErrorCode);
        }
    }

    public void setActivity(GameLauncherActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        return activityRef.get() != null ? (activityRef.get()) : null;
    }

    public void setOnBanListener(OnBanClickQuickListener listener) {
        banListener = listener;
    }

    public void showBanDialog(int errorCode) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Example: with a dialog showing for 423110, a second call with 423110 returns below,
        // while 423111 dismisses it and builds the permanent-ban version.
        if (dialog != null && dialog.isShowing() && activityRef != null && !(activity.isFinishing()
                || activity.isDestroyed())) {
            if (errorCode == lastErrorCode && !refreshing) {
                return;
            }
            dialog.dismiss();
            dialog = null;
        }
        refreshing = false;
        lastErrorCode = errorCode;
        // Codes outside the three cases keep an empty popType and, since they are not 423111, get
        // the temporary-ban text.
        String popType = "";
        switch (errorCode) {
            case 423110:
                popType = "7";
                break;
            case 423111:
                popType = "8";
                break;
            case 423112:
                popType = "9";
                break;
        }
        dialog = createDialog(activity,
                (errorCode == 423111) ? (R.string.dialog_permanent_ban) : (R.string.dialog_temporary_ban), popType);
        dialog.show();
        AppStatisticsManager.getDefault().recordDialogExposureEvent(popType);

    }

    /**
     * Also stores the new dialog in the dialog field before returning it.
     */
    @androidx.annotation.NonNull
    private CustomAlertDialog createDialog(Activity activity, int textRecourceId, String popType) {
        dialog = new CustomAlertDialog(activity, CustomAlertDialog.ButtonType.NORMAL_BUTTON);
        dialog.setTitle(R.string.dialog_title_ban);
        dialog.setCancelable(false);
        // 创建SpannableString并应用样式
        String text = activity.getString(textRecourceId);
        SpannableString spannable = new SpannableString(text);
        // 设置文本大小
        int textSizePx = activity.getResources().getDimensionPixelSize(R.dimen.magic_text_size_body2);
        // Both spans cover the whole message, from 0 to its length.
        spannable.setSpan(new AbsoluteSizeSpan(textSizePx), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int color = activity.getColor(R.color.magic_color_text_secondary);
        spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.setMessage(new CharSequence[]{spannable});
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, activity.getColor(R.color.dialog_ban_btn_quick));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.anti_addiction_exit, (dialogInterface, which) -> {
            onExitClicked(popType, dialogInterface, which);
        });
        return dialog;
    }

    public interface OnBanClickQuickListener {
        void onClickQuick();
    }

    /**
     * Nothing happens when no listener is set; otherwise the listener runs first, then the dialog
     * is dismissed and the click is recorded with the popType chosen at build time.
     */
    private void onExitClicked(String popType, DialogInterface dialogInterface, int which) {
        if (banListener != null) {
            banListener.onClickQuick();
            dialog.dismiss();
            AppStatisticsManager.getDefault().recordDialogClickEvent(popType, "0");
        }
    }
}
