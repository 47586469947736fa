/*
 * Login step that authorizes the account and obtains a user token before letting the chain
 * continue. doHandle checks the network and starts account authorization. On success, the
 * account's uid and access token go into the shared UserInfo. An IO task then either refreshes the
 * token of a user info cached for that uid or exchanges the account's server auth code for
 * authorization info. Each successful path stores the token, persists the UserInfo and calls
 * proceedNext. Failures go to the listener, except token-refresh failures other than bans, which
 * clear the stored entry and rerun doHandle.
 */
package org.brivirel.account.common.handler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.hastatistics.HAStatisticsHelper;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.AuthorizationInfo;
import com.hihonor.pkiauth.pki.response.AuthorizationTokenInfo;
import com.hihonor.pkiauth.pki.response.HeartbeatInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.RealNameInfo;
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil;

import java.util.Optional;

import org.brivirel.account.common.ErrorCode;
import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.common.util.AuthorizationUtil;
import org.brivirel.account.engine.EngineAccountStorage;
import org.brivirel.account.game.RealNameActivityManager;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.LogHelper;

/**
 * 鉴权/登录处理器
 *
 * <p>
 *     获取账号授权结果后，使用缓存的用户信息刷新令牌，
 *     或使用服务端授权码请求授权信息，并将令牌与实名信息持久化存储。
 * </p>
 */
public class AuthorizationHandler extends AbstractHandler {

    private static final String LOG_TAG = "AuthorizationHandler";

    /**
     * Passed unchanged to AuthorizationUtil.authorizeForEngine in doHandle, as is
     * needReportLoginEvent.
     */
    private final boolean useOnlySilentLogin;
    /**
     * When true, a response without real-name info fails login with code 16 instead of proceeding.
     */
    private final boolean needRealNameInfoFromServer;
    private final boolean needReportLoginEvent;


    public AuthorizationHandler(boolean useOnlySilentLogin, boolean needRealNameInfoFromServer, boolean needReportLoginEvent) {
        this.needRealNameInfoFromServer = needRealNameInfoFromServer;
        this.needReportLoginEvent = needReportLoginEvent;
        this.useOnlySilentLogin = useOnlySilentLogin;
    }

    /**
     * 加载缓存的用户信息，存在时写入当前用户信息
     *
     * @param uid 用户 uid
     * @return 是否存在缓存的用户信息
     */
    private boolean hasValidCachedUserInfo(String uid) {
        // Checks only that an entry exists, not its expiry. A hit overwrites the whole shared
        // UserInfo with the stored copy, including the uid, country and access token that
        // handleAuthorizationResult just set; that is why the caller sets the fresh access token
        // again afterwards.
        Optional<UserInfo> optional = EngineAccountStorage.getInstance().loadUserInfo(uid);
        if (!optional.isPresent()) {
            HLog.info(LOG_TAG, "checkUserInfoExistsAndValid: no cached userInfo");
            return false;
        }
        UserInfo user = optional.get();
        userInfo.set(user);
        return true;
    }

    /**
     * Ban codes 423110–423112 go to the listener unchanged. Any other server code is shifted into
     * the authorization band, so 1001 becomes 40,001,001, and a code outside the band becomes
     * 99002.
     */
    private void handleAuthorizationInfoResponse(HttpResponse<AuthorizationInfo> httpResponse) {
        HLog.info(LOG_TAG, "handleAuthorizationInfoNetworkResponse: enter");
        if (httpResponse == null) {
            String errorMsg = "request user token fail: response is null";
            LogHelper.logError("handleAuthorizationInfoNetworkResponse: ", errorMsg, LOG_TAG);
            listener.onLoginFailure(ErrorCode.CODE_AUTHORIZATION_RESPONSE_IS_NULL, errorMsg);
            return;
        }

        if (!httpResponse.isSuccessful()) {
            String errorMsg = LogHelper.newStringBuilder("request user token fail: ")
                    .append(httpResponse.getMessage()).append("(").append(httpResponse.getCode())
                    .append(")").toString();
            HLog.err(LOG_TAG, "handleAuthorizationInfoNetworkResponse: " + errorMsg);
            int code = httpResponse.getIntCode();
            if (code == ErrorCode.ERROR_CODE_ACCOUNT_PERMANENT_BANNED
                    || code == ErrorCode.ERROR_CODE_ACCOUNT_TEMPORARY_BANNED
                    || code == ErrorCode.ERROR_CODE_ACCOUNT_MANUAL_BANNED) {
                listener.onLoginFailure(code, errorMsg);
            } else {
                listener.onLoginFailure(ErrorCode.convertAuthorizationServerErrorCode(httpResponse.getIntCode()), errorMsg);
            }
            return;
        }

        handleAuthorizationInfo(httpResponse.getData());
    }

