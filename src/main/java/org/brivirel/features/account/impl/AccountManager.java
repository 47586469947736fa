/*
 * Keeps the single process-wide login state: login checks its arguments, then builds a LoginChain
 * that runs authorization, real-name and play-time handlers in that order and starts it. A
 * wrapping listener stores the resulting UserInfo before passing it on to the caller. login clears
 * the stored user at its start, so a rejected or failed attempt leaves getUserInfo returning null.
 * The chain is held only weakly and is used just to forward configuration changes to the handler
 * currently running.
 */
package org.brivirel.features.account.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.brivirel.features.account.impl.chain.LoginChain;
import org.brivirel.features.account.impl.handler.AuthorizationHandler;
import org.brivirel.features.account.impl.handler.PlayTimeHandler;
import org.brivirel.features.account.impl.handler.RealNameHandler;
import org.brivirel.log.HLog;

public class AccountManager {
    private static final String TAG = "AccountManager";

    private UserInfo userInfo;
    /**
     * Being weak, this reference alone does not keep the chain or its Activity reachable;
     * getLoginChain yields null once it is collected.
     */
    private WeakReference<LoginChain> loginChainRef;

    /**
     * Holder idiom: JVM class initialization creates INSTANCE once, on the first getInstance call.
     */
    public static class AccountManagerHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    public static AccountManager getInstance() {
        return AccountManagerHolder.INSTANCE;
    }

    private AccountManager() {
    }

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    private synchronized void setUserInfo(UserInfo newUserInfo) {
        this.userInfo = newUserInfo;
    }

    private synchronized void clearUserInfo() {
        this.userInfo = null;
    }

    private synchronized void setLoginChain(LoginChain newLoginChain) {
        this.loginChainRef = new WeakReference<>(newLoginChain);
    }

    private synchronized LoginChain getLoginChain() {
        return loginChainRef == null ? null : loginChainRef.get();
    }

    public void login(Activity activity, String pkgName, String appId, int quickGameType,
                      OnLoginListener listener) {
        HLog.i(TAG, "login: pkgName=" + pkgName);

        // Cleared before any check, so even a call rejected below leaves getUserInfo returning
        // null.
        clearUserInfo();

        // A null listener has nowhere to report to, so the call ends with only a log entry.
        if (listener == null) {
            HLog.e(TAG, "login: listener is null");
            return;
        }
        if (activity == null) {
            HLog.e(TAG, "login: activity is null");
            // Code 1 falls in ErrorCode's authorization range 1 to 100.
            listener.onLoginFailure(1, "activity is null");
            return;
        }
        if (TextUtils.isEmpty(pkgName)) {
            HLog.e(TAG, "login: pkgName is empty");
            listener.onLoginFailure(1, "pkgName is empty");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            HLog.e(TAG, "login: appId is empty");
            listener.onLoginFailure(1, "appId is empty");
            return;
        }

        LoginChain loginChain = new LoginChain(activity, pkgName, appId, quickGameType,
                                               new OnLoginListener() {
                                                   @Override
                                                   public void onLoginFailure(int code,
                                                                              String message) {
                                                       listener.onLoginFailure(code, message);
                                                   }

                                                   @Override
                                                   public void onLoginSuccess(
                                                           UserInfo newUserInfo) {
                                                       // Stored before the caller hears of success, so
                                                       // getUserInfo already returns the new user inside
                                                       // the caller's onLoginSuccess.
                                                       setUserInfo(newUserInfo);

                                                       listener.onLoginSuccess(newUserInfo);
                                                   }
                                               });
        // The chain runs handlers in the order they are added here.
        loginChain.addHandler(new AuthorizationHandler());
        loginChain.addHandler(new RealNameHandler());
        loginChain.addHandler(new PlayTimeHandler());
        // proceed only schedules work on the IO executor, so login returns without waiting for the
        // chain.
        loginChain.proceed();

        // Saved after proceed; until this line, onConfigurationChanged still reaches the previous
        // chain, if one is still referenced.
        setLoginChain(loginChain);
    }

    /**
     * Does nothing when no chain was started or its weak reference has been cleared.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        LoginChain loginChain = getLoginChain();
        if (loginChain != null) {
            loginChain.onConfigurationChanged(newConfig);
        }
    }
}
