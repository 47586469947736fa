/*
 * Runs the account-authorization step of a login chain. It checks the network and whether a device
 * account is signed in, then gets a signed-in CloudAccount either silently or through
 * LoginActivity, and turns it into the shared userInfo with a user token. Before any token work,
 * the user must accept the privacy terms through UserPrivacyManager; only on success is
 * privacySignParams recorded and the next step run on the io executor. A cached UserInfo from
 * AccountStorage is reused when plausible, with token or profile refresh as needed; otherwise the
 * server auth code is exchanged for token and profile, falling back to AuthorizationActivity for
 * consent. Results from the two activities return as Messages on a WorkerThread looper, HTTP
 * results through retrofit callbacks, and failures go to listener.onLoginFailure with a numeric
 * category and a message.
 */
package org.brivirel.features.account.impl.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.cloudservice.common.data.SignInOptionBuilder;
import com.hihonor.cloudservice.common.data.SignInOptions;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.common.utils.WorkerThread;
import com.hihonor.gameengine.privacy.OnSignListener;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.AuthorizationInfo;
import com.hihonor.pkiauth.pki.response.AuthorizationTokenInfo;
import com.hihonor.pkiauth.pki.response.AuthorizationUserInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;

import java.util.Arrays;
import java.util.List;

import org.brivirel.features.account.impl.AccountStorage;
import org.brivirel.features.account.impl.UserInfo;
import org.brivirel.features.account.impl.ui.AuthorizationActivity;
import org.brivirel.features.account.impl.ui.LoginActivity;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The state used here (context, listener, activity, appId, pkgName, quickGameType, userInfo) is
 * inherited from AbstractHandler; userInfo is filled in place, so each step writes into the same
 * object that is later saved to AccountStorage.
 */
public class AuthorizationHandler extends AbstractHandler {
    private static final String LOG_TAG = "AuthorizationHandler";
    private static final String SCOPE_PROFILE = "profile";
    private static final String SCOPE_OPENID = "openid";
    /**
     * The array form goes to AuthorizationActivity and the list form to silent sign-in, so both
     * ask for the same two scopes.
     */
    private static final String[] SCOPES = {SCOPE_PROFILE, SCOPE_OPENID};
    /**
     * Arrays.asList gives a fixed-size view backed by SCOPES, so the list and the array cannot
     * drift apart.
     */
    private static final List<String> SCOPE_LIST = Arrays.asList(SCOPES);
    /**
     * One hour in milliseconds: a token whose expiry is this close or closer is refreshed before
     * reuse; e.g. expiry 30 minutes away gives 1,800,000 <= 3,600,000, so a refresh is started.
     */
    private static final long TOKEN_REFRESH_THRESHOLD_MILLIS = 1000L * 60 * 60;
    /**
     * Set only in onSignSuccess; signUserPrivacy reads it when the chain proceeds, and while it is
     * null no remote privacy signature is sent.
     */
    private PrivacySignParams privacySignParams;

    /**
     * Immutable pair of account uid and service country code, captured when the privacy prompt
     * succeeds so the later remote signature uses the same values.
     */
    public static final class PrivacySignParams {
        private final String userId;
        private final String countryCode;

        public PrivacySignParams(String userId, String countryCode) {
            this.userId = userId;
            this.countryCode = countryCode;
        }

        /**
         * Static accessor that takes the instance as an argument; a null argument throws
         * NullPointerException, so signUserPrivacy checks for null before calling.
         */
        public static String getUserId(PrivacySignParams privacySignParams) {
            return privacySignParams.userId;
        }

        public static String getCountryCode(PrivacySignParams privacySignParams) {
            return privacySignParams.countryCode;
        }
    }