    private void handleAuthorizationResult(CloudAccount cloudAccount) {
        // The device id and statistics config are set first, and the account is stored on the
        // chain for later handlers. onBaseUserInfoSuccess fires before any token exists, so at
        // that point UserInfo carries the new uid, the fixed country "CN" and the access token,
        // alongside whatever it held before.
        if (cloudAccount == null) {
            String errorMsg = "cloudAccount is null";
            LogHelper.logError("handleAuthorizationResult: ", errorMsg, LOG_TAG);
            listener.onLoginFailure(ErrorCode.CODE_AUTHORIZATION_ACCOUNT_IS_NULL, errorMsg);
            return;
        }

        HLog.debug(LOG_TAG, LogHelper.newStringBuilder("cloudAccount is real name  :").append(cloudAccount.getIsRealName()).toString());
        PkiDeviceUtil.setUdid(cloudAccount.getDeviceId());
        HAStatisticsHelper.getInstance().refreshConfig();
        chain.setCloudAccount(cloudAccount);
        String uid = cloudAccount.getUserId();
        String accessToken = cloudAccount.getAccessToken();
        applyAccountInfo(uid, "CN", accessToken);
        notifyBaseUserInfoSuccess(cloudAccount);

        HLog.debug(LOG_TAG, "cloudAccount is uid  :" + uid);

        // The cache lookup and the follow-up network call run on the IO executor, not on the
        // authorization callback.
        Executors.io().execute(() -> handleAuthorizedAccount(uid, accessToken, cloudAccount));
    }

    /**
     * 处理刷新令牌的网络响应
     *
     * @param httpResponse 刷新令牌的响应
     */
    private void handleTokenInfoResponse(HttpResponse<AuthorizationTokenInfo> httpResponse) {
        // Token refresh is treated as recoverable. A null body, an error response, missing token
        // info or an empty token all go to retry, which restarts authorization. Only the three ban
        // codes end the login, with the raw code and the server message.
        HLog.info(LOG_TAG, "handleTokenInfoNetworkResponse: enter");
        if (httpResponse == null) {
            HLog.err(LOG_TAG, "handleTokenInfoNetworkResponse: response is null");
            retry();
            return;
        }

        if (!httpResponse.isSuccessful()) {
            HLog.err(LOG_TAG, LogHelper.newStringBuilder("handleTokenInfoNetworkResponse: errorMsg=")
                    .append(httpResponse.getMessage()).append(", errorCode=")
                    .append(httpResponse.getCode()).toString());
            int code = httpResponse.getIntCode();
            if (code == ErrorCode.ERROR_CODE_ACCOUNT_MANUAL_BANNED
                    || code == ErrorCode.ERROR_CODE_ACCOUNT_TEMPORARY_BANNED
                    || code == ErrorCode.ERROR_CODE_ACCOUNT_PERMANENT_BANNED) {
                listener.onLoginFailure(code, httpResponse.getMessage());
                return;
            }
            retry();
            return;
        } else {
            HLog.debug(LOG_TAG, "handleTokenInfoNetworkResponse response success");
        }

        AuthorizationTokenInfo tokenInfo = httpResponse.getData();
        if (tokenInfo == null) {
            HLog.err(LOG_TAG, "handleTokenInfoNetworkResponse: tokenInfo is null");
            retry();
            return;
        }
        if (TextUtils.isEmpty(tokenInfo.userToken)) {
            HLog.err(LOG_TAG, "handleTokenInfoNetworkResponse: user token is empty");
            retry();
            return;
        }

        HLog.info(LOG_TAG, "handleTokenInfoNetworkResponse: success");
        // Unlike the authorization-info path, activity info is set here even when it is null.
        RealNameActivityManager.getInstance().setActivityInfo(tokenInfo.activityInfo);
        // Only the token fields change; the rest of UserInfo comes from the cached copy. The
        // updated object is saved before the chain moves on.
        applyTokenInfo(tokenInfo);
        EngineAccountStorage.getInstance().saveUserInfo(userInfo);
        proceedNext();
    }

