/*
 * Supplies the user token and device udid behind the engine's AccountProvider interface.
 * getUserToken chooses a path by process: the engine account manager in the main process, the game
 * account manager elsewhere. Each path returns the cached token when it needs no refresh.
 * Otherwise it starts an authorize call whose LoginCallback2 completes a FutureLoginResult, blocks
 * in waitForLoginResult until that result arrives, and returns the new token, or the old one if no
 * user info comes back. The udid is saved and loaded through EngineAccountStorage.
 */
package com.hihonor.gameengine.providers;

import android.app.Activity;
import android.content.Context;

import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.provider.AccountProvider;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.stopserve.ActivityCollector;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.engine.EngineAccountManager;
import org.brivirel.account.engine.EngineAccountStorage;
import org.brivirel.account.game.GameAccountManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.login.FutureLoginResult;
import org.brivirel.game.loading.login.LoginResult;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class AccountProviderImpl implements AccountProvider {

    private static final String TAG = "AccountProviderImpl";
    private static final String EVENT_LOGIN_ERR_TOKEN_EXPIRED = "game process login error and user token expired";

    private void authorizeForEngine(Context context, FutureLoginResult result) {
        HLog.info(TAG, "authorizeForEngine: enter");
        // The outcome reaches the waiting caller only through LoginCallback2 setting result.
        EngineAccountManager.getInstance().authorize(context, false, new LoginCallback2(result));
    }

    private void authorizeForGame(Activity activity, AppItem appItem, FutureLoginResult result) {
        HLog.info(TAG, "authorizeForGame: enter");
        // Authorizes for the running game by its package name, open app id and game type,
        // reporting through the same callback type.
        GameAccountManager.getInstance().authorize(activity, appItem.getPackageName(), appItem.getOpenAppId(),
                appItem.getQuickGameType(), new LoginCallback2(result));
    }

    private String getUserTokenForEngine() {
        EngineAccountManager engineAccountManager = EngineAccountManager.getInstance();
        UserInfo userInfo = engineAccountManager.getUserInfo();
        // A cached token that needs no refresh is returned without any login round trip.
        if (userInfo != null && !userInfo.needRefreshTokenInfo()) {
            return userInfo.userToken;
        }
        // Authorization needs a context: the current activity is preferred, and the runtime
        // context is the fallback.
        Context context = ActivityCollector.getInstance().getCurrentActivity();
        if (context == null) {
            context = org.brivirel.runtime.Runtime.getInstance().getContext();
        }
        if (context == null) {
            HLog.err(TAG, "getUserTokenForEngine: context is null");
            // With no context, the stale token is returned if there is one; with no user info at
            // all the result is an empty string.
            return userInfo != null ? userInfo.userToken : "";
        }
        FutureLoginResult result = new FutureLoginResult();
        authorizeForEngine(context, result);
        // Blocks the calling thread until LoginCallback2 sets the result.
        UserInfo newUserInfo = waitForLoginResult(result);
        if (newUserInfo == null) {
            HLog.err(TAG, "getUserTokenForEngine: userInfo is null after authorize");
            return userInfo != null ? userInfo.userToken : "";
        }
        return newUserInfo.userToken;
    }

    private String getUserTokenForGame() {
        GameAccountManager gameAccountManager = GameAccountManager.getInstance();
        UserInfo userInfo = gameAccountManager.getUserInfo();
        // A cached token that needs no refresh is returned directly.
        if (!userInfo.needRefreshTokenInfo()) {
            return userInfo.userToken;
        }
        // When login is disabled in this environment, the stale token is returned instead of
        // starting an authorization.
        if (EnvironmentUtil.isLoginDisabled()) {
            return userInfo.userToken;
        }
        // Game authorization needs both a current activity and the running app item; if either is
        // missing, the existing token is returned unchanged.
        Activity activity = ActivityCollector.getInstance().getCurrentActivity();
        if (activity == null) {
            HLog.err(TAG, "getUserTokenForGame: activity is null");
            return userInfo.userToken;
        }
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            HLog.err(TAG, "getUserTokenForGame: appItem is null");
            return userInfo.userToken;
        }
        FutureLoginResult result = new FutureLoginResult();
        authorizeForGame(activity, appItem, result);
        UserInfo newUserInfo = waitForLoginResult(result);
        if (newUserInfo == null) {
            // A failed refresh whose old token has no remaining time (zero or less) is recorded as
            // error event 1004, and the expired token is still returned.
            if (userInfo.getUserTokenRemainingTime() <= 0) {
                HLog.err(TAG, "getUserTokenForGame, userToken expired.");
                PlatformStatisticsManager.getDefault().recordErrorEvent(
                        1004, EVENT_LOGIN_ERR_TOKEN_EXPIRED);
            }
            HLog.err(TAG, "getUserTokenForGame: userInfo is null after authorize");
            return userInfo.userToken;
        }
        return newUserInfo.userToken;
    }

    /**
     * Loops on result.get() until a non-null LoginResult arrives. Execution and interruption
     * exceptions are logged and the get is tried again. Only a cancellation ends the loop without
     * a result, which yields null.
     */
    private UserInfo waitForLoginResult(FutureLoginResult result) {
        HLog.info(TAG, "waitForLoginResult: enter");
        LoginResult loginResult = null;
        while (true) {
            try {
                loginResult = result.get();
            } catch (CancellationException e) {
                HLog.warn(TAG, "waitForLoginResult: occurs CancellationException");
                break;
            } catch (ExecutionException | InterruptedException e) {
                HLog.warn(TAG,
                        LogHelper.builder("waitForLoginResult: occurs exception ").append(e.getMessage()).toString());
            }
            if (loginResult != null) {
                break;
            }
        }
        HLog.info(TAG, "waitForLoginResult: end");
        return loginResult == null ? null : loginResult.getUserInfo();
    }

    @Override
    public String getUdid() {
        return EngineAccountStorage.getInstance().loadUdid();
    }

    @Override
    public void setUdid(String udid) {
        EngineAccountStorage.getInstance().saveUdid(udid);
    }

    @Override
    public String getUserToken() {
        if (ProcessUtils.isMainProcess(org.brivirel.runtime.Runtime.getInstance().getContext())) {
            return getUserTokenForEngine();
        } else {
            return getUserTokenForGame();
        }
    }

    /**
     * Adapts login callbacks to a FutureLoginResult: success and failure both set a LoginResult,
     * so a thread waiting in waitForLoginResult is released either way.
     */
    public static final class LoginCallback2 implements OnLoginListener {
        private final FutureLoginResult result;

        private LoginCallback2(FutureLoginResult result) {
            this.result = result;
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            HLog.info(TAG, "onLoginSuccess: success");
            result.set(new LoginResult(userInfo));
        }

        @Override
        public void onLoginFailure(int errorCode, String msg) {
            HLog.err(TAG,
                    "onLoginFailure: errorCode=" +
                    errorCode +
                    ", errorMsg=" +
                    msg);
            // A failure still sets a result carrying the error code and message, which ends the
            // wait loop without user info.
            result.set(new LoginResult(errorCode, msg));
        }
    }
}
