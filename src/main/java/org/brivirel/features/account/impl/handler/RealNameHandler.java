/*
 * Runs the real-name step of the login chain. Users already marked as having a real name pass
 * straight on. Others get a RealNameAuthDialog built on the UI executor, and the values they enter
 * are sent to the server on the io executor, with the second value RSA-encrypted. Server or
 * transport errors keep the dialog open and show a failure message in it. A confirmed result
 * updates userInfo, saves it through AccountStorage, marks the dialog successful and continues via
 * proceedNext. The dialog is rebuilt when the UI mode or the fold display mode changes while it is
 * showing, and cancelling it or a finished activity fails login with code 102.
 */
package org.brivirel.features.account.impl.handler;

import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.FoldScreenCompat;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.RealNameInfo;
import com.hihonor.quickgame.R;

import org.brivirel.common.utils.RSAUtil;
import org.brivirel.features.account.impl.AccountStorage;
import org.brivirel.features.account.impl.ui.RealNameAuthDialog;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RealNameHandler extends AbstractHandler {
    /**
     * These three codes are the only ones whose server message is shown to the user as-is; see
     * showAuthFailure.
     */
    private static final String ERROR_CODE_FIRST = "423106";
    private static final String ERROR_CODE_SECOND = "423107";
    private static final String ERROR_CODE_THIRD = "423108";

    private static final String TAG = "RealNameHandler";
    private static final long MIN_REFRESH_INTERVAL_SECONDS = 60L * 60L; // 1小时

    /**
     * The uiMode recorded at the last configuration-driven rebuild. It starts at 0, so the first
     * change that arrives with a non-zero uiMode while the dialog shows rebuilds it.
     */
    private int lastUiMode;
    /**
     * The fold-screen display mode captured when the dialog was last built; onConfigurationChanged
     * compares against it.
     */
    private int displayMode;

    /**
     * The current dialog instance. It is replaced on each rebuild, and the network callbacks
     * report to whichever instance is current when they arrive.
     */
    private RealNameAuthDialog dialog;

    @Override
    public void doHandle() {
        // 如果已经实名，就跳过
        if (userInfo.hasRealName) {
            HLog.i(TAG, "doHandle: has real name");
            proceedNext();
            return;
        }

        // 如果没有实名，就弹出实名认证框
        HLog.i(TAG, "doHandle: hasn't real name");
        // The dialog has to be created on the UI thread, so the step is posted there instead of
        // running on the caller's thread.
        Executors.ui().execute(this::showRealNameDialog);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Changes are ignored unless a dialog is visible. displayMode itself is refreshed only
        // inside showRealNameDialog.
        if (dialog != null && dialog.isShowing()) {
            int newDisplayMode = displayMode;
            if (FoldScreenCompat.isFoldDevice()) {
                newDisplayMode = CompatHwFoldScreenManagerEx.getDisplayMode();
            }
            // A rebuild happens on a theme (uiMode) change, or on a fold device whose display mode
            // differs from the one captured at build time.
            if (lastUiMode != newConfig.uiMode
                    || (FoldScreenCompat.isFoldDevice() && newDisplayMode != displayMode)) {
                lastUiMode = newConfig.uiMode;
                showRealNameDialog();
            }
        }
    }

    private void showRealNameDialog() {
        HLog.i(TAG, "authRealName: popup dialog");
        if (isActivityFinished()) {
            String errorMsg = "activity is finished";
            HLog.e(TAG, "authRealName: " + errorMsg);
            listener.onLoginFailure(102, errorMsg);
            return;
        }

        // The visible dialog is dismissed before a rebuild, so this handler never leaves two on
        // screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (FoldScreenCompat.isFoldDevice()) {
            displayMode = CompatHwFoldScreenManagerEx.getDisplayMode();
        }
        dialog =
                new RealNameAuthDialog(
                        activity,
                        new RealNameAuthDialog.OnResultListener() {

                            private void submitRealName(String name, String idNumberCipher) {
                                requestRealNameAuth(name, idNumberCipher);
                            }

                            @Override
                            public void onCancel(RealNameAuthDialog dialog) {
                                String errorMsg = "user cancels real name authentication";
                                HLog.e(TAG, "authRealName.onCancel: " + errorMsg);
                                listener.onLoginFailure(102, errorMsg);
                            }

                            @Override
                            public void onResult(RealNameAuthDialog dialog,
                                                 String name, String idNumberCipher) {
                                HLog.i(TAG, "authRealName.onResult: success");
                                // The request is moved off the UI thread to the io executor,
                                // because requestRealNameAuth performs the network call.
                                Executors.io().execute(() -> submitRealName(name, idNumberCipher));
                            }
                        });
        dialog.show();
    }

    private boolean isActivityFinished() {
        return activity.isFinishing() || activity.isDestroyed();
    }

    private void requestRealNameAuth(String name, String idNumber) {
        // The dialog's second value is encrypted with the environment's RSA public key before it
        // is sent.
        String cipherRealNameCode = RSAUtil.encrypt(EnvironmentUtil.getRsaPublicKey(context), idNumber);
        boolean result =
                AccountHttpManager.authRealName(
                        userInfo.userToken,
                        pkgName,
                        name,
                        cipherRealNameCode,
                        new Callback<HttpResponse<RealNameInfo>>() {

                            @Override
                            public void onResponse(
                                    @NonNull Call<HttpResponse<RealNameInfo>> call,
                                    @NonNull Response<HttpResponse<RealNameInfo>> response) {
                                handleRealNameResponse(response.body());
                            }

                            @Override
                            public void onFailure(
                                    @NonNull Call<HttpResponse<RealNameInfo>> call, @NonNull Throwable t) {
                                HLog.e(TAG, "authRealName.onFailure: " + t.getMessage());
                                // Network availability is checked at failure time to choose
                                // between a network message and a generic one. Neither path calls
                                // the listener, so the dialog stays up for another try.
                                if (!NetworkUtils.isNetworkAvailable(context)) {
                                    dialog.fail(R.string.real_name_auth_fail_network_unavailable);
                                } else {
                                    dialog.fail(R.string.real_name_auth_fail_internal_error);
                                }
                            }
                        });
        // A false return gets the generic internal-error message in the dialog, matching a
        // transport failure while online.
        if (!result) {
            HLog.e(TAG, "authRealName: unknown error");
            dialog.fail(R.string.real_name_auth_fail_internal_error);
        }
    }

    private void showAuthFailure(String errorCode, String errorMsg) {
        // Server text is shown only for ERROR_CODE_FIRST, ERROR_CODE_SECOND or ERROR_CODE_THIRD
        // with a non-empty message. ERROR_CODE_SECOND with an empty message, or any other code,
        // falls through to the generic string.
        if (isRealNameErrorCode(errorCode)) {
            if (!TextUtils.isEmpty(errorMsg)) {
                dialog.fail(errorMsg);
                return;
            }
        }
        dialog.fail(R.string.real_name_auth_fail_internal_error);
    }

    private void handleRealNameResponse(HttpResponse<RealNameInfo> httpResponse) {
        HLog.i(TAG, "handleRealNameNetworkResponse: enter");
        if (httpResponse == null) {
            HLog.e(TAG, "handleRealNameNetworkResponse: response is null");
            dialog.fail(R.string.real_name_auth_fail_internal_error);
            return;
        }
        if (!httpResponse.isSuccessful()) {
            String errorMsg = httpResponse.getMessage();
            String errorCode = httpResponse.getCode();
            HLog.e(TAG,
                    "handleRealNameNetworkResponse: errorMsg=" + errorMsg
                            + ", errorCode=" + errorCode);
            showAuthFailure(errorCode, errorMsg);
            return;
        }

        RealNameInfo realNameInfo = httpResponse.getData();
        if (realNameInfo == null) {
            HLog.e(TAG, "handleRealNameNetworkResponse: info is null");
            dialog.fail(R.string.real_name_auth_fail_internal_error);
            return;
        }
        // A successful response that still reports no real name counts as an internal error, not a
        // success.
        if (!realNameInfo.hasRealName) {
            HLog.e(TAG, "handleRealNameNetworkResponse: hasn't real name");
            dialog.fail(R.string.real_name_auth_fail_internal_error);
            return;
        }

        HLog.i(TAG, "handleRealNameNetworkResponse: success");
        // userInfo is updated before saving, so the stored copy carries the new flags. proceedNext
        // runs last, after the dialog has been told of success.
        applyRealNameInfo(realNameInfo);
        AccountStorage.getInstance().saveUserInfo(pkgName, userInfo);
        dialog.success();
        proceedNext();
    }

    private boolean isRealNameErrorCode(String errorCode) {
        return ERROR_CODE_FIRST.equals(errorCode)
                || ERROR_CODE_SECOND.equals(errorCode)
                || ERROR_CODE_THIRD.equals(errorCode);
    }

    private void applyRealNameInfo(RealNameInfo realNameInfo) {
        // 更新本地缓存用户信息
        userInfo.hasRealName = realNameInfo.hasRealName;
        userInfo.isAdult = realNameInfo.isAdult;
        // The server interval is clamped to at least MIN_REFRESH_INTERVAL_SECONDS, so 600 becomes
        // 3600 while 7200 stays 7200.
        userInfo.refreshUserInfoIntervalInSeconds =
                Math.max(realNameInfo.refreshInterval, MIN_REFRESH_INTERVAL_SECONDS);
    }
}
