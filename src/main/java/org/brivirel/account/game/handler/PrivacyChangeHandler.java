/*
 * Runs as one step of a login handler chain and shows a privacy-change notice dialog when the
 * signed-in user has pending notices. doHandle reads cached notices for the user's uid and may
 * trigger a remote notice request, limited by a stored last-request time. If the list is empty it
 * calls proceedNext at once; otherwise it posts showNotice to the UI thread. The dialog callbacks
 * report cancel as login failure 5002, while confirm and known sign the user remotely in the
 * background, dismiss the dialog and continue the chain. onConfigurationChanged rebuilds the
 * dialog through showNotice, and the two share the displayMode and uiMode fields.
 */
package org.brivirel.account.game.handler;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.FoldScreenCompat;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.gameengine.privacy.UserPrivacyStorage;
import com.hihonor.pkiauth.pki.response.NoticeInfo;

import java.util.List;

import org.brivirel.account.common.handler.AbstractHandler;
import org.brivirel.account.game.ui.PrivacyChangeDialog;
import org.brivirel.log.HLog;

/**
 * 隐私协议变更通知弹窗
 */
public class PrivacyChangeHandler extends AbstractHandler {
    private static final String TAG = "PrivacyChangeHandler";
    private final Activity activity;
    /**
     * Current dialog, or null; showNotice replaces it each time it rebuilds.
     */
    private PrivacyChangeDialog dialog;
    /**
     * Read from storage in doHandle before the remote request is issued, and not reassigned
     * afterward.
     */
    private List<NoticeInfo> noticeInfos;
    /**
     * Fold display mode captured when the dialog was last built, compared in
     * onConfigurationChanged.
     */
    private int displayMode;
    /**
     * Starts at 0 and is set only in onConfigurationChanged, so the first change seen while
     * showing counts as a uiMode change unless config.uiMode is 0.
     */
    private int uiMode;

    public PrivacyChangeHandler(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * Wires the dialog result into the chain: cancel ends login with an error, while confirm and
     * known both continue it.
     */
    private PrivacyChangeDialog createDialog() {
        PrivacyChangeDialog dialog =
                new PrivacyChangeDialog(noticeInfos, userInfo, activity,
                        new PrivacyChangeDialog.OnResultListener() {
                            @Override
                            public void onCancel() {
                                HLog.info(TAG, "showPrivacyChangeNotice.onCancel: "
                                        + "user cancel privacyChange notice authentication");
                                // 5002 is the same code showNotice reports when the activity is
                                // gone.
                                listener.onLoginFailure(5002,
                                        "user cancel privacyChange notice authentication");
                                AppStatisticsManager.getDefault()
                                        .recordPrivacyChangedDialogClickCancelEvent();
                            }

                            @Override
                            public void onConfirm(PrivacyChangeDialog dialog, String uid,
                                                  String userToken, String country) {
                                HLog.info(TAG, "showPrivacyChangeNotice.onConfirm: success");
                                // Signing runs on the IO executor, so dismissing and proceeding
                                // below do not wait for the remote result.
                                signUserToRemoteAsync(userToken, uid, country);
                                dialog.success();
                                proceedNext();
                            }

                            @Override
                            public void onKnown(PrivacyChangeDialog dialog, String uid,
                                                String userToken, String country) {
                                HLog.info(TAG, "showPrivacyChangeNotice.onKnown: user known");
                                signUserToRemoteAsync(userToken, uid, country);
                                dialog.success();
                                proceedNext();
                            }
                        });
        return dialog;
    }

    private boolean isActivityGone() {
        return activity.isFinishing() || activity.isDestroyed();
    }

    private void refreshNotice() {
        showNotice();
    }

    private void showNotice() {
        HLog.info(TAG, "showPrivacyChangeNotice: popup dialog");
        // A finishing or destroyed activity cannot host a dialog, so login fails instead.
        if (isActivityGone()) {
            HLog.err(TAG, "showPrivacyChangeNotice : activity is finished");
            listener.onLoginFailure(5002,
                    "activity is finished");
            return;
        }
        // Dismissed first so a rebuild after a configuration change never leaves two dialogs
        // stacked.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        if (FoldScreenCompat.isFoldDevice()) {
            displayMode = CompatHwFoldScreenManagerEx.getDisplayMode();
        }

        // doHandle already filters empty lists before posting, so this mainly guards later
        // rebuilds.
        if (null != noticeInfos && noticeInfos.size() != 0) {
            dialog = createDialog();
            dialog.show();
            AppStatisticsManager.getDefault().recordShowPrivacyChangeDialogEvent();
            return;
        }
        HLog.info(TAG, "showPrivacyChangeNotice noticeInfoList null");

    }

    private void signUserToRemoteAsync(String userToken, String uid, String country) {
        Executors.io()
                .execute(() -> UserPrivacyManager.getInstance()
                        .signUserToRemote(true, userToken, uid, country));
    }

    @Override
    public void doHandle() {
        HLog.info(TAG, "doHandle privacyChangeHandler ");
        // Without uid and country neither storage lookup nor the remote request can run, so the
        // step is skipped.
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid)
                || TextUtils.isEmpty(userInfo.country)) {
            HLog.info(TAG, "doHandle userInfo null");
            proceedNext();
            return;
        }
        this.noticeInfos = UserPrivacyStorage.getInstance()
                .getUserPrivacyChangeNoticeData(userInfo.uid);
        // The current time is passed so storage can decide whether enough time has passed since
        // the last request.
        if (UserPrivacyStorage.getInstance()
                .canRequestPrivacyChange(userInfo.uid, System.currentTimeMillis())) {
            UserPrivacyManager.getInstance()
                    .getChangePrivacyNotice(userInfo.uid, userInfo.userToken, userInfo.country);
            // 更新上次检查时间
            UserPrivacyStorage.getInstance()
                    .setRequestPrivacyChangeTime(userInfo.uid, System.currentTimeMillis());
        }
        if (noticeInfos == null || noticeInfos.size() == 0) {
            HLog.info(TAG, "doHandle noticeInfoList null ");
            proceedNext();
            return;
        }
        // Dialog work must run on the UI thread, while doHandle may be called from another thread.
        Executors.ui().execute(() -> showNotice());
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Only a visible dialog is rebuilt; a dismissed one is left alone.
        if (dialog != null && dialog.isShowing()) {
            // Non-fold devices never count a display mode change.
            final boolean isDisplayModeChange = FoldScreenCompat.isFoldDevice()
                    && CompatHwFoldScreenManagerEx.getDisplayMode() != displayMode;
            boolean isUiModeChange = uiMode != config.uiMode;
            if (isUiModeChange || isDisplayModeChange) {
                uiMode = config.uiMode;
                showNotice();
            }
        }
    }

}
