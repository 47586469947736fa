/*
 * Keeps the game process's signed-in user and runs the login and authorization flows as
 * LoginChains. login chains a non-silent authorization and a privacy-change step, plus real-name,
 * play-time and child-account steps unless real-name auth is disabled. authorize runs only a
 * silent authorization and requires an earlier login. Both wrap the caller's listener, so success
 * stores the user, checks its token and syncs ads state before the caller hears of it. getUserInfo
 * never returns null: without a login it builds a fake user whose uid tells why.
 */
package org.brivirel.account.game;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.hastatistics.ReportHelper;
import com.hihonor.gameengine.personalize.PersonalizationStorage;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;

import java.lang.ref.WeakReference;

import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.common.chain.LoginChain;
import org.brivirel.account.common.handler.AuthorizationHandler;
import org.brivirel.account.common.util.AuthorizationUtil;
import org.brivirel.account.game.handler.ChildAccountHandler;
import org.brivirel.account.game.handler.PlayTimeHandler;
import org.brivirel.account.game.handler.PrivacyChangeHandler;
import org.brivirel.account.game.handler.RealNameHandler;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameAccountManager {
    private static final String TAG = "GameAccountManager";
    private static final String FAKE_DATA = "ThisIsFakeData";
    private static final String GET_TOKEN_SOURCE = "getGameProcessUserToken";
    private static final String SET_TOKEN_SOURCE = "setGameProcessUserToken";
    private static final String ERR_TOKEN_EXPIRED = "user token expired";
    private static final String ERR_TOKEN_FORMAT = "user token not meet JWT format";
    private static final String FAKE_USER_INFO_TAG = "fakeUserInfo";
    private final GameAccountStorage storage;
    private UserInfo userInfo;
    /**
     * Held weakly so the manager does not keep a finished chain alive; configuration changes reach
     * the chain only while something else still references it.
     */
    private WeakReference<LoginChain> loginChainRef = new WeakReference<>(null);

    private GameAccountManager() {
        this.storage = GameAccountStorage.getInstance();
    }

    /**
     * Only records statistics events and never rejects the token. The two checks are independent,
     * so an expired, malformed token records two events. The message is callMethod joined directly
     * to the reason, for example "setGameProcessUserTokenuser token expired".
     */
    private void checkUserToken(UserInfo userInfo, String callMethod) {
        if (userInfo == null) {
            HLog.err(TAG, "checkUserToken, userInfo is null");
            return;
        }

        // A remaining time of exactly zero already counts as expired.
        if (userInfo.getUserTokenRemainingTime() <= 0L) {
            HLog.err(TAG, "checkUserToken, user token expired");
            PlatformStatisticsManager.getDefault()
                .recordErrorEvent(1004, callMethod + ERR_TOKEN_EXPIRED);
        }

        if (!AuthorizationUtil.isJwtFormat(userInfo.userToken)) {
            HLog.err(TAG, "checkUserToken, user token format error");
            PlatformStatisticsManager.getDefault()
                .recordErrorEvent(1004, callMethod + ERR_TOKEN_FORMAT);
        }
    }

    /**
     * Stores the user on this manager before forwarding success, so the caller's callback already
     * sees it through getUserInfo.
     */
    private OnLoginListener wrapListener(OnLoginListener listener) {
        return new OnLoginListener() {
            @Override
            public void onLoginFailure(int errorCode, String errorMsg) {
                listener.onLoginFailure(errorCode, errorMsg);
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                setUserInfo(userInfo);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
                    PersonalizationStorage.getInstance().syncOldAdsStateFromUid(
                        userInfo.uid);
                }
                listener.onLoginSuccess(userInfo);
            }
        };
    }

    /**
     * Reasons are tested in order, so when login is disabled the uid is
     * "ThisIsFakeDataBecauseLoginFeatureIsDisabled" even if the app item and app id are present.
     */
    private UserInfo buildFakeUserInfo() {
        GameRuntime gameRuntime = GameRuntime.getInstance();
        AppItem appItem = gameRuntime.getAppItem();
        String uid = null;
        if (EnvironmentUtil.isLoginDisabled()) {
            uid = FAKE_DATA + "BecauseLoginFeatureIsDisabled";
        } else if (appItem == null) {
            uid = FAKE_DATA + "BecauseGameInfoIsMissing";
        } else if (TextUtils.isEmpty(appItem.mOpenAppId)) {
            uid = FAKE_DATA + "BecauseAppIdIsMissing";
        } else {
            uid = FAKE_DATA;
        }

        // Built fresh on every call and never stored, so hasUserInfo stays false.
        return UserInfo.createFakeUserInfo(uid);
    }

    private synchronized LoginChain getLoginChain() {
        return loginChainRef.get();
    }

    private synchronized boolean hasUserInfo() {
        return userInfo != null;
    }

    private synchronized void setLoginChain(LoginChain loginChain) {
        loginChainRef = new WeakReference<>(loginChain);
    }

    public static GameAccountManager getInstance() {
        return GameAccountManager.InstanceHolder.get();
    }

    /**
     * The token checks only log; the user is stored even if its token fails them.
     */
    private synchronized void setUserInfo(UserInfo userInfo) {
        checkUserToken(userInfo, SET_TOKEN_SOURCE);
        this.userInfo = userInfo;
    }

    public void authorize(Activity activity, String pkgName, String appId, int appType, OnLoginListener listener) {
        HLog.info(TAG, "authorize: pkgName=" + pkgName);
        if (listener == null) {
            HLog.err(TAG, "authorize: listener is null");
            return;
        }

        // Each invalid argument is reported as error code 9; a null listener gets no callback at
        // all.
        if (activity == null) {
            HLog.err(TAG, "authorize: activity is null");
            listener.onLoginFailure(9, "activity is null");
            return;
        }

        if (TextUtils.isEmpty(pkgName)) {
            HLog.err(TAG, "authorize: pkgName is empty");
            listener.onLoginFailure(9, "pkgName is empty");
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "authorize: appId is empty");
            listener.onLoginFailure(9, "appId is empty");
            return;
        }

        // Needs a user from an earlier login; otherwise it fails with code 18 before any chain is
        // built.
        if (!this.hasUserInfo()) {
            HLog.err(TAG, "authorize: should authorize after login");
            listener.onLoginFailure(18,
                "should authorize after login");
            return;
        }

        OnLoginListener innerListener = this.wrapListener(listener);
        LoginChain loginChain = new LoginChain(activity, pkgName, appId, appType, innerListener);
        // Silent authorization only, unlike login's AuthorizationHandler(false, true, true).
        loginChain.addHandler(new AuthorizationHandler(true, false, false));
        loginChain.proceed();
        // Recorded after the chain is started, replacing the reference to any earlier chain.
        this.setLoginChain(loginChain);
    }

    public synchronized void clear() {
        this.userInfo = null;
    }

    /**
     * getUserInfo never returns null, so this falls back to FAKE_DATA only when the stored or fake
     * uid is empty.
     */
    @NonNull
    public synchronized String getUserID() {
        String uid = getUserInfo().uid;
        return TextUtils.isEmpty(uid) ? FAKE_DATA : uid;
    }

    /**
     * Each read of a stored user reruns the token checks, so repeated calls with a bad token
     * record an event every time.
     */
    @NonNull
    public synchronized UserInfo getUserInfo() {
        if (this.userInfo != null) {
            this.checkUserToken(this.userInfo, GET_TOKEN_SOURCE);
            return this.userInfo;
        } else {
            HLog.err(TAG, "getUserInfo: userInfo is null, return fakeUserInfo");
            return this.buildFakeUserInfo();
        }

    }

    public void login(Activity activity, String pkgName, String appId, int appType, OnLoginListener listener) {
        HLog.info(TAG, "login: pkgName=" + pkgName);
        if (listener == null) {
            HLog.err(TAG, "login: listener is null");
        } else if (activity == null) {
            HLog.err(TAG, "login: activity is null");
            listener.onLoginFailure(9, "activity is null");
        } else if (TextUtils.isEmpty(pkgName)) {
            HLog.err(TAG, "login: pkgName is empty");
            listener.onLoginFailure(9, "pkgName is empty");
        } else if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "login: appId is empty");
            listener.onLoginFailure(9, "appId is empty");
        } else {
            OnLoginListener innerListener = this.wrapListener(listener);
            LoginChain loginChain = new LoginChain(activity, pkgName, appId, appType, innerListener);
            loginChain.addHandler(new AuthorizationHandler(false, true, true));
            loginChain.addHandler(new PrivacyChangeHandler(activity));
            // With real-name auth disabled, only the authorization and privacy-change steps run.
            if (!EnvironmentUtil.isRealNameAuthDisabled()) {
                loginChain.addHandler(new RealNameHandler(activity));
                loginChain.addHandler(new PlayTimeHandler());
                loginChain.addHandler(new ChildAccountHandler(activity));
            }

            loginChain.proceed();
            this.setLoginChain(loginChain);
        }
    }

    /**
     * Does nothing when no chain was started or the last one has been garbage-collected.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        LoginChain loginChain = this.getLoginChain();
        if (loginChain != null) {
            loginChain.onConfigurationChanged(newConfig);
        }

    }

    /**
     * Sends the attribution tracking parameter only when an app item exists and the parameter is
     * non-empty; otherwise it only logs.
     */
    public void reportTrackingInfo() {
        GameRuntime gameRuntime = GameRuntime.getInstance();
        AppItem appItem = gameRuntime.getAppItem();
        if (appItem == null) {
            HLog.err(TAG, "null of appItem");
        } else {
            String trackingInfo = ReportHelper.getAttributionTrackingParameter();
            if (TextUtils.isEmpty(trackingInfo)) {
                HLog.err(TAG, "null of trackingInfo");
            } else {
                String extraTrackingParams = ReportHelper.getExtraTrackingParams();
                // A false return is logged as a failure; the callback separately logs the
                // asynchronous outcome.
                if (!AccountHttpManager.reportTrackingInfo(appItem.mOpenAppId,
                    appItem.getPackageName(), trackingInfo, extraTrackingParams,
                    new Callback<HttpResponse<Void>>() {
                        public void onFailure(Call<HttpResponse<Void>> call, Throwable t) {
                            HLog.err(TAG, "report tracking info failed");
                        }

                        public void onResponse(Call<HttpResponse<Void>> call,
                                               Response<HttpResponse<Void>> response) {
                            HLog.info(TAG, "report tracking info success");
                        }
                    })) {
                    HLog.err(TAG, "reportTrackingInfo: fail");
                }

            }
        }
    }

    /**
     * Only a null token counts as empty, so an empty string still returns true.
     */
    public boolean userTokenIsNotEmpty() {
        UserInfo userInfo = this.userInfo;
        return userInfo != null && userInfo.userToken != null;
    }

    /**
     * Class initialization creates INSTANCE once, when get is first called.
     */
    public static class InstanceHolder {
        private static final GameAccountManager INSTANCE = new GameAccountManager();

        private InstanceHolder() {
        }

        public static GameAccountManager get() {
            return GameAccountManager.InstanceHolder.INSTANCE;
        }
    }
}
