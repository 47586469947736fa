/*
 * Runs an account sign-in for the engine or for one game and reports the result through an
 * OnAuthListener. The static entry points check their arguments and build an AuthSession, whose
 * authorize() asks CloudAccountManager whether an account is signed in. If one is, it tries a
 * silent sign-in; if not, it opens LoginActivity. The login and consent screens reply through
 * Messengers wrapping LoginResultHandler and AuthorizationResultHandler on the worker looper, and
 * those handlers call back into the session. A successful login returns to silent sign-in, and a
 * silent sign-in that reports the not-authorized code opens AuthorizationActivity for user
 * consent.
 */
package org.brivirel.account.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.hihonor.cloudservice.common.data.SignInOptionBuilder;
import com.hihonor.cloudservice.common.data.SignInOptions;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.utils.WorkerThread;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.brivirel.account.common.ErrorCode;
import org.brivirel.account.common.ui.AuthorizationActivity;
import org.brivirel.account.common.ui.LoginActivity;
import org.brivirel.account.game.RealNameActivityManager;
import org.brivirel.game.GameRunningManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class AuthorizationUtil {
    /**
     * Matches three non-empty runs of letters, digits, '_' or '-' joined by exactly two dots and
     * anchored at both ends; "ab.c-d.e_f" matches, while "ab.cd" and "ab.cd.ef.gh" do not.
     */
    private static final Pattern JWT_PATTERN = Pattern.compile("^[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+\\.[A-Za-z0-9_-]+$");
    private static final String JWT_PART_REGEX = "[A-Za-z0-9_-]+";
    private static final String TAG = "AuthorizationUtil";

    /**
     * Receives the session's outcome. Failure codes come from ErrorCode, either fixed ones or ones
     * converted from account SDK codes; success hands over the signed-in CloudAccount.
     */
    public interface OnAuthListener {
        void onAuthFailure(int code, String message);

        void onAuthSuccess(CloudAccount cloudAccount);
    }

    /**
     * Engine-side entry point with no app id, and the profile scope is always requested through
     * the four-argument AuthSession constructor. A null listener is only logged, since there is no
     * one to notify; a null context is reported as an invalid-parameter failure. With
     * onlySilentLogin, the flow fails instead of opening the login screen when no account is
     * signed in.
     */
    public static void authorizeForEngine(Context context, boolean onlySilentLogin, boolean needReportLoginEvent, OnAuthListener authListener) {
        HLog.info(TAG, "authorizeForEngine: enter");
        if (authListener == null) {
            HLog.err(TAG, "authorizeForEngine: listener is null");
        } else if (context == null) {
            HLog.err(TAG, "authorizeForEngine: context is null");
            authListener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_INVALID_PARAM, "context is null");
        } else {
            AuthSession authSession = new AuthSession(context, authListener, onlySilentLogin, needReportLoginEvent);
            authSession.authorize();
            HLog.info(TAG, "authorizeForEngine: end");
        }
    }

    /**
     * Game-side entry point that requires a non-empty appId, which becomes the sub-app id and the
     * id given to the consent screen. It never restricts the flow to silent login and never
     * records login statistics. needProfile decides whether the profile scope is requested
     * alongside openid.
     */
    public static void authorizeForGame(Activity activity, String appId, boolean needProfile, OnAuthListener authListener) {
        HLog.info(TAG, "authorizeForGame: enter");
        if (authListener == null) {
            HLog.err(TAG, "authorizeForGame: listener is null");
        } else if (activity == null) {
            HLog.err(TAG, "authorizeForGame: activity is null");
            authListener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_INVALID_PARAM, "activity is null");
        } else if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "authorizeForGame: appId is empty");
            authListener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_INVALID_PARAM, "appId is empty");
        } else {
            AuthSession authSession = new AuthSession(activity, appId, authListener, false, needProfile, false);
            authSession.authorize();
            HLog.info(TAG, "authorizeForGame: end");
        }
    }

    /**
     * Returns false for null or whitespace-only input. Otherwise the untrimmed string must match
     * the pattern, so "a.b.c" is true but " a.b.c" is false, because a space is not an allowed
     * character.
     */
    public static boolean isJwtFormat(String userToken) {
        if (userToken == null || userToken.trim().isEmpty()) {
            return false;
        }
        return JWT_PATTERN.matcher(userToken).matches();
    }

    /**
     * Holds one sign-in attempt with its options and listener. All fields are final, so the
     * handlers can re-enter the session after login or consent without resetting anything. The
     * listener must be non-null because most paths call it without a check; the static entry
     * points ensure this.
     */
    public static final class AuthSession {
        private static final String SCOPE_OPENID = "openid";
        private static final String SCOPE_PROFILE = "profile";
        private final String appId;
        /**
         * Held weakly, so every step re-reads it and stops if the context has been collected.
         */
        private final WeakReference<Context> contextRef;
        private final OnAuthListener listener;
        private final boolean needProfile;
        private final boolean needReportLoginEvent;
        private final boolean useOnlySilentLogin;

        /**
         * Always requests the profile scope and leaves appId null, so setSubAppId later receives
         * null.
         */
        public AuthSession(Context context, OnAuthListener authListener, boolean onlySilentLogin, boolean needReportLoginEvent) {
            this(context, null, authListener, onlySilentLogin, true, needReportLoginEvent);
        }

        public AuthSession(Context context, String appId, OnAuthListener authListener, boolean onlySilentLogin, boolean needProfile, boolean needReportLoginEvent) {
            this.contextRef = new WeakReference<>(context);
            this.appId = appId;
            this.listener = authListener;
            this.needProfile = needProfile;
            this.needReportLoginEvent = needReportLoginEvent;
            this.useOnlySilentLogin = onlySilentLogin;
        }

        /**
         * The whitelist check's callback picks the branch. If an account is signed in, it goes to
         * silent sign-in, counted as a silent-login start when reporting is on. If not, it
         * requests real-name activity info and then goes to interactive login. If the context is
         * already gone, the call only logs and the listener gets no callback.
         */
        public void authorize() {
            Context context = this.contextRef.get();
            if (context == null) {
                HLog.err(TAG, "authorize: context is null");
            } else {
                CloudAccountManager.isLoginWithWhiteList(context.getApplicationContext(), (loginWithWhiteList, resultCode) -> {
                    if (loginWithWhiteList) {
                        HLog.info(TAG, "authorize: is login");
                        if (AuthSession.this.needReportLoginEvent) {
                            AppStatisticsManager.getDefault().recordStartAccountSilentLoginEvent();
                        }
                        AuthSession.this.loginForEngineOrQuickGame();
                        return;
                    }
                    HLog.info(TAG, "authorize: not login");
                    RealNameActivityManager.getInstance().requestRealNameActivityInfo();
                    AuthSession.this.loginHonorAccount();
                });
            }
        }

        private void loginForEngineOrQuickGame() {
            Context context = this.contextRef.get();
            if (context == null) {
                HLog.err(TAG, "loginForEngineOrQuickGame: activity is null");
                return;
            }
            HLog.err(TAG, "loginForEngineOrQuickGame: " + " appId=" + this.appId);
            // Combines the environment's account app id and login channel with this session's
            // appId as sub-app id and the scopes from buildScopes; needProfile=true sends
            // [profile, openid].
            SignInOptions signInOptions = new SignInOptionBuilder().setAppId(EnvironmentUtil.getAccountAppId()).setSubAppId(this.appId).setLoginChannel(EnvironmentUtil.getAccountLoginChannel()).setScopes(buildScopeList()).setLoginLevel("1").createParams();
            // Of the four callbacks, only onError, onLogin and onLogout reach the listener;
            // onFinish only logs.
            CloudAccountManager.silentSignIn(context.getApplicationContext(), signInOptions, new LoginHandler() {
                @Override
                public void onError(ErrorStatus errorStatus) {
                    AuthSession.this.handleLoginForEngineOrQuickGameError(errorStatus);
                }

                @Override
                public void onFinish(CloudAccount[] accountArr) {
                    HLog.info(AuthorizationUtil.TAG, "loginForEngineOrQuickGame::onFinish: enter");
                }

                @Override
                public void onLogin(CloudAccount[] accountArr, int index) {
                    AuthSession.this.handleLoginForEngineOrQuickGameResult(accountArr, index);
                }

                @Override
                public void onLogout(CloudAccount[] accountArr, int index) {
                    LogHelper.logValue("loginForEngineOrQuickGame::onLogout: i=", index, AuthorizationUtil.TAG);
                    AuthSession.this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_ACCOUNT_IS_LOGOUT, "account is logout");
                }
            });
        }

        /**
         * Maps a silent sign-in error to the next step. The codes logged as an invalid st fall
         * back to interactive login, which fails at once in silent-only mode. The not-authorized
         * code opens the consent screen. The signature and catch-all cases report the SDK code
         * through ErrorCode.convertAccountSDKErrorCode, while the network case uses a fixed
         * network-unavailable code. A null status gets its own failure code.
         */
        private void handleLoginForEngineOrQuickGameError(ErrorStatus errorStatus) {
            HLog.err(TAG, "handleLoginForEngineOrQuickGameError: enter");
            if (errorStatus == null) {
                HLog.err(TAG, "handleLoginForEngineOrQuickGameError: errorStatus is null");
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_ERROR_STATUS_IS_NULL, "unknown error");
                return;
            }
            int errorCode = errorStatus.getErrorCode();
            // Converted up front but used only by the branches that report the SDK code.
            int convertAccountSDKErrorCode = ErrorCode.convertAccountSDKErrorCode(errorCode);
            if (errorCode == 30 || errorCode == 68) {
                HLog.info(TAG, "handleLoginForEngineOrQuickGameError: st invalid");
                loginHonorAccount();
            } else if (errorCode == 55) {
                HLog.info(TAG, "handleLoginForEngineOrQuickGameError: not authorized");
                authorizeWithUserConsent();
            } else if (errorCode == 29) {
                LogHelper.logPair("handleLoginForEngineOrQuickGameError: ", "invalid signature", TAG);
                this.listener.onAuthFailure(convertAccountSDKErrorCode, "invalid signature");
            } else if (errorCode == 5) {
                LogHelper.logPair("handleLoginForEngineOrQuickGameError: ", "unavailable network", TAG);
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_NETWORK_UNAVAILABLE, "unavailable network");
            } else {
                String errorMsg = LogHelper.concat("error code is ", errorCode);
                LogHelper.logPair("handleLoginForEngineOrQuickGameError: ", errorMsg, TAG);
                this.listener.onAuthFailure(convertAccountSDKErrorCode, errorMsg);
            }
        }

        /**
         * Success needs a non-null array, an index within its bounds and a non-null entry at that
         * index. With length 2, index 2 or a null at index 1 fails with ACCOUNT_IS_NULL, while a
         * non-null entry at index 1 is passed to onAuthSuccess.
         */
        private void handleLoginForEngineOrQuickGameResult(CloudAccount[] accountArr, int index) {
            LogHelper.logValue("handleLoginForEngineOrQuickGameResult: i=", index, TAG);
            if (accountArr == null || index < 0 || index >= accountArr.length) {
                LogHelper.logPair("handleLoginForEngineOrQuickGameResult: ", "account isn't login", TAG);
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_ACCOUNT_IS_NULL, "account isn't login");
            } else if (accountArr[index] != null) {
                this.listener.onAuthSuccess(accountArr[index]);
            } else {
                LogHelper.logPair("handleLoginForEngineOrQuickGameResult: ", "account isn't login", TAG);
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_ACCOUNT_IS_NULL, "account isn't login");
            }
        }

        /**
         * Interactive login. In silent-only mode it fails with ACCOUNT_IS_LOGOUT and opens
         * nothing. Otherwise it starts LoginActivity with a Messenger whose LoginResultHandler
         * runs on the worker looper, so the result arrives on that thread and re-enters this
         * session through handleLoginHonorAccountResult.
         */
        private void loginHonorAccount() {
            if (this.useOnlySilentLogin) {
                LogHelper.logPair("loginHonorAccount: ", "use only silent login but user not login", TAG);
                OnAuthListener authListener = this.listener;
                if (authListener != null) {
                    authListener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_ACCOUNT_IS_LOGOUT, "use only silent login but user not login");
                    return;
                }
                return;
            }
            Context context = this.contextRef.get();
            if (context == null) {
                HLog.err(TAG, "loginHonorAccount: context is null");
                return;
            }
            // The handler holds a strong reference to this session, which keeps it reachable while
            // the login screen holds the Messenger.
            Messenger messenger = new Messenger(new LoginResultHandler(this, WorkerThread.getLooper()));
            if (this.needReportLoginEvent) {
                AppStatisticsManager.getDefault().recordStartAccountLoginEvent();
            }
            LoginActivity.startActivity(context, messenger);
        }

        /**
         * Handles the login screen's reply. what 1 means success and restarts silent sign-in. what
         * 2 carries the SDK error in arg1, which is mapped to signature, network, user-cancel or
         * catch-all failures. Any other what value is a generic failure. Every branch also records
         * the login result when reporting is on, using -1 when there is no SDK code.
         */
        public void handleLoginHonorAccountResult(Message message) {
            HLog.info(TAG, "handleLoginHonorAccountResult: enter");
            if (message == null) {
                LogHelper.logPair("handleLoginHonorAccountResult: ", "message is null", TAG);
                recordLoginResult(-1, "message is null");
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_GENERIC_ERROR, "message is null");
                return;
            }
            int what = message.what;
            if (what == 1) {
                HLog.info(TAG, "handleLoginHonorAccountResult: success");
                recordLoginResult(0, "success");
                loginForEngineOrQuickGame();
            } else if (what == 2) {
                int errorCode = message.arg1;
                int convertAccountSDKErrorCode = ErrorCode.convertAccountSDKErrorCode(errorCode);
                if (errorCode == 29) {
                    LogHelper.logPair("handleLoginHonorAccountResult: ", "invalid signature", AuthorizationUtil.TAG);
                    recordLoginResult(errorCode, "invalid signature");
                    this.listener.onAuthFailure(convertAccountSDKErrorCode, "invalid signature");
                } else if (errorCode == 5) {
                    LogHelper.logPair("handleLoginHonorAccountResult: ", "unavailable network", AuthorizationUtil.TAG);
                    recordLoginResult(errorCode, "unavailable network");
                    this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_NETWORK_UNAVAILABLE, "unavailable network");
                } else if (errorCode == 3002) {
                    HLog.err(AuthorizationUtil.TAG, "handleLoginHonorAccountResult: user cancel");
                    recordLoginResult(errorCode, "user cancel");
                    this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_USER_CANCEL, "user cancel");
                } else {
                    String errorMsg = LogHelper.concat("error code is ", errorCode);
                    LogHelper.logPair("handleLoginHonorAccountResult: ", errorMsg, AuthorizationUtil.TAG);
                    recordLoginResult(errorCode, errorMsg);
                    this.listener.onAuthFailure(convertAccountSDKErrorCode, errorMsg);
                }
            } else {
                String errorMsg = LogHelper.newBuilder("unsupported message ").append(message.what).toString();
                LogHelper.logPair("handleLoginHonorAccountResult: ", errorMsg, AuthorizationUtil.TAG);
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_GENERIC_ERROR, errorMsg);
                recordLoginResult(-1, errorMsg);
            }
        }

        /**
         * Reports only when the session was created with needReportLoginEvent. The engine entry
         * point passes its argument through; the game entry point always passes false.
         */
        private void recordLoginResult(int errorCode, String errorMsg) {
            if (this.needReportLoginEvent) {
                AppStatisticsManager.getDefault().recordStartAccountLoginResultEvent(errorCode, errorMsg);
            }
        }

        /**
         * Opens the consent screen with this session's appId and scopes. When the profile scope is
         * needed, the game runtime is first flagged as authorizing; AuthorizationResultHandler
         * clears that flag before forwarding the reply. If the context is gone, the call only
         * logs.
         */
        private void authorizeWithUserConsent() {
            HLog.info(AuthorizationUtil.TAG, "authorizeWithUserConsent: enter");
            Context context = this.contextRef.get();
            if (context == null) {
                HLog.err(AuthorizationUtil.TAG, "authorizeWithUserConsent: context is null");
                return;
            }
            Messenger messenger = new Messenger(new AuthorizationResultHandler(this, WorkerThread.getLooper()));
            if (this.needProfile) {
                GameRunningManager gameRunningManager = GameRuntime.getInstance().getGameRunningManager();
                if (gameRunningManager != null) {
                    gameRunningManager.isAccountAuthorizing(true);
                }
            }
            AuthorizationActivity.startActivity(context, this.appId, buildScopes(), messenger);
        }

        /**
         * Accepts only MSG_AUTHORIZATION_RESULT messages whose obj is an Intent, with the activity
         * result code in arg1. A null message, any other what value and a non-Intent payload each
         * become a generic failure.
         */
        public void handleAuthorizationResult(Message message) {
            HLog.info(AuthorizationUtil.TAG, "handleAuthorizationResult: enter");
            if (message == null) {
                HLog.err(AuthorizationUtil.TAG, "handleAuthorizationResult: message is null");
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_GENERIC_ERROR, "message is null");
            } else if (message.what != AuthorizationActivity.MSG_AUTHORIZATION_RESULT) {
                String errorMsg = LogHelper.newBuilder("unsupported message ").append(message.what).toString();
                LogHelper.logPair("handleAuthorizationResult: ", errorMsg, AuthorizationUtil.TAG);
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_GENERIC_ERROR, errorMsg);
            } else if (message.obj instanceof Intent) {
                int resultCode = message.arg1;
                Intent data = (Intent) message.obj;
                LogHelper.logValue("handleAuthorizationResult: resultCode=", resultCode, AuthorizationUtil.TAG);
                handleAuthCodeResult(resultCode, data);
            } else {
                LogHelper.logPair("handleAuthorizationResult: ", "message.obj isn't intent", AuthorizationUtil.TAG);
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_GENERIC_ERROR, "message.obj isn't intent");
            }
        }

        /**
         * Any result other than RESULT_OK, including a cancel, counts as user denied. On OK the
         * Intent is parsed into a CloudAccount. A null parse result is reported as unavailable
         * service, and a collected context as a destroyed activity.
         */
        private void handleAuthCodeResult(int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                HLog.err(AuthorizationUtil.TAG, "handleAuthCodeResult: user denied");
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_USER_DENIED, "user denied");
                return;
            }
            Context context = this.contextRef.get();
            if (context == null) {
                HLog.err(AuthorizationUtil.TAG, "handleAuthCodeResult: context is null");
                this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_ACTIVITY_IS_DESTROYED, "activity is null");
                return;
            }
            CloudAccount signInAccount = CloudAccountManager.parseSignInResultFromIntent(context, data);
            if (signInAccount != null) {
                this.listener.onAuthSuccess(signInAccount);
                return;
            }
            HLog.err(AuthorizationUtil.TAG, "handleAuthCodeResult: unavailable service");
            this.listener.onAuthFailure(ErrorCode.CODE_AUTHORIZATION_ACCOUNT_IS_NULL, "unavailable service");
        }

        /**
         * Profile comes first when requested, and openid is always included; each call builds a
         * new array.
         */
        private String[] buildScopes() {
            if (this.needProfile) {
                return new String[]{SCOPE_PROFILE, SCOPE_OPENID};
            }
            return new String[]{SCOPE_OPENID};
        }

        /**
         * Arrays.asList returns a fixed-size list backed by the new array, which the sign-in
         * option builder takes as its scopes.
         */
        private List<String> buildScopeList() {
            return Arrays.asList(buildScopes());
        }
    }
}
