/*
 * Holds the engine process's signed-in user in one shared instance and fills it by running a login
 * chain. authorize builds a LoginChain with an authorization step followed by a user-info step,
 * wraps the caller's listener and starts the chain. The wrapper merges base info (uid and access
 * token) into the stored user as soon as it arrives and replaces the whole record on final
 * success. Reads and writes of userInfo are synchronized on the instance. refreshUserInfo is
 * authorize run in silent mode.
 */
package org.brivirel.account.engine;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.gameengine.personalize.PersonalizationStorage;

import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.common.chain.LoginChain;
import org.brivirel.account.common.handler.AuthorizationHandler;
import org.brivirel.account.engine.handler.UserInfoHandler;
import org.brivirel.log.HLog;

public class EngineAccountManager {
    private static final String TAG = "EngineAccountManager";
    public UserInfo userInfo;
    public final int KIDS_MODE = 1;
    /**
     * Private so the only instance is the one InstanceHolder creates.
     */
    private EngineAccountManager() {

    }

    public static EngineAccountManager getInstance() {
        return EngineAccountManager.InstanceHolder.get();
    }

    public void authorize(Context context, boolean silentLoginOnly, final OnLoginListener listener) {
        HLog.info(TAG, "authorize: enter");

        if (listener == null) {
            HLog.err(TAG, "authorize: listener is null");
            return;
        }
        // A null listener gets no callback at all, but a null context is reported to the listener
        // as error code 9.
        if (context == null) {
            HLog.err(TAG, "authorize: context is null");
            listener.onLoginFailure(9, "context is null");
            return;
        }

        // The wrapper updates this manager's state before each callback is forwarded, so a caller
        // reading getUserInfo inside its own callback sees the new values.
        LoginChain loginChain = new LoginChain(context, new OnLoginListener() {
            @Override
            public void onBaseUserInfoSuccess(UserInfo userInfo) {
                setBaseUserInfo(userInfo);
                listener.onBaseUserInfoSuccess(userInfo);
            }


            @Override
            public void onLoginFailure(int errorCode, String errorMsg) {
                listener.onLoginFailure(errorCode, errorMsg);
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                setUserInfo(userInfo);
                // Ads state is synced only for a real uid; a null or empty uid skips it but
                // success is still forwarded.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
                    PersonalizationStorage.getInstance().syncOldAdsStateFromUid(
                        userInfo.uid);
                }
                listener.onLoginSuccess(userInfo);
            }
        });

        // Handlers run in the order added, so authorization must finish before the user-info step
        // fills in the profile.
        loginChain.addHandler(new AuthorizationHandler(silentLoginOnly, false, false));
        loginChain.addHandler(new UserInfoHandler());
        loginChain.proceed();
    }


    @Nullable
    public synchronized String getUserID() {
        // Copies the field to a local so the null check and the read use the same reference.
        UserInfo userInfo = this.userInfo;
        return userInfo != null ? userInfo.uid : null;
    }

    @Nullable
    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public synchronized boolean isChildAccount() {
        UserInfo userInfo = this.userInfo;
        // Counts as a child account only when agegroupflag equals the string "2"; a missing user
        // or any other flag gives false.
        return userInfo != null && "2".equals(userInfo.agegroupflag);
    }

    public synchronized boolean isLogin() {
        return getUserInfo() != null;
    }

    public void refreshUserInfo(Context context, OnLoginListener listener) {
        HLog.info(TAG, "refreshUserInfo: enter");
        // Same flow as authorize with silentLoginOnly forced to true.
        authorize(context, true, listener);
    }

    /**
     * The first call adopts the passed object itself. Later calls copy only uid and accessToken
     * into the existing record, so nickname, avatar and age group from an earlier full login are
     * kept.
     */
    public synchronized void setBaseUserInfo(UserInfo userInfo) {
        if (this.userInfo == null) {
            this.userInfo = userInfo;
        } else {
            this.userInfo.uid = userInfo.uid;
            this.userInfo.accessToken = userInfo.accessToken;
        }
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Class initialization creates INSTANCE once, when get is first called.
     */
    public static class InstanceHolder {
        private static final EngineAccountManager INSTANCE = new EngineAccountManager();
        private InstanceHolder() {

        }

        public static EngineAccountManager get() {
            return INSTANCE;
        }
    }
}