    private void handleAuthorizedAccount(String uid, String accessToken,
                                         CloudAccount cloudAccount) {
        // A cached entry leads to a token refresh. Otherwise the account's server auth code is
        // exchanged for new authorization info.
        if (hasValidCachedUserInfo(uid)) {
            userInfo.accessToken = accessToken;
            refreshTokenInfo();
        } else {
            HLog.info(LOG_TAG, "handleAuthorizationResult: user agree privacy statement");
            String authCode = cloudAccount.getServerAuthCode();
            if (TextUtils.isEmpty(authCode)) {
                HLog.err(LOG_TAG, "handleAuthorizationResult: authCode is empty");
                listener.onLoginFailure(ErrorCode.CODE_AUTHORIZATION_AUTH_CODE_IS_EMPTY, "authCode is empty");
                return;
            }
            requestAuthorizationInfo(authCode);
        }
    }

    /**
     * Validates in a fixed order and reports the first problem: null info (13), null token info
     * (14), empty token (15), then missing real-name info when it is required (16).
     */
    private void handleAuthorizationInfo(AuthorizationInfo authorizationInfo) {
        if (authorizationInfo == null) {
            String errorMsg = "request user token fail: authorization info is null";
            LogHelper.logError("handleAuthorizationInfoNetworkResponse: ", errorMsg, LOG_TAG);
            listener.onLoginFailure(ErrorCode.CODE_AUTHORIZATION_INFO_IS_NULL, errorMsg);
            return;
        }

        // Activity and heartbeat settings are applied before the token checks, so they take effect
        // even if login fails below.
        if (authorizationInfo.activityInfo != null) {
            RealNameActivityManager.getInstance().setActivityInfo(authorizationInfo.activityInfo);
        }

        HeartbeatInfo heartbeatInfo = authorizationInfo.heartbeatInfo;
        if (heartbeatInfo != null) {
            EnvironmentUtil.setHeartBeatInterval(heartbeatInfo.heartbeatInterval);
        }

        AuthorizationTokenInfo tokenInfo = authorizationInfo.tokenInfo;
        if (tokenInfo == null) {
            String errorMsg = "request user token fail: token info is null";
            LogHelper.logError("handleAuthorizationInfoNetworkResponse: ", errorMsg, LOG_TAG);
            listener.onLoginFailure(ErrorCode.CODE_AUTHORIZATION_TOKEN_INFO_IS_NULL, errorMsg);
            return;
        }
        if (TextUtils.isEmpty(tokenInfo.userToken)) {
            String errorMsg = "request user token fail: user token is empty";
            LogHelper.logError("handleAuthorizationInfoNetworkResponse: ", errorMsg, LOG_TAG);
            listener.onLoginFailure(ErrorCode.CODE_AUTHORIZATION_USER_TOKEN_IS_EMPTY, errorMsg);
            return;
        }

        RealNameInfo realNameInfo = authorizationInfo.userInfo;
        HLog.info(LOG_TAG, LogHelper.newStringBuilder("handleAuthorizationInfoNetworkResponse: needRealNameInfoFromServer=")
                .append(needRealNameInfoFromServer).toString());
        if (needRealNameInfoFromServer && realNameInfo == null) {
            String errorMsg = "request user token fail: real name info is null";
            LogHelper.logError("handleAuthorizationInfoNetworkResponse: ", errorMsg, LOG_TAG);
            listener.onLoginFailure(ErrorCode.CODE_AUTHORIZATION_USER_INFO_IS_NULL, errorMsg);
            return;
        }
        HLog.info(LOG_TAG, "handleAuthorizationInfoNetworkResponse: success");
        // If realNameInfo is null here, hasRealName and isAdult keep the values taken from the
        // token info.
        applyAuthorizationInfo(authorizationInfo);
        EngineAccountStorage.getInstance().saveUserInfo(userInfo);
        proceedNext();
    }

