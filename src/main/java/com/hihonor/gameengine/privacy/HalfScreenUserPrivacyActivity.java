/*
 * Shows the privacy statement in a dialog and, once the user agrees, dispatches the game-launch
 * intent that the starting activity forwarded. startActivity closes any full-page
 * MainUserPrivacyActivity, packs the caller's intent into an extra, and onUserPrivacyAgreed later
 * reads it back. Two static fields hold the last folding-screen state and the time it last
 * changed. Because they are static, they are shared by every instance and outlive a recreation.
 * onCreate and onResume compare the elapsed time with a one-second window to tell a fold-driven
 * recreation from a normal start. Orientation changes, stops, and resumes inside that window all
 * go through exitIfHalfScreenVisible.
 */
package com.hihonor.gameengine.privacy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.HonorFrameworkUtil;
import com.hihonor.gameengine.dispatcher.LaunchDispatcher;
import com.hihonor.gameengine.stopserve.ActivityCollector;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;

/**
 * 以对话框形式展示用户隐私声明的页面.
 */
@NBSInstrumented
public class HalfScreenUserPrivacyActivity extends CoreUserPrivacyActivity {
    private static final String TAG2 = "HalfScreenUserPrivacyActivityTag";

    /**
     * Extra under which startActivity stores the caller's own launch intent;
     * MainUserPrivacyActivity uses the same key string, so both launchers pack it the same way.
     */
    private static final String EXTRA_LAUNCH_GAME_INTENT = "extra_launch_game_intent";
    /**
     * Saved-state key recording whether the basic/full service selection dialog was showing when
     * the instance state was saved.
     */
    private static final String EXTRA_IS_SHOWING_SERVICE_MODE_DIALOG = "extra_is_showing_service_mode_dialog";
    /**
     * One-second window: a fold-state change recorded within this many milliseconds is treated as
     * the cause of the current create or resume.
     */
    private static final long FOLDING_SCREEN_DEBOUNCE_MILLIS = 1 * 1000L;

    /**
     * Static so the value survives the instance destroyed by a fold-triggered recreation;
     * onConfigurationChanged updates it on every difference, while onCreate refreshes it only once
     * the window has passed.
     */
    private static boolean lastFoldingScreenFull = false;
    /**
     * Epoch milliseconds of the last observed fold-state change; it starts at 0, so before any
     * change the elapsed time equals the current clock and is far outside the window.
     */
    private static long foldingScreenChangedTimestamp = 0L;

    /**
     * Instance field, so each recreated instance picks and shows its dialog again on its own first
     * resume.
     */
    private boolean isFirstOnResume = true;
    /**
     * Set from saved state in onRestoreInstanceState, which Android calls before onResume, and
     * consumed once on the first resume.
     */
    private boolean shouldRestoreShowingServiceModeDialog = false;

    /**
     * Starts undefined and is set from the real configuration in onCreate, so only later rotations
     * count as changes.
     */
    private int lastScreenOrientation = Configuration.ORIENTATION_UNDEFINED;

    private void onAgreeButtonDialogClick(DialogInterface dialog, int id) {
        onClickAgreeButton();
    }

    /**
     * Built lazily on first show and reused for every later show by this instance.
     */
    private CustomAlertDialog userPrivacyDialog;

    /**
     * Calls the inherited exitApp only when the collector's current activity is a half-screen
     * privacy activity, whichever instance that is; otherwise it does nothing.
     */
    private void exitIfHalfScreenVisible() {
        if (ActivityCollector.getInstance().getCurrentActivity() instanceof HalfScreenUserPrivacyActivity) {
            exitApp();
            return;
        }
    }

    /**
     * 关闭仍存在的 MainUserPrivacyActivity
     */
    private static void finishMainUserPrivacyActivity() {
        // Used by startActivity so the full-page and half-screen privacy screens are not open at
        // the same time.
        ActivityCollector.getInstance().finishActivity(activity -> {
            return activity instanceof MainUserPrivacyActivity;
        });
    }


    private void onCancelButtonDialogClick(DialogInterface dialog, int id) {
        showBasicFullServiceSelectDialog();
    }