    /**
     * Entry point: with no network it fails at once with category 3 and does not contact the
     * account service; otherwise the asynchronous whitelist check drives the rest of the flow.
     */
    @Override
    public void doHandle() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            HLog.e(LOG_TAG, "doHandle: unavailable network");
            listener.onLoginFailure(3, "unavailable network");
            return;
        }
        checkLoginWhiteList();
    }

    /**
     * Called once userInfo holds a token; the remote privacy signature is only queued on the io
     * executor here, so super.proceedNext runs without waiting for it.
     */
    @Override
    public void proceedNext() {
        // signUserPrivacy will be run in background
        signUserPrivacy();
        super.proceedNext();
    }

    /**
     * The answer arrives in a callback rather than as a return value, and only the boolean result
     * is used; resultCode is ignored.
     */
    private void checkLoginWhiteList() {
        CloudAccountManager.isLoginWithWhiteList(
                context,
                (result, resultCode) -> authorizeAfterLoginCheck(result, resultCode));
    }

    /**
     * true goes straight to silent sign-in; false first shows LoginActivity, whose success message
     * loops back to signInSilently.
     */
    private void authorizeAfterLoginCheck(boolean result, int resultCode) {
        if (result) {
            HLog.i(LOG_TAG, "authorize: is login");
            signInSilently();
        } else {
            HLog.i(LOG_TAG, "authorize: not login");
            startLoginActivity();
        }
    }

    private void signInSilently() {
        // Combines the account app id and login channel from EnvironmentUtil with this game's
        // appId as sub-app id, asking for the profile and openid scopes at login level "1".
        SignInOptions signInOptions = new SignInOptionBuilder()
                .setAppId(EnvironmentUtil.getAccountAppId())
                .setSubAppId(appId)
                .setLoginChannel(EnvironmentUtil.getAccountLoginChannel())
                .setScopes(SCOPE_LIST)
                .setLoginLevel("1")
                .createParams();
        // onFinish only logs, so the outcome of the silent sign-in is reported from onLogin,
        // onLogout or onError.
        CloudAccountManager.silentSignIn(context, signInOptions, new LoginHandler() {
            @Override
            public void onLogin(CloudAccount[] accounts, int result) {
                HLog.i(LOG_TAG, "loginForQuickGame::onLogin: i=" + result);
                // result is used as the index of the signed-in account within accounts, and is
                // range-checked there.
                dispatchLoginForQuickGameResult(accounts, result);
            }

            @Override
            public void onLogout(CloudAccount[] account, int result) {
                HLog.i(LOG_TAG, "loginForQuickGame::onLogout: i=" + result);
                // A logout during silent sign-in ends login as a category-1 failure.
                listener.onLoginFailure(1, "account is logout");
            }

            @Override
            public void onFinish(CloudAccount[] accounts) {
                HLog.i(LOG_TAG, "loginForQuickGame::onFinish: enter");
            }

            @Override
            public void onError(ErrorStatus errCode) {
                HLog.e(LOG_TAG, "loginForQuickGame::onError: enter");
                // A null status cannot be classified, so it is reported as a generic category-1
                // failure.
                if (errCode == null) {
                    HLog.e(LOG_TAG, "loginForQuickGame::onError: errorStatus is null");
                    listener.onLoginFailure(1, "unknown error");
                    return;
                }
                int errorCode = errCode.getErrorCode();
                // Code 55 does not end login: it switches to the consent screen, whose reply comes
                // back through handleAuthorizationResult.
                if (errorCode == 55) {
                    fallbackToUserConsent(AuthorizationHandler.this);
                } else if (errorCode == 29) {
                    HLog.e(LOG_TAG, "loginForQuickGame::onError: invalid signature");
                    listener.onLoginFailure(1, "invalid signature");
                } else if (errorCode == 5) {
                    HLog.e(LOG_TAG, "loginForQuickGame::onError: unavailable network");
                    listener.onLoginFailure(3, "unavailable network");
                } else {
                    String msg = "error code is " + errorCode;
                    HLog.e(LOG_TAG, "loginForQuickGame::onError: " + msg);
                    listener.onLoginFailure(1, msg);
                }
            }
        });
    }

    /**
     * Rejects a null array, an out-of-range index or a null entry; e.g. index 2 with two accounts
     * fails here with "account isn't login".
     */
    private void dispatchLoginForQuickGameResult(CloudAccount[] accounts, int index) {
        if (accounts == null || index < 0 || index >= accounts.length || accounts[index] == null) {
            HLog.e(LOG_TAG, "handleLoginForQuickGameResult: account isn't login");
            listener.onLoginFailure(1, "account isn't login");
            return;
        }
        CloudAccount account = accounts[index];
        String uid = account.getUserId();
        String countryCode = account.getServiceCountryCode();
        String openId = account.getOpenId();
        String authCode = account.getServerAuthCode();

        // uid is stored before the privacy prompt, so it is already set whichever branch
        // authorizeForQuickGame takes.
        userInfo.uid = uid;
        // The lambda captures this account's uid, openId and authCode and runs on the io executor
        // only after onSignSuccess.
        requestUserPrivacySign(uid, countryCode, () -> authorizeForQuickGame(uid, openId, authCode));
    }

    // use cached user info if possible, else request with the auth code or ask user for authorizing
    private void authorizeForQuickGame(String uid, String openId, String authCode) {
        // A true result means useCachedUserInfo has already taken over the flow (refresh or
        // proceedNext), so nothing else may run here.
        if (useCachedUserInfo(uid, openId)) {
            HLog.i(LOG_TAG, "handleLoginForQuickGameResult: use cached user info");
            return;
        }
        // Without an auth code the server exchange cannot start, so the user is sent to the
        // consent screen to obtain a fresh one.
        if (TextUtils.isEmpty(authCode)) {
            HLog.w(LOG_TAG, "handleLoginForQuickGameResult: authCode is null");
            startAuthorizationActivity();
            return;
        }
        HLog.i(LOG_TAG, "handleLoginForQuickGameResult: got auth code successfully");
        requestAuthorizationInfoAsync(authCode);
    }

    /**
     * Static helper used from the anonymous callbacks, with the handler passed in explicitly; it
     * only opens the consent screen.
     */
    private static void fallbackToUserConsent(AuthorizationHandler authorizationHandler) {
        authorizationHandler.startAuthorizationActivity();
    }

    private void startLoginActivity() {
        // The Handler is bound to the WorkerThread looper, so LoginActivity's reply Message is
        // processed on that thread and not on the UI thread.
        Handler handler = new Handler(WorkerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                dispatchLoginHonorAccountResult(message);
            }
        };
        // The Messenger wrapping the Handler is what LoginActivity uses to send its result back to
        // this object.
        Messenger messenger = new Messenger(handler);
        LoginActivity.startActivity(activity, messenger);
    }

    private void dispatchLoginHonorAccountResult(Message message) {
        handleLoginHonorAccountResult(message);
    }

    /**
     * what 1 means the login succeeded and silent sign-in is retried; what 2 carries an error code
     * in arg1, mapped like onError except that 55 gets no special case; any other what is a
     * category-1 failure.
     */
    private void handleLoginHonorAccountResult(Message message) {
        HLog.i(LOG_TAG, "handleLoginHonorAccountResult: enter");
        if (message == null) {
            HLog.e(LOG_TAG, "handleLoginHonorAccountResult: message is null");
            listener.onLoginFailure(1, "message is null");
            return;
        }
        if (message.what == 1) {
            HLog.i(LOG_TAG, "handleLoginHonorAccountResult: success");
            signInSilently();
        } else if (message.what == 2) {
            int errorCode = message.arg1;
            if (errorCode == 29) {
                HLog.e(LOG_TAG, "handleLoginHonorAccountResult: invalid signature");
                listener.onLoginFailure(1, "invalid signature");
            } else if (errorCode == 5) {
                HLog.e(LOG_TAG, "handleLoginHonorAccountResult: unavailable network");
                listener.onLoginFailure(3, "unavailable network");
            } else {
                String msg = "error code is " + errorCode;
                HLog.e(LOG_TAG, "handleLoginHonorAccountResult: " + msg);
                listener.onLoginFailure(1, msg);
            }
        } else {
            String msg = "unsupported message " + message.what;
            HLog.e(LOG_TAG, "handleLoginHonorAccountResult: " + msg);
            listener.onLoginFailure(1, msg);
        }
    }

    private void startAuthorizationActivity() {
        HLog.i(LOG_TAG, "authorizeWithUserConsent: enter");
        // Same Messenger pattern as startLoginActivity, so the consent result is also handled on
        // the WorkerThread looper.
        Handler handler = new Handler(WorkerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message message) {
                dispatchAuthorizationResult(message);
            }
        };
        Messenger messenger = new Messenger(handler);
        // appId and SCOPES are passed so the consent screen asks for the same scopes as silent
        // sign-in.
        AuthorizationActivity.startActivity(activity, appId, SCOPES, messenger);
    }

    private void dispatchAuthorizationResult(Message message) {
        handleAuthorizationResult(message);
    }

    /**
     * Only what 1 is accepted and obj must be an Intent; arg1 carries the activity result code,
     * which is checked next against RESULT_OK.
     */
    private void handleAuthorizationResult(Message message) {
        HLog.i(LOG_TAG, "handleAuthorizationResult: enter");
        if (message == null) {
            HLog.e(LOG_TAG, "handleAuthorizationResult: message is null");
            listener.onLoginFailure(1, "message is null");
            return;
        }
        if (message.what != 1) {
            String msg = "unsupported message " + message.what;
            HLog.e(LOG_TAG, "handleAuthorizationResult: " + msg);
            listener.onLoginFailure(1, msg);
            return;
        }
        Object msgObj = message.obj;
        if (!(msgObj instanceof Intent)) {
            HLog.e(LOG_TAG, "handleAuthorizationResult: message.obj isn't intent");
            listener.onLoginFailure(1, "message.obj isn't intent");
            return;
        }
        int resultCode = message.arg1;
        Intent resultData = (Intent) msgObj;
        HLog.i(LOG_TAG, "handleAuthorizationResult: resultCode=" + resultCode);
        handleAuthCodeResult(resultCode, resultData);
    }

    private void handleAuthCodeResult(int resultCode, Intent resultData) {
        // Any result other than RESULT_OK, including a cancel, is treated as the user denying and
        // is reported with category 2.
        if (resultCode != Activity.RESULT_OK) {
            HLog.e(LOG_TAG, "handleAuthCodeResult: user denied");
            listener.onLoginFailure(2, "user denied");
            return;
        }
        CloudAccount signInAccount = CloudAccountManager.parseSignInResultFromIntent(context, resultData);
        // A null account from parsing the result Intent is reported as unavailable service.
        if (signInAccount == null) {
            HLog.e(LOG_TAG, "handleAuthCodeResult: unavailable service");
            listener.onLoginFailure(1, "unavailable service");
            return;
        }
        String uid = signInAccount.getUserId();
        String countryCode = signInAccount.getServiceCountryCode();
        String authCode = signInAccount.getServerAuthCode();

        userInfo.uid = uid;
        // As in the silent path, the privacy prompt gates the exchange; the whole account is
        // captured so continueWithAuthCode can clear its cache entry.
        requestUserPrivacySign(uid, countryCode, () -> continueWithAuthCode(signInAccount, authCode));
    }

    private void continueWithAuthCode(CloudAccount signInAccount, String authCode) {
        // Drops any cached UserInfo for this openId first, so an old entry is gone after consent
        // even when the auth code then turns out empty.
        AccountStorage.getInstance().removeUserInfo(pkgName, signInAccount.getOpenId());
        if (TextUtils.isEmpty(authCode)) {
            HLog.e(LOG_TAG, "handleAuthCodeResult: unavailable service");
            listener.onLoginFailure(1, "unavailable service");
            return;
        }
        HLog.i(LOG_TAG, "handleAuthCodeResult: got auth code successfully");
        requestAuthorizationInfoAsync(authCode);
    }

    /**
     * Returns true only when it has taken over the flow; false tells the caller to fall back to
     * the auth code or consent.
     */
    private boolean useCachedUserInfo(String uid, String openId) {
        HLog.i(LOG_TAG, "useCachedUserInfo: enter");
        // Without an openId no cache entry can be looked up.
        if (TextUtils.isEmpty(openId)) {
            HLog.e(LOG_TAG, "useCachedUserInfo: openId is empty");
            return false;
        }
        // The cache is looked up by package name, uid and openId, while the removal below uses
        // only package name and openId.
        UserInfo userInfo = AccountStorage.getInstance().loadUserInfo(pkgName, uid, openId);
        if (userInfo == null) {
            HLog.i(LOG_TAG, "useCachedUserInfo: no cached userInfo");
            return false;
        }
        long nowTimestamp = System.currentTimeMillis();
        // A reference time later than now cannot come from a past save, so the entry is deleted
        // and not used; e.g. a stored time one hour ahead of the clock is rejected.
        if (userInfo.nowReferenceTimestamp > nowTimestamp) {
            HLog.e(LOG_TAG, "useCachedUserInfo: invalid reference timestamp");
            AccountStorage.getInstance().removeUserInfo(pkgName, openId);
            return false;
        }
        HLog.i(LOG_TAG, "useCachedUserInfo: use storage user info");
        // The checks below read this.userInfo, so it must be set from the cached entry before
        // them.
        this.userInfo.set(userInfo);
        // Token refresh takes priority; after it succeeds, handleTokenInfoNetworkResponse checks
        // staleness again, so a profile refresh can still follow.
        if (isUserTokenExpiring()) {
            HLog.e(LOG_TAG, "useCachedUserInfo: need refresh token info");
            refreshTokenInfoAsync();
        } else if (isUserInfoStale()) {
            HLog.e(LOG_TAG, "useCachedUserInfo: need refresh user info");
            refreshUserInfoAsync();
        } else {
            // Both values are fresh enough, so the chain continues without any network call.
            proceedNext();
        }
        return true;
    }

    private boolean isUserTokenExpiring() {
        long nowTimestamp = System.currentTimeMillis();
        // True when an hour or less remains, and also for an already expired token, where the
        // difference is negative; e.g. expiry at now plus 59 minutes gives true, at now plus two
        // hours gives false.
        return userInfo.userTokenExpiredTimestamp - nowTimestamp <= TOKEN_REFRESH_THRESHOLD_MILLIS;
    }

    private boolean isUserInfoStale() {
        long nowTimestamp = System.currentTimeMillis();
        // Compares whole elapsed seconds since the last profile refresh with the interval; e.g.
        // interval 3600 and a refresh 3,600,500 ms ago gives 3600 >= 3600, so stale. An interval
        // of 0 marks it stale whenever the last refresh is not in the future.
        return (nowTimestamp - userInfo.lastRefreshUserInfoTimestamp) / 1000
                >= userInfo.refreshUserInfoIntervalInSeconds;
    }

    // run in background
    private void refreshTokenInfoAsync() {
        HLog.i(LOG_TAG, "refreshTokenInfo: enter");
        Executors.io().execute(() -> refreshTokenInfoOnBackground());
    }

    private void refreshTokenInfoOnBackground() {
        // A false return is handled like a failed request: both it and onFailure fall back to the
        // consent screen instead of ending login.
        boolean result = AccountHttpManager.refreshUserToken(
                userInfo.userToken,
                new retrofit2.Callback<HttpResponse<AuthorizationTokenInfo>>() {
                    @Override
                    public void onResponse(
                            @NonNull Call<HttpResponse<AuthorizationTokenInfo>> call,
                            @NonNull Response<HttpResponse<AuthorizationTokenInfo>> response
                    ) {
                        // Retrofit gives a null body for unsuccessful HTTP statuses, which the
                        // handler then turns into the consent fallback.
                        dispatchTokenInfoResponse(response.body());
                    }

                    @Override
                    public void onFailure(
                            @NonNull Call<HttpResponse<AuthorizationTokenInfo>> call,
                            @NonNull Throwable t
                    ) {
                        HLog.e(LOG_TAG, "refreshTokenInfoOnBackground.onFailure: " + t.getMessage());
                        fallbackToUserConsent(AuthorizationHandler.this);
                    }
                });
        if (!result) {
            HLog.e(LOG_TAG, "refreshTokenInfoOnBackground: fail");
            startAuthorizationActivity();
        }
    }

    private void dispatchTokenInfoResponse(HttpResponse<AuthorizationTokenInfo> httpResponse) {
        handleTokenInfoNetworkResponse(httpResponse);
    }

    /**
     * Each rejection here leads to the consent screen, since the old token could not be renewed;
     * only a non-empty new token is stored.
     */
    private void handleTokenInfoNetworkResponse(HttpResponse<AuthorizationTokenInfo> httpResponse) {
        HLog.i(LOG_TAG, "handleTokenInfoNetworkResponse: enter");
        if (httpResponse == null) {
            HLog.e(LOG_TAG, "handleTokenInfoNetworkResponse: response is null");
            startAuthorizationActivity();
            return;
        }
        if (!httpResponse.isSuccessful()) {
            HLog.e(LOG_TAG, "handleTokenInfoNetworkResponse: errorMsg="
                    + httpResponse.getMessage()
                    + ", errorCode="
                    + httpResponse.getCode());
            startAuthorizationActivity();
            return;
        }
        AuthorizationTokenInfo tokenInfo = httpResponse.getData();
        if (tokenInfo == null) {
            HLog.e(LOG_TAG, "handleTokenInfoNetworkResponse: tokenInfo is null");
            startAuthorizationActivity();
            return;
        }
        if (TextUtils.isEmpty(tokenInfo.userToken)) {
            HLog.e(LOG_TAG, "handleTokenInfoNetworkResponse: user token is empty");
            startAuthorizationActivity();
            return;
        }
        HLog.i(LOG_TAG, "handleTokenInfoNetworkResponse: success");
        // saveTokenInfo stamps the new token and expiry, then the whole userInfo is persisted
        // before the staleness check, so the new token is kept even if the profile refresh fails.
        saveTokenInfo(tokenInfo);
        AccountStorage.getInstance().saveUserInfo(pkgName, userInfo);
        // The profile interval is checked again here because this path is also reached from
        // useCachedUserInfo before its own staleness check.
        if (isUserInfoStale()) {
            HLog.i(LOG_TAG, "handleTokenInfoNetworkResponse: need refresh user info");
            refreshUserInfoAsync();
        } else {
            proceedNext();
        }
    }

    // run in background
    private void refreshUserInfoAsync() {
        HLog.i(LOG_TAG, "refreshUserInfo: enter");
        Executors.io().execute(() -> refreshUserInfoOnBackground());
    }

    /**
     * Unlike token refresh, profile refresh failures do not end login: the false return, onFailure
     * and each rejection in the handler continue with proceedNext and the cached profile.
     */
    private void refreshUserInfoOnBackground() {
        boolean result = AccountHttpManager.requestUserInfo(
                userInfo.userToken,
                new retrofit2.Callback<HttpResponse<AuthorizationUserInfo>>() {
                    @Override
                    public void onResponse(
                            @NonNull Call<HttpResponse<AuthorizationUserInfo>> call,
                            @NonNull Response<HttpResponse<AuthorizationUserInfo>> response
                    ) {
                        // A null body, as from an unsuccessful HTTP status, continues the chain
                        // through the handler's null check.
                        dispatchUserInfoResponse(response.body());
                    }

                    @Override
                    public void onFailure(
                            @NonNull Call<HttpResponse<AuthorizationUserInfo>> call,
                            @NonNull Throwable t
                    ) {
                        HLog.w(LOG_TAG,
                                "refreshUserInfoOnBackground.onFailure: " + t.getMessage());
                        AuthorizationHandler.this.proceedNext();
                    }
                });
        if (!result) {
            HLog.w(LOG_TAG, "refreshUserInfoOnBackground: fail");
            proceedNext();
        }
    }

    private void dispatchUserInfoResponse(HttpResponse<AuthorizationUserInfo> httpResponse) {
        handleUserInfoNetworkResponse(httpResponse);
    }

    private void handleUserInfoNetworkResponse(HttpResponse<AuthorizationUserInfo> httpResponse) {
        HLog.i(LOG_TAG, "handleUserInfoNetworkResponse: enter");
        if (httpResponse == null) {
            HLog.w(LOG_TAG, "handleUserInfoNetworkResponse: response is null");
            proceedNext();
            return;
        }
        if (!httpResponse.isSuccessful()) {
            HLog.w(LOG_TAG, "handleUserInfoNetworkResponse: errorMsg="
                    + httpResponse.getMessage()
                    + ", errorCode="
                    + httpResponse.getCode());
            proceedNext();
            return;
        }
        // This local shadows the field of the same name; the field is written through
        // this.userInfo below.
        AuthorizationUserInfo userInfo = httpResponse.getData();
        if (userInfo == null) {
            HLog.w(LOG_TAG, "handleUserInfoNetworkResponse: authUserInfo is null");
            proceedNext();
            return;
        }
        // A profile without an openId is discarded, since the cache is looked up by openId.
        if (TextUtils.isEmpty(userInfo.openId)) {
            HLog.w(LOG_TAG, "handleUserInfoNetworkResponse: open id is empty");
            proceedNext();
            return;
        }
        HLog.i(LOG_TAG, "handleUserInfoNetworkResponse: success");
        // applyUserInfo also stamps lastRefreshUserInfoTimestamp, restarting the staleness
        // interval before the save.
        applyUserInfo(userInfo);
        AccountStorage.getInstance().saveUserInfo(pkgName, this.userInfo);
        proceedNext();
    }

    // run in background
    private void requestAuthorizationInfoAsync(String authCode) {
        HLog.i(LOG_TAG, "requestAuthorizationInfo: enter");
        Executors.io().execute(() -> requestAuthorizationInfoOnBackground(authCode));
    }

    private void requestAuthorizationInfoOnBackground(String authCode) {
        HLog.i(LOG_TAG, "requestAuthorizationInfoOnBackground: enter");
        // Exchanges the auth code together with appId, pkgName and quickGameType; unlike the
        // refresh calls, failures here end login with category 1 instead of going back to consent.
        boolean result = AccountHttpManager.authorize(
                authCode,
                appId,
                pkgName,
                quickGameType,
                new retrofit2.Callback<HttpResponse<AuthorizationInfo>>() {
                    @Override
                    public void onResponse(
                            @NonNull Call<HttpResponse<AuthorizationInfo>> call,
                            @NonNull Response<HttpResponse<AuthorizationInfo>> response
                    ) {
                        dispatchAuthorizationInfoResponse(response.body());
                    }

                    @Override
                    public void onFailure(
                            @NonNull Call<HttpResponse<AuthorizationInfo>> call,
                            @NonNull Throwable t
                    ) {
                        String errorMsg = "request user info fail: " + t.getMessage();
                        HLog.e(LOG_TAG, "requestAuthorizationInfoOnBackground.onFailure: " + errorMsg);
                        listener.onLoginFailure(1, errorMsg);
                    }
                });
        // A false return is reported as a request failure without waiting for a callback.
        if (!result) {
            HLog.e(LOG_TAG, "requestAuthorizationInfoOnBackground: request user info fail");
            listener.onLoginFailure(1, "request user info fail");
        }
    }

    private void dispatchAuthorizationInfoResponse(
            HttpResponse<AuthorizationInfo> httpResponse
    ) {
        handleAuthorizationInfoNetworkResponse(httpResponse);
    }

    private void handleAuthorizationInfoNetworkResponse(
            HttpResponse<AuthorizationInfo> httpResponse
    ) {
        // Validates each layer in turn: response, data, token info, non-empty token, user info and
        // non-empty openId; the first missing part fails login with a message naming it.
        HLog.i(LOG_TAG, "handleAuthorizationInfoNetworkResponse: enter");
        if (httpResponse == null) {
            HLog.e(LOG_TAG, "handleAuthorizationInfoNetworkResponse: "
                    + "request user info fail: response is null");
            listener.onLoginFailure(1, "request user info fail: response is null");
            return;
        }
        if (!httpResponse.isSuccessful()) {
            String errorMsg = "request user info fail: "
                    + httpResponse.getMessage()
                    + "("
                    + httpResponse.getCode()
                    + ")";
            HLog.e(LOG_TAG, "handleAuthorizationInfoNetworkResponse: " + errorMsg);
            listener.onLoginFailure(1, errorMsg);
            return;
        }
        AuthorizationInfo authorizationInfo = httpResponse.getData();
        if (authorizationInfo == null) {
            HLog.e(LOG_TAG, "handleAuthorizationInfoNetworkResponse: "
                    + "request user info fail: authorization info is null");
            listener.onLoginFailure(1, "request user info fail: authorization info is null");
            return;
        }
        AuthorizationTokenInfo tokenInfo = authorizationInfo.tokenInfo;
        if (tokenInfo == null) {
            HLog.e(LOG_TAG, "handleAuthorizationInfoNetworkResponse: "
                    + "request user info fail: token info is null");
            listener.onLoginFailure(1, "request user info fail: token info is null");
            return;
        }
        if (TextUtils.isEmpty(tokenInfo.userToken)) {
            HLog.e(LOG_TAG, "handleAuthorizationInfoNetworkResponse: "
                    + "request user info fail: user token is empty");
            listener.onLoginFailure(1, "request user info fail: user token is empty");
            return;
        }
        AuthorizationUserInfo userInfo = authorizationInfo.userInfo;
        if (userInfo == null) {
            HLog.e(LOG_TAG, "handleAuthorizationInfoNetworkResponse: "
                    + "request user info fail: user info is null");
            listener.onLoginFailure(1, "request user info fail: user info is null");
            return;
        }
        if (TextUtils.isEmpty(userInfo.openId)) {
            HLog.e(LOG_TAG, "handleAuthorizationInfoNetworkResponse: "
                    + "request user info fail: open id is empty");
            listener.onLoginFailure(1, "request user info fail: open id is empty");
            return;
        }
        HLog.i(LOG_TAG, "handleAuthorizationInfoNetworkResponse: success");
        // Token and profile are written into userInfo together and then persisted with the uid set
        // earlier, so useCachedUserInfo can find the entry on the next login.
        saveAuthorizationInfo(authorizationInfo);
        AccountStorage.getInstance().saveUserInfo(pkgName, this.userInfo);
        proceedNext();
    }

    /**
     * Substitutes empty info objects for missing parts, so both timestamps are still stamped and
     * the other fields take the empty objects' defaults.
     */
    private void saveAuthorizationInfo(AuthorizationInfo authInfo) {
        AuthorizationTokenInfo tokenInfo = authInfo.tokenInfo;
        if (tokenInfo != null) {
            saveTokenInfo(tokenInfo);
        } else {
            saveTokenInfo(new AuthorizationTokenInfo());
        }
        AuthorizationUserInfo userInfo = authInfo.userInfo;
        if (userInfo != null) {
            applyUserInfo(userInfo);
        } else {
            applyUserInfo(new AuthorizationUserInfo());
        }
    }

    private void saveTokenInfo(AuthorizationTokenInfo tokenInfo) {
        long nowTimestamp = System.currentTimeMillis();
        // The save time is recorded so useCachedUserInfo can reject an entry whose value lies
        // after the current time.
        this.userInfo.nowReferenceTimestamp = nowTimestamp;
        this.userInfo.userToken = tokenInfo.userToken;
        // userTokenExpireTime is added to the current millisecond clock, so it is treated as a
        // millisecond duration; e.g. 7,200,000 at time T gives expiry T+7,200,000, which
        // isUserTokenExpiring reports as due from T+3,600,000.
        this.userInfo.userTokenExpiredTimestamp = nowTimestamp
                + tokenInfo.userTokenExpireTime;
    }

    private void applyUserInfo(AuthorizationUserInfo userInfo) {
        long nowTimestamp = System.currentTimeMillis();
        // Also stamps the shared reference time, so a save right after this passes the future-time
        // check in useCachedUserInfo.
        this.userInfo.nowReferenceTimestamp = nowTimestamp;
        this.userInfo.openId = userInfo.openId;
        this.userInfo.unionId = userInfo.unionId;
        this.userInfo.nickname = userInfo.nickname;
        this.userInfo.avatarUrl = userInfo.avatarUrl;
        this.userInfo.country = userInfo.country;
        this.userInfo.hasRealName = userInfo.hasRealName;
        this.userInfo.isAdult = userInfo.isAdult;
        // Restarts the staleness clock that isUserInfoStale measures against the refresh interval.
        this.userInfo.lastRefreshUserInfoTimestamp = nowTimestamp;
    }

    /**
     * Shows the privacy prompt for this uid and country; isFromAgreeButton is ignored, and
     * onSignFailure ends login with category 1001.
     */
    private void requestUserPrivacySign(String uid, String countryCode, Runnable action) {
        UserPrivacyManager.getInstance().requestUserSign(
                activity,
                uid,
                countryCode,
                new OnSignListener() {
                    @Override
                    public void onSignSuccess(boolean isFromAgreeButton) {
                        HLog.i(LOG_TAG, "onSignSuccess: enter");
                        // Recorded before the action is queued, so the params are in place by the
                        // time the action reaches proceedNext.
                        privacySignParams = new PrivacySignParams(uid, countryCode);
                        // The continuation runs on the io executor, so its cache lookups and
                        // request set-up do not run on the thread that delivered the sign result.
                        Executors.io().execute(action);
                    }

                    @Override
                    public void onSignFailure() {
                        HLog.e(LOG_TAG, "onSignFailure: user privacy sign failure");
                        listener.onLoginFailure(1001, "user privacy sign failure");
                    }
                });
    }

    private void signUserPrivacy() {
        // Token and params are read into locals before queueing, so the remote call uses the
        // values present when proceedNext ran even if the fields change afterwards.
        String userToken = userInfo.userToken;
        PrivacySignParams params = privacySignParams;
        // When no privacy sign has succeeded, nothing is sent.
        if (params != null) {
            Executors.io().execute(() ->
                    UserPrivacyManager.getInstance().signUserRemote(
                            userToken,
                            PrivacySignParams.getUserId(params),
                            PrivacySignParams.getCountryCode(params)));
        }
    }
}