    private void refreshTokenInfo() {
        HLog.info(LOG_TAG, "refreshTokenInfo: enter");
        // Posts to the IO executor again, even when called from an IO task.
        Executors.io().execute(this::refreshTokenInfoOnBackground);
    }

    private void refreshTokenInfoOnBackground() {
        // A false result triggers a retry. Retrofit's body() is null for a non-2xx reply, and
        // handleTokenInfoResponse treats that null as a case to retry.
        boolean result =
                AccountHttpManager.refreshUserToken(userInfo.userToken,
                        new Callback<HttpResponse<AuthorizationTokenInfo>>() {
                            @Override
                            public void onFailure(@NonNull Call<HttpResponse<AuthorizationTokenInfo>> call, @NonNull Throwable t) {
                                LogHelper.logThrowableError(t, LogHelper.newStringBuilder("refreshTokenInfoOnBackground.onFailure: "), LOG_TAG);
                                retry();
                            }

                            @Override
                            public void onResponse(@NonNull Call<HttpResponse<AuthorizationTokenInfo>> call, @NonNull Response<HttpResponse<AuthorizationTokenInfo>> response) {
                                handleTokenInfoResponse(response.body());
                            }
                        });
        if (!result) {
            HLog.err(LOG_TAG, "refreshTokenInfoOnBackground: fail");
            retry();
        }
    }

    private void requestAuthorizationInfo(String authCode) {
        HLog.info(LOG_TAG, "requestAuthorizationInfo: enter");
        Executors.io().execute(() -> requestAuthorizationInfoOnBackground(authCode));
    }

    private void requestAuthorizationInfoOnBackground(String authCode) {
        HLog.info(LOG_TAG, "requestAuthorizationInfoOnBackground: enter");

        // Unlike the refresh path, every failure here is final. A transport error reports 11, a
        // false result reports 10, and a null body from a non-2xx reply reports 12.
        boolean result =
                AccountHttpManager.authorizeForEngine(authCode, appId, pkgName,
                        new Callback<HttpResponse<AuthorizationInfo>>() {
                            @Override
                            public void onFailure(@NonNull Call<HttpResponse<AuthorizationInfo>> call, @NonNull Throwable t) {
                                String errorMsg = LogHelper.throwableMessage(t, LogHelper.newStringBuilder("request user token fail: "));
                                LogHelper.logError("requestAuthorizationInfoOnBackground.onFailure: ", errorMsg, LOG_TAG);
                                listener.onLoginFailure(ErrorCode.CODE_AUTHORIZATION_RETROFIT_ERROR, errorMsg);
                            }

                            @Override
                            public void onResponse(@NonNull Call<HttpResponse<AuthorizationInfo>> call,
                                                   @NonNull Response<HttpResponse<AuthorizationInfo>> response) {
                                handleAuthorizationInfoResponse(response.body());
                            }
                        });
        if (!result) {
            LogHelper.logError("requestAuthorizationInfoOnBackground: ", "request user token fail", LOG_TAG);
            listener.onLoginFailure(ErrorCode.CODE_AUTHORIZATION_REQUEST_ERROR, "request user token fail");
        }
    }

