/*
 * Runs one step of a login handler chain and checks that the user has passed real-name
 * verification. Users already marked as verified go straight on through proceedNext. Other users
 * get a RealNameAuthDialog on the UI thread. The name and ID number entered there are sent on an
 * IO thread, with the ID encrypted, and the reply either shows a failure in the dialog or updates
 * and saves userInfo before continuing the chain. Cancelling the dialog reports the click, records
 * statistics and fails the login through listener.
 */
package org.brivirel.account.game.handler;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.RealActivityRet;
import com.hihonor.pkiauth.pki.response.RealNameInfo;
import com.hihonor.pkiauth.pki.util.ParamsUtils;
import com.hihonor.quickgame.R;

import org.brivirel.account.common.handler.AbstractHandler;
import org.brivirel.account.engine.EngineAccountStorage;
import org.brivirel.account.game.RealNameActivityManager;
import org.brivirel.account.game.ui.RealNameAuthDialog;
import org.brivirel.common.utils.RSAUtil;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RealNameHandler extends AbstractHandler {
    private static final String TAG = "RealNameHandler";

    /**
     * These three server codes are the only errors whose server message is shown to the user
     * as-is; every other error shows the generic internal-error text.
     */
    private static final String REAL_NAME_ERROR_CODE_1 = "423106";
    private static final String REAL_NAME_ERROR_CODE_2 = "423107";
    private static final String REAL_NAME_ERROR_CODE_3 = "423108";

    private final Activity activity;

    private int uiMode;
    private int authState;

    /**
     * The network callbacks call fail or success on whatever dialog this field holds when they
     * run, so a dialog rebuilt after a configuration change receives the result of a request
     * started from the old one.
     */
    private RealNameAuthDialog authDialog;

    public RealNameHandler(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void doHandle() {

        // Verified users never see the dialog, and no real-name request is sent for them.
        if (userInfo.hasRealName) {
            // 如果已经实名认证，进入下一个检测
            HLog.info(TAG, "doHandle: has real name");
            AppStatisticsManager.getDefault().recordUserAlreadyFinishRealNameAuthBeforeEvent();
            proceedNext();
        } else {
            // 如果没有实名认证，拉起实名认证界面
            HLog.info(TAG, "doHandle: hasn't real name");
            // Posted to the UI executor because showAuthDialog builds and shows a dialog on the
            // activity.
            Executors.ui().execute(this::showAuthDialog);
        }

        HLog.info(TAG, "doHandle: check real name activity");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilt only while it is on screen; showAuthDialog dismisses the old dialog first, so
        // the new one is created under the new configuration.
        if (authDialog != null && authDialog.isShowing()) {
            showAuthDialog();
        }
    }

    private void showAuthDialog() {
        HLog.info(TAG, "authRealName: popup dialog");
        // A finishing or destroyed activity cannot host the dialog, so the login fails at once
        // with code 1002 and no dialog is created.
        if (isActivityFinished()) {
            HLog.err(TAG, "authRealName: activity is finished");
            listener.onLoginFailure(1002, "activity is finished");
            return;
        }

        // Dismissing and clearing first leaves at most one auth dialog attached to the activity.
        if (authDialog != null && authDialog.isShowing()) {
            authDialog.dismiss();
            authDialog = null;
        }

        // Records the activity's uiMode at the moment this dialog is built.
        uiMode = activity.getResources().getConfiguration().uiMode;
        authDialog =
                new RealNameAuthDialog(
                        activity,
                        new RealNameAuthDialog.OnResultListener() {

                            @Override
                            public void onResult(RealNameAuthDialog dialog, String name, String idNumber) {
                                HLog.info(TAG, "authRealName.onResult: success");
                                // onResult arrives on the thread that drives the dialog, so the
                                // blocking encryption and request setup are moved to the IO
                                // executor.
                                Executors.io()
                                        .execute(
                                                () -> {
                                                    submitInput(name, idNumber);
                                                });
                            }

                            @Override
                            public void onCancel(RealNameAuthDialog dialog) {
                                HLog.info(
                                        TAG,
                                        "authRealName.onCancel: user cancels real name authentication");
                                // The cancel report only logs its outcome, so the login failure
                                // below is reported without waiting for it.
                                sendCancelReport();
                                AppStatisticsManager.getDefault()
                                        .recordRealNameAuthResult("-1", "30027");
                                listener.onLoginFailure(
                                        1002,
                                        "user cancels real name authentication");
                            }

                            private void submitInput(String name, String idCard) {
                                requestRealNameAuth(name, idCard);
                            }

                        });
        authDialog.show();
        // Activity info is requested each time the dialog is shown; a successful auth reply later
        // stores its own realActivityRet through setRealActivityRet.
        RealNameActivityManager.getInstance().requestRealNameActivityInfo();
    }

    /**
     * Only the ID number is encrypted, with the environment's RSA public key for this context; the
     * name goes into the request as entered.
     */
    private void requestRealNameAuth(String name, String idCard) {
        String cipherIdCard = RSAUtil.encrypt(EnvironmentUtil.getRsaPublicKey(context), idCard);

        AccountHttpManager.RealNameParams params = buildRealNameParams();
        params.name = name;
        params.idCard = cipherIdCard;

        // A false return is handled the same as a failed call and shows the internal-error
        // message.
        boolean result =
                AccountHttpManager.authRealName(
                        params,
                        new Callback<HttpResponse<RealNameInfo>>() {
                            @Override
                            public void onResponse(
                                    @NonNull Call<HttpResponse<RealNameInfo>> call,
                                    @NonNull Response<HttpResponse<RealNameInfo>> response) {
                                // Retrofit gives a null body for non-2xx HTTP responses, and
                                // handleRealNameResponse turns that into the internal-error
                                // message.
                                handleRealNameResponse(response.body());
                            }

                            @Override
                            public void onFailure(
                                    @NonNull Call<HttpResponse<RealNameInfo>> call,
                                    @NonNull Throwable t) {
                                HLog.err(TAG, "authRealName.onFailure: " + t.getMessage());
                                // Connectivity is checked when the failure arrives, to choose
                                // between the network-unavailable and internal-error messages.
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    authDialog.fail(R.string.real_name_auth_fail_network_unavailable);
                                } else {
                                    authDialog.fail(R.string.real_name_auth_fail_internal_error);
                                }
                            }
                        });

        if (!result) {
            HLog.err(TAG, "authRealName: unknown error");
            authDialog.fail(R.string.real_name_auth_fail_internal_error);
        }
    }

    /**
     * Fills the fields shared by every real-name request, namely token, app id, package and
     * terminal info, and leaves name and idCard for the caller to set.
     */
    private AccountHttpManager.RealNameParams buildRealNameParams() {
        AccountHttpManager.RealNameParams params = new AccountHttpManager.RealNameParams();
        params.userToken = userInfo.userToken;
        params.appId = appId;
        params.packageName = pkgName;

        AccountHttpManager.TerminalInfo tInfo = new AccountHttpManager.TerminalInfo();
        tInfo.nationalCode = LocaleUtil.getCountry();
        tInfo.deviceInfo = ParamsUtils.getDeviceInfo(activity);
        tInfo.ip = NetworkUtils.getIPAddress(activity);

        params.tInfo = tInfo;

        return params;
    }

    private void handleAuthError(String errorCode, String errorMsg) {
        // Example: code "423107" with a non-empty message shows that message; the same code with
        // an empty message, or any code outside the three, shows the internal-error string.
        if (isRealNameErrorCode(errorCode) && !TextUtils.isEmpty(errorMsg)) {
            authDialog.fail(errorCode, errorMsg);
        } else {
            authDialog.fail(R.string.real_name_auth_fail_internal_error);
        }
    }

    /**
     * The checks run in order: null body, server error, null data, then a not-verified flag. Only
     * a reply that passes all four changes userInfo or advances the chain.
     */
    private void handleRealNameResponse(HttpResponse<RealNameInfo> httpResponse) {
        HLog.info(TAG, "handleRealNameNetworkResponse: enter");
        if (httpResponse == null) {
            HLog.err(TAG, "handleRealNameNetworkResponse: response is null");
            authDialog.fail(R.string.real_name_auth_fail_internal_error);
            return;
        }

        if (!httpResponse.isSuccessful()) {
            HLog.err(
                    TAG,
                    "handleRealNameNetworkResponse: errorMsg="
                            + httpResponse.getMessage()
                            + ", errorCode="
                            + httpResponse.getCode());
            handleAuthError(httpResponse.getCode(), httpResponse.getMessage());
            return;
        }

        HLog.debug(TAG, "response success");
        RealNameInfo info = httpResponse.getData();
        if (info == null) {
            HLog.err(TAG, "handleRealNameNetworkResponse: info is null");
            authDialog.fail(R.string.real_name_auth_fail_internal_error);
            return;
        }

        // A reply marked successful that still says the user is not verified counts as a failure,
        // so userInfo is left unchanged.
        if (!info.hasRealName) {
            HLog.err(TAG, "handleRealNameNetworkResponse: hasn't real name");
            authDialog.fail(R.string.real_name_auth_fail_internal_error);
            return;
        }

        RealActivityRet realActivityRet = info.realActivityRet;
        RealNameActivityManager.getInstance().setRealActivityRet(realActivityRet);

        HLog.info(
                TAG, "handleRealNameNetworkResponse: success, realActivityRet=" + realActivityRet);
        // userInfo is updated before it is saved, so the stored copy carries the new hasRealName
        // and isAdult values.
        updateUserRealNameInfo(info);

        EngineAccountStorage.getInstance().saveUserInfo(userInfo);
        // The dialog is told of success before proceedNext hands control to the next handler.
        authDialog.success();

        proceedNext();
    }

    private boolean isActivityFinished() {
        // isFinishing covers an activity that is being closed and isDestroyed covers one already
        // torn down; either one blocks showing the dialog.
        return activity.isFinishing() || activity.isDestroyed();
    }

    private boolean isRealNameErrorCode(String errorCode) {
        return REAL_NAME_ERROR_CODE_1.equals(errorCode)
                || REAL_NAME_ERROR_CODE_2.equals(errorCode)
                || REAL_NAME_ERROR_CODE_3.equals(errorCode);
    }

    /**
     * Sends the cancel click to the server with action tag "E25". Every outcome, including a
     * request that fails to start, is only logged.
     */
    private void sendCancelReport() {
        boolean result =
                AccountHttpManager.reportRealDialogClickAction(
                        userInfo.userToken,
                        pkgName,
                        "E25",
                        new Callback<HttpResponse<Void>>() {
                            @Override
                            public void onFailure(Call<HttpResponse<Void>> call, Throwable t) {
                                HLog.info(TAG, "report user cancel real name auth info fail");
                            }

                            @Override
                            public void onResponse(
                                    Call<HttpResponse<Void>> call, Response<HttpResponse<Void>> response) {
                                HLog.info(TAG, "report user cancel real name auth info success");
                            }
                        });

        if (!result) {
            HLog.info(TAG, "report user cancel real name auth info fail");
        }
    }

    /**
     * Only these two flags are copied from the reply; all other userInfo fields keep their values.
     */
    private void updateUserRealNameInfo(RealNameInfo info) {
        userInfo.hasRealName = info.hasRealName;
        userInfo.isAdult = info.isAdult;
    }
}