    private void showPrivacyDialog() {
        if (userPrivacyDialog == null) {
            userPrivacyDialog = new CustomAlertDialog(this,
                    CustomAlertDialog.ButtonType.EMPHASIZE_BUTTON,
                    CustomAlertDialog.MessageType.ALIGNMENT_START,
                    CustomAlertDialog.MessageFontSize.MSG_FONT_SIZE_SMALLEST);
            userPrivacyDialog.setTitle(getString(R.string.user_privacy_dialog_title));
            userPrivacyDialog.setSecondaryMessage(getMainUserPrivacyText());
            // As configured, neither back nor an outside touch dismisses the dialog, so the two
            // buttons are the only way to leave it.
            userPrivacyDialog.setCancelable(false);
            userPrivacyDialog.setCanceledOnTouchOutside(false);
            // Agree leads to onClickAgreeButton and cancel to the basic/full service selection
            // dialog, through the public handlers below.
            userPrivacyDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    R.string.user_privacy_agree, this::onAgreeDialogClick);
            userPrivacyDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    R.string.user_privacy_cancel, this::onCancelDialogClick);
        }
        userPrivacyDialog.showDialogByActivity(this);
    }

    public static void startActivity(Context context, String country,
                                     Messenger messenger) {
        try {
            // Runs before the new intent is built, so any open full-page privacy screen is already
            // closing when this one starts.
            finishMainUserPrivacyActivity();
            Intent intent = new Intent(context, HalfScreenUserPrivacyActivity.class);
            intent.putExtra("key_country", country);
            intent.putExtra("key_messenger", messenger);
            // From an activity, its own intent travels along for onUserPrivacyAgreed to
            // re-dispatch, and CLEAR_TOP clears anything above an existing instance; any other
            // context gets NEW_TASK, which Android requires there, and forwards no launch intent.
            if (context instanceof Activity) {
                intent.putExtra(EXTRA_LAUNCH_GAME_INTENT, ((Activity) context).getIntent());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (NullPointerException | ActivityNotFoundException e) {
            HLog.err(TAG2, "startActivity: ", e);
        }
    }

    public void onAgreeDialogClick(DialogInterface dialog, int id) {
        onClickAgreeButton();
    }

    public void onCancelDialogClick(DialogInterface dialog, int id) {
        showBasicFullServiceSelectDialog();
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A fold-state change here only refreshes the shared state and timestamp; exiting is left
        // to the window check in onResume.
        boolean isFoldingScreenFullCurrent = DeviceUtilsKt.isFoldingScreenFull();
        HLog.info(TAG2,
                "onConfigurationChanged: hashCode=" + hashCode() + ", isFoldingScreenFullCurrent=" + isFoldingScreenFullCurrent
                        + ", isFoldingScreenFull=" + lastFoldingScreenFull);
        if (isFoldingScreenFullCurrent != lastFoldingScreenFull) {
            lastFoldingScreenFull = isFoldingScreenFullCurrent;
            foldingScreenChangedTimestamp = System.currentTimeMillis();
        }
        int screenOrientationCurrent = newConfig.orientation;
        HLog.info(TAG2,
                "onConfigurationChanged: hashCode=" + hashCode()
                        + ", screenOrientationCurrent=" + screenOrientationCurrent
                        + ", screenOrientation=" + lastScreenOrientation);
        // Any rotation of a live instance exits when a half-screen privacy activity is current.
        // For example, if onCreate records portrait (1), rotating to landscape (2) differs and
        // calls exitIfHalfScreenVisible.
        if (screenOrientationCurrent != lastScreenOrientation) {
            lastScreenOrientation = screenOrientationCurrent;
            exitIfHalfScreenVisible();
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public boolean isHalfScreen() {
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // Example: a change recorded at 5000 and a create at 5400 give 400, which is inside the
        // window, so the stored fold state is kept; a create at 7000 gives 2000, so the state is
        // read again.
        long nowTimestamp = System.currentTimeMillis();
        long foldingScreenChangedElapsedTime = nowTimestamp - foldingScreenChangedTimestamp;
        HLog.info(TAG2, "onCreate: hashCode=" + hashCode()
                + ", foldingScreenChangedElapsedTime=" + foldingScreenChangedElapsedTime
                + ", nowTimestamp=" + nowTimestamp
                + ", foldingScreenChangedTimestamp=" + foldingScreenChangedTimestamp);
        if (foldingScreenChangedElapsedTime > FOLDING_SCREEN_DEBOUNCE_MILLIS) {
            boolean isFoldingScreenFullCurrent = DeviceUtilsKt.isFoldingScreenFull();
            lastFoldingScreenFull = isFoldingScreenFullCurrent;
            HLog.info(TAG2, "onCreate: isFoldingScreenFull=" + isFoldingScreenFullCurrent);
        }
        // Baseline for onConfigurationChanged, so the orientation this instance was created in
        // never counts as a change.
        int screenOrientationCurrent = getResources().getConfiguration().orientation;
        lastScreenOrientation = screenOrientationCurrent;
        HLog.info(TAG2, "onCreate: screenOrientation=" + screenOrientationCurrent);

        // In the demo build, agreement is applied at once and the activity finishes in onCreate,
        // so Android skips resume and no dialog is shown.
        if (HonorFrameworkUtil.INSTANCE.isDemoVersion()) {
            onClickAgreeButton();
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads false when the key is absent, which leads to the privacy dialog on first resume.
        shouldRestoreShowingServiceModeDialog = savedInstanceState.getBoolean(EXTRA_IS_SHOWING_SERVICE_MODE_DIALOG);
        HLog.info(TAG2,
                "onRestoreInstanceState: shouldRestoreShowingServiceModeDialog="
                        + shouldRestoreShowingServiceModeDialog);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        HLog.info(TAG2,
                "onResume: hashCode=" + hashCode()
                        + ", isFirstOnResume=" + isFirstOnResume
                        + ", shouldRestoreShowingServiceModeDialog=" + shouldRestoreShowingServiceModeDialog);
        // Only the first resume of an instance chooses a dialog; later resumes leave whatever is
        // on screen alone.
        if (isFirstOnResume) {
            isFirstOnResume = false;
            if (shouldRestoreShowingServiceModeDialog) {
                // 根据保存的状态决定显示哪个窗口
                shouldRestoreShowingServiceModeDialog = false;
                // The flag is cleared before posting so a restored service-mode dialog is shown
                // only once; both branches post with a 10 ms delay rather than showing inline.
                Executors.ui().executeWithDelay(this::showBasicFullServiceSelectDialog, 10L);
            } else {
                Executors.ui().executeWithDelay(() -> showPrivacyDialog(), 10L);
            }
        }
        long nowTimestamp = System.currentTimeMillis();
        long foldingScreenChangedElapsedTime = nowTimestamp - foldingScreenChangedTimestamp;
        HLog.info(TAG2, "onResume: hashCode=" + hashCode()
                + ", foldingScreenChangedElapsedTime=" + foldingScreenChangedElapsedTime
                + ", nowTimestamp=" + nowTimestamp
                + ", foldingScreenChangedTimestamp=" + foldingScreenChangedTimestamp);
        // A resume within one second of a fold change exits. Example: a change at 5000 and a
        // resume at 5800 give 800, which is at most 1000, so exitIfHalfScreenVisible runs.
        if (foldingScreenChangedElapsedTime <= FOLDING_SCREEN_DEBOUNCE_MILLIS) {
            exitIfHalfScreenVisible();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only which dialog was open is saved; onResume uses it to reopen the same one after
        // recreation.
        boolean isShowingServiceModeDialog = isShowingBasicFullServiceSelectDialog();
        HLog.info(TAG2, "onSaveInstanceState: isShowingServiceModeDialog=" + isShowingServiceModeDialog);
        outState.putBoolean(EXTRA_IS_SHOWING_SERVICE_MODE_DIALOG, isShowingServiceModeDialog);
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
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
        HLog.info(TAG2, "onStop: hashCode=" + hashCode());
        // Moving out of view also exits, provided a half-screen privacy activity is still the
        // collector's current one.
        exitIfHalfScreenVisible();
    }

    @Override
    public void onUserPrivacyAgreed() {
        // Reads back the launch intent packed by startActivity. A missing intent, a failed parcel
        // read or an absent extra each log and return without dispatching, and unlike the
        // full-page variant nothing finishes here.
        Intent intent = getIntent();
        if (intent == null) {
            HLog.err(TAG2, "onUserPrivacyAgreed: intent is null");
            return;
        }
        Intent originIntent = null;
        try {
            originIntent = intent.getParcelableExtra(EXTRA_LAUNCH_GAME_INTENT);
        } catch (Exception e) {
            HLog.err(TAG2, "onUserPrivacyAgreed: ", e);
        }
        if (originIntent == null) {
            HLog.err(TAG2, "onUserPrivacyAgreed: originIntent is null");
            return;
        }
        LaunchDispatcher.dispatcher(this, originIntent, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch and key events are reported to the NBS instrumentation before normal handling.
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
}