    private void retry() {
        HLog.info(LOG_TAG, "retry: enter");
        // Clears the stored info for this uid, then reruns the whole step from doHandle, including
        // the network check and account authorization.
        EngineAccountStorage.getInstance().removeUserInfo(userInfo.uid);
        doHandle();
    }

    private void notifyBaseUserInfoSuccess(CloudAccount cloudAccount) {
        // Reads the field once into a local, so the null check and the call use the same listener.
        OnLoginListener listener = this.listener;
        if (listener != null) {
            listener.onBaseUserInfoSuccess(userInfo);
        }
    }

    private void applyAuthorizationInfo(AuthorizationInfo authorizationInfo) {
        // Token info is applied first and real-name info second, so the real-name block's
        // hasRealName and isAdult take precedence when both are present.
        AuthorizationTokenInfo tokenInfo = authorizationInfo.tokenInfo;
        if (tokenInfo != null) {
            applyTokenInfo(tokenInfo);
        } else {
            tokenInfo = new AuthorizationTokenInfo();
            applyTokenInfo(tokenInfo);
        }
        RealNameInfo realNameInfo = authorizationInfo.userInfo;
        if (realNameInfo != null) {
            applyRealNameInfo(realNameInfo);
        }
    }

    private void applyTokenInfo(AuthorizationTokenInfo tokenInfo) {
        // userTokenExpireTime is added to the local clock as milliseconds. For example, 7,200,000
        // sets the expiry two hours from now, and UserInfo.needRefreshTokenInfo turns true after
        // the first hour.
        long actualTimestamp = System.currentTimeMillis();
        userInfo.userToken = tokenInfo.userToken;
        userInfo.hasRealName = tokenInfo.hasRealName;
        userInfo.isAdult = tokenInfo.isAdult;
        userInfo.userTokenExpiredTimestamp = actualTimestamp + tokenInfo.userTokenExpireTime;
    }

    private void applyRealNameInfo(RealNameInfo realNameInfo) {
        userInfo.hasRealName = realNameInfo.hasRealName;
        userInfo.isAdult = realNameInfo.isAdult;
    }

    /**
     * Sets only the identity fields known from the account; the token and real-name fields are
     * filled in later from the server.
     */
    private void applyAccountInfo(String uid, String country, String accessToken) {
        userInfo.uid = uid;
        userInfo.country = country;
        userInfo.accessToken = accessToken;
    }

    @Override
    public void doHandle() {
        // Reached from handle and again from retry. Without a network it fails at once with code 3
        // and never calls the authorizer.
        HLog.info(LOG_TAG, "doHandle: enter");
        if (!NetworkUtils.isNetworkAvailable()) {
            HLog.err(LOG_TAG, "doHandle: unavailable network");
            listener.onLoginFailure(ErrorCode.CODE_AUTHORIZATION_NETWORK_UNAVAILABLE, "unavailable network");
            return;
        }

        AuthorizationUtil.authorizeForEngine(context, useOnlySilentLogin, needReportLoginEvent, new AuthorizationUtil.OnAuthListener() {
            @Override
            public void onAuthSuccess(CloudAccount cloudAccount) {
                HLog.info(LOG_TAG, "onAuthSuccess: enter");
                handleAuthorizationResult(cloudAccount);
            }

            @Override
            public void onAuthFailure(int errorCode, String errorMsg) {
                HLog.err(LOG_TAG, "onAuthFailure: errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                // Authorization failures are forwarded with the authorizer's own code and message,
                // without conversion.
                listener.onLoginFailure(errorCode, errorMsg);
            }

        });
    }

    @Override
    public void proceedNext() {
        // Delegates to AbstractHandler, so the chain advances only once per instance even if
        // several success paths reach here.
        super.proceedNext();
    }
}
