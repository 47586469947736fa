/*
 * Serves the system.account bridge feature for quick games. The login and getUserInfo actions wait
 * until the runtime's login result is settled, pass through guest-mode handling, and then obtain
 * the player's identity through GameAuthUtil on an IO thread. Requests share one pending queue: a
 * request starts at once only if the queue was empty. Each answer, success or error, goes back
 * through the request's callback and then starts the next queued request. Authorization switches
 * between profile and no-profile modes and can ask the user to decide through a retry dialog shown
 * on the UI thread.
 */
package org.brivirel.features.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.databinding.Observable;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.account.game.GameUserInfo;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.features.account.impl.GameAuthUtil;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.guest.GuestModeManager;
import org.brivirel.game.loading.guest.GuestModeUtil;
import org.brivirel.game.loading.login.LoginConstantKt;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * Both actions are declared ASYNC, so invokeInner returns before any result exists and the real
 * answer is sent later through the request callback.
 */
@FeatureExtensionAnnotation(
        name = AccountFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = AccountFeature.ACTION_LOGIN, mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = AccountFeature.ACTION_GET_USER_INFO, mode = Extension.Mode.ASYNC)
        }
)
public class AccountFeature extends FeatureExtension {
    // The annotation above refers to this name and these action names, so changing them also
    // changes what the bridge registers.
    public static final String FEATURE_NAME = "system.account";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_GET_USER_INFO = "getUserInfo";

    private static final String TAG = "AccountFeature";
    // The first two keys are read from the request parameters; the remaining keys name the fields
    // written into the user info response.
    private static final String KEY_IS_PROFILE_REQUIRED = "isProfileRequired";
    private static final String KEY_NEED_AUTH_CODE = "needAuthCode";
    private static final String KEY_DATA = "data";
    private static final String KEY_AUTH_CODE = "authCode";
    private static final String KEY_OPEN_ID = "openId";
    private static final String KEY_UNION_ID = "unionId";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR_URL = "avatarUrl";
    private static final String KEY_UID = "uid";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_ACTUAL_AVATAR = "actualAvatar";
    private static final String KEY_NICK_NAME = "nickName";
    private static final String KEY_ACTUAL_NICK_NAME = "actualNickName";
    private static final String KEY_SEX = "sex";
    private static final String KEY_AGE = "age";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_CONSTELLATION = "constellation";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_PHONE_NUM = "phoneNum";
    private static final String KEY_IS_TOURIST = "isTourist";
    private static final String KEY_CONFIRM_TRANSFORM = "confirmTransform";
    private static final String KEY_TIME = "time";
    private static final String KEY_CODE = "code";
    // FIFO of requests that have not been answered yet; index 0 is the request currently being
    // processed. Access is guarded by synchronizing on the list itself.
    private final List<Request> pendingRequests = new ArrayList<>();
    // Taken from the first request and kept for later calls.
    private HybridManager hybridManager;
    // Refreshed on every invokeInner call and used later by the silent-login toast, the auth call
    // and the retry dialog.
    private Activity activity;
    // Holds only the most recently registered waiting callback, because each waiting tryLogin call
    // overwrites it.
    private Observable.OnPropertyChangedCallback loginResultCallback;
    // Kept so a dialog that is still showing can be dismissed before a new one replaces it.
    private CustomAlertDialog retryDialog;

    @Override
    public void dispose(boolean force) {
        super.dispose(force);
        HLog.info(TAG, "dispose: enter");
        // Unregisters the stored login-result callback so the runtime stops notifying this feature
        // after it is disposed.
        GameRuntime.getInstance().removeLoginResultCallback(loginResultCallback);
    }

    @Override
    public Response invokeInner(final Request request) throws JSONException {
        String action = request.getAction();
        LogHelper.logMessage("invokeInner: action=", action, TAG);
        if (hybridManager == null) {
            hybridManager = request.getHybridManager();
        }
        // The activity is re-read on every call, even though the manager is cached after the first
        // request.
        activity = hybridManager.getActivity();
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (ACTION_LOGIN.equals(action) || ACTION_GET_USER_INFO.equals(action)) {
            tryLogin(activity, appItem, action, request);
        } else {
            HLog.err(TAG, "invokeInner: unknown action");
        }
        // Returned for every action, including unknown ones; the login outcome arrives later
        // through the callback.
        return Response.SUCCESS;


    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    private void tryLogin(final Activity activity, final AppItem appItem, final String action,
                          final Request request) {
        HLog.info(TAG, "tryLogin: enter");
        // The runtime's login state decides the path. 1 or 3 continue to guest-mode handling, 0 or
        // 2 wait for a change, and any other value is only logged.
        int loginResult = GameRuntime.getInstance().getLoginResultValue();
        HLog.info(TAG, LogHelper.buildMessage("tryLogin loginResult: ")
                .append(LoginConstantKt.getLoginResultString(loginResult)).toString());
        if (loginResult == 1
                || loginResult == 3) {
            handleGuestMode(activity, appItem, action, request);
        } else if (loginResult == 0
                || loginResult == 2) {
            HLog.info(TAG, "waiting for login Result");
            // The observer fires on each change of the login result. It calls tryLogin again when
            // the value is no longer 0, then removes itself. For example, a change from 0 to 2
            // re-enters tryLogin, which registers a fresh callback, and a later change to 1 goes
            // on to handleGuestMode.
            loginResultCallback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    int loginResult = GameRuntime.getInstance().getLoginResultValue();
                    HLog.info(TAG, LogHelper.buildMessage("login Result is received: ")
                            .append(LoginConstantKt.getLoginResultString(loginResult)).toString());
                    if (GameRuntime.getInstance().getLoginResultValue() != 0) {
                        tryLogin(activity, appItem, action, request);
                    }
                    HLog.info(TAG, "call removeOnPropertyChangedCallback");
                    GameRuntime.getInstance().removeLoginResultCallback(this);
                }
            };
            GameRuntime.getInstance().addLoginResultCallback(loginResultCallback);
        } else {
            HLog.info(TAG, "handleLoginResult: unknown loginResult");
        }
    }

    private void handleGuestMode(final Activity activity, final AppItem appItem,
                                 final String action, final Request request) {
        HLog.info(TAG, "invokeHandleGuestMode action: " + action);
        // Normal mode and non-guest games go straight to handleLogin. Only guest mode inserts the
        // retain dialog first.
        GuestModeUtil.handleGuestMode(appItem, activity, new GuestModeUtil.OnGuestModeListener() {
            @Override
            public void onNormalMode() {
                HLog.info(TAG, "onLoginMode(): enter");
                handleLogin(action, request);
            }

            @Override
            public void onGuestMode() {
                HLog.info(TAG, "onGuestMode(): enter");
                // In guest mode the request only continues if the retain dialog reports a
                // successful login; a failed or cancelled one ends it with CODE_CANCEL.
                GuestModeManager.getInstance().showLoginRetainDialog(activity, false,
                        createGuestModeLoginListener(action, request));
            }

            @Override
            public void onNotGuestGameMode() {
                HLog.info(TAG, "onNotGuestGameMode(): enter");
                handleLogin(action, request);
            }
        });
    }

    // Success continues through onContinueLoginClick. Failure answers the request with CODE_CANCEL
    // through respondWithError, which also advances the queue.
    private GuestModeManager.GuestModeLoginListener createGuestModeLoginListener(final String action, final Request request) {
        return new GuestModeManager.GuestModeLoginListener() {
            @Override
            public void onLoginSuccess() {
                onContinueLoginClick(action, request);
            }

            @Override
            public void onLoginFail() {
                HLog.info(TAG, "onLoginFail()");
                respondWithError(request, Response.CODE_CANCEL, "Login canceled or failed");
            }
        };
    }

    private void onContinueLoginClick(String action, Request request) {
        HLog.info(TAG, "onContinueLoginClick");
        // Records the continue-click statistics event before the request proceeds to the normal
        // login path.
        AppStatisticsManager.getDefault().recordAccountLoginRewardPromptDialogClickContinueEvent();
        handleLogin(action, request);
    }

    private void handleLogin(final String action, final Request request) {
        HLog.info(TAG, "handleLogin enter action: "+action);
        if (ACTION_LOGIN.equals(action)) {
            // Runs the action only when this request became the queue head. Otherwise it waits
            // until onRequestFinished picks it up.
            if (enqueueRequest(request)) {
                login(request);
            }
        } else if (ACTION_GET_USER_INFO.equals(action)) {
            if (enqueueRequest(request)) {
                getUserInfo(request);
            }
        } else {
            HLog.err(TAG, "invokeInner: unknown action");
        }
    }

    // Appends the request and reports whether the queue was empty beforehand. Example: login A
    // arrives while the queue is empty, so this returns true and A starts. getUserInfo B then
    // arrives while A is pending, so this returns false and B waits. When A finishes, B becomes
    // the head and getUserInfo(B) runs.
    private boolean enqueueRequest(Request request) {
        synchronized (pendingRequests) {
            boolean first = pendingRequests.isEmpty();
            pendingRequests.add(request);
            return first;
        }
    }

    private void login(Request request) {
        HLog.info(TAG, "login: enter");
        boolean needAuthCode = false;
        boolean needProfile = false;
        JSONObject jsonParams = request.getJSONParams();
        if (jsonParams != null) {
            HLog.debug(TAG, "login: jsonParams=" + jsonParams);
            // optBoolean yields false for a missing or non-boolean key, so absent parameters mean
            // no auth code and no profile.
            needAuthCode = jsonParams.optBoolean(KEY_NEED_AUTH_CODE);
            needProfile = jsonParams.optBoolean(KEY_IS_PROFILE_REQUIRED);
        } else {
            HLog.debug(TAG, "login: jsonParams=null");
        }
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem != null) {
            int minPlatformVersion = appItem.getMinPlatformVersion();
            // Games whose minimum platform version is below 1100 always get the profile. For
            // example, a value of 1070 with isProfileRequired=false still ends with
            // needProfile=true, and no silent-login toast is shown.
            if (minPlatformVersion < 1100) {
                HLog.debug(TAG, "login: set needProfile = true");
                needProfile = true;
            }
        }
        if (!needProfile) {
            // The toast tells the user that login happens without a profile prompt. It is posted
            // to the UI executor because login may run on a non-UI thread.
            Executors.ui().execute(() -> showSilentLoginTip());
        }
        // Copies the flags into effectively final locals so the IO lambda can capture them.
        boolean finalNeedAuthCode = needAuthCode;
        boolean finalNeedProfile = needProfile;
        Executors.io().execute(
                () -> authorize(request, finalNeedAuthCode, finalNeedProfile)
        );
        // Statistics receive the request's own auth-code flag and the profile flag after the
        // platform-version override.
        AppStatisticsManager.getDefault().recordAccountFeatureLoginEvent(needAuthCode,
                needProfile);
        HLog.info(TAG, "login: end");
    }
    private void showSilentLoginTip() {
        // Depends on the activity field set by invokeInner.
        String silentLoginTip = activity.getString(R.string.game_silent_login_tip);
        QuickGameToastUtils.showShortToast(activity, silentLoginTip);
    }
    private void getUserInfo(Request request) {
        HLog.info(TAG, "getUserInfo: enter");
        boolean needAuthCode = false;
        JSONObject jsonParams = request.getJSONParams();
        if (jsonParams != null) {
            HLog.debug(TAG, "getUserInfo: jsonParams=" + jsonParams);
            needAuthCode = jsonParams.optBoolean(KEY_NEED_AUTH_CODE);
        } else {
            HLog.debug(TAG, "getUserInfo: jsonParams=null");
        }
        boolean finalNeedAuthCode = needAuthCode;
        Executors.io().execute(
                () -> authorize(request, finalNeedAuthCode, true)
        );
        AppStatisticsManager.getDefault().recordAccountFeatureGetUserInfoEvent(needAuthCode);
        HLog.info(TAG, "getUserInfo: end");
    }

    private Response buildUserInfoResponse(GameUserInfo gameUserInfo, String authCode, String token) {
        Response response;
        try {
            // A null user info gives a generic error response carrying the same message as a JSON
            // failure.
            if (gameUserInfo == null) {
                HLog.err(TAG, "getUserInfoResponse: occurs exception userInfo is null ");
                return new Response(Response.CODE_GENERIC_ERROR, "json exception!");
            }
            JSONObject data = new JSONObject();
            data.put(KEY_AUTH_CODE, authCode);
            data.put(KEY_OPEN_ID, gameUserInfo.openId);
            data.put(KEY_UNION_ID, gameUserInfo.unionId);
            String nickname = gameUserInfo.nickname;
            String avatarUrl = gameUserInfo.avatarUrl;
            // TextUtils.isEmpty treats null and "" alike, so both nickname keys are always present
            // as strings. The avatar keys below are handled the same way.
            if (TextUtils.isEmpty(nickname)) {
                data.put(KEY_NICKNAME, "");
                data.put(KEY_NICK_NAME, "");
            } else {
                data.put(KEY_NICKNAME, nickname);
                data.put(KEY_NICK_NAME, nickname);
            }
            if (TextUtils.isEmpty(avatarUrl)) {
                data.put(KEY_AVATAR_URL, "");
                data.put(KEY_AVATAR, "");
            } else {
                data.put(KEY_AVATAR_URL, avatarUrl);
                data.put(KEY_AVATAR, avatarUrl);
            }
            // uid mirrors unionId. The fields after it are fixed placeholders, except the token,
            // the current time and code -1.
            data.put(KEY_UID, gameUserInfo.unionId);
            data.put(KEY_ACTUAL_AVATAR, "");
            data.put(KEY_ACTUAL_NICK_NAME, "");
            data.put(KEY_SEX, "");
            data.put(KEY_AGE, "");
            data.put(KEY_BIRTHDAY, "");
            data.put(KEY_TOKEN, token);
            data.put(KEY_LOCATION, "");
            data.put(KEY_CONSTELLATION, "");
            data.put(KEY_SIGN, "");
            data.put(KEY_PHONE_NUM, "");
            data.put(KEY_IS_TOURIST, "");
            data.put(KEY_CONFIRM_TRANSFORM, "");
            data.put(KEY_TIME, System.currentTimeMillis());
            data.put(KEY_CODE, -1);
            AppItem appItem = GameRuntime.getInstance().getAppItem();
            boolean withoutDataWrapper = false;
            // Older games expect the user info without the "data" wrapper
            if (appItem != null && appItem.getMinAllianceVersion() < 1300) {
                withoutDataWrapper = true;
            }
            if (withoutDataWrapper) {
                response = new Response(data);
            } else {
                JSONObject wrappedData = new JSONObject();
                wrappedData.put(KEY_DATA, data);
                response = new Response(wrappedData);
            }
            return response;
        } catch (JSONException e) {
            HLog.err(TAG, LogHelper.buildMessage("getUserInfoResponse: occurs exception ").append(e.getMessage()).toString());
            return new Response(Response.CODE_GENERIC_ERROR, "json exception!");
        }
    }

    private void respondWithError(Request request, int errorCode, String errorMsg){
        // The error is delivered before the queue advances, so the caller gets its answer before
        // the next request starts.
        LogHelper.callbackError(errorCode, errorMsg, request.getCallback());
        onRequestFinished(request);
    }

    private void respondWithUserInfo(Request request, GameUserInfo gameUserInfo, String authCode, String token){
        Response response = buildUserInfoResponse(gameUserInfo, authCode, token);
        // Sends either the user info or the error response built above, then lets the next queued
        // request run.
        request.getCallback().callback(response);
        onRequestFinished(request);
    }

    // Used when a no-profile attempt failed and the same request is retried with the profile.
    private void authorizeWithProfile(Request request, boolean needAuthCode){
        authorize(request, needAuthCode, true);
    }

    private void authorizeWithFlags(Request request, boolean needAuthCode, boolean needProfile){
        authorize(request, needAuthCode, needProfile);
    }

    // Runs on the IO executor from login and getUserInfo. It answers the request exactly once
    // through respondWithUserInfo or respondWithError, unless it retries with other flags or hands
    // the decision to the retry dialog.
    private void authorize(Request request, boolean needAuthCode, boolean needProfile) {
        HLog.info(TAG, "authorize: needAuthCode="+needAuthCode+", needProfile="+needProfile);
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            HLog.err(TAG, "authorize: appItem is null");
            // Error code 200 is used for both a missing app item and a missing user info.
            respondWithError(request, 200, "appItem is null");
            return;
        }
        String openAppId = appItem.getOpenAppId();
        String grantedPkgName = appItem.getPackageName();
        // Read before the auth call so the failure listener can choose between the retry dialog
        // and a silent downgrade when the user denies access.
        int accountAuthControl = appItem.getAccountAuthControl();
        GameAuthUtil.authorize(activity, openAppId, grantedPkgName, needAuthCode, needProfile, new GameAuthUtil.OnGameAuthListener() {
            @Override
            public void onGameAuthSuccess(GameUserInfo gameUserInfo, String authCode, String token) {
                HLog.info(TAG, "authorize.onGameAuthSuccess: enter");
                if (gameUserInfo != null) {
                    HLog.info(TAG, "authorize.onGameAuthSuccess: gameUserInfo != null");
                    respondWithUserInfo(request, gameUserInfo, authCode, token);
                } else {
                    // With the profile already requested there is nothing left to try, so the
                    // request fails. A no-profile attempt that returned no user info is retried
                    // with the profile.
                    if (needProfile) {
                        respondWithError(request, 200, "no user info");
                    } else {
                        authorizeWithFlags(request, needAuthCode, true);
                    }
                }
            }

            @Override
            public void onGameAuthFailure(int errCode, String errMsg) {
                HLog.err(TAG, "authorize.onGameAuthFailure enter errorCode：" + errCode);
                // 201 is the user-denied code. When accountAuthControl is 0 the user must choose
                // retry or skip; otherwise a toast explains the denial and authorization repeats
                // without the profile.
                if (errCode == 201) {
                    HLog.info(TAG, LogHelper.buildMessage("authorize.onGameAuthFailure user denied accountAuthControl:").append(accountAuthControl).toString());
                    if (accountAuthControl == 0) {
                        showRetryDialogOnUi(request, activity);
                    } else {
                        QuickGameToastUtils.showShortToast(R.string.avatar_nickname_permission_denied);
                        authorizeWithFlags(request, needAuthCode, false);
                    }
                } else if (errCode == 208) {
                    showRetryDialogOnUi(request, activity);
                } else {
                    // Example: login without the profile fails with code 500, so it retries with
                    // the profile. If that attempt fails with 500 too, the caller receives 500 and
                    // the original message.
                    if (needProfile) {
                        respondWithError(request, errCode, errMsg);
                    } else {
                        authorizeWithProfile(request, needAuthCode);
                    }
                }
            }
        });
    }

    private void showRetryDialogOnUi(final Request request, final Activity activity) {
        // The dialog must be created on the UI thread, and the auth listener may run elsewhere, so
        // the work is posted to the UI executor.
        Executors.ui().execute(() -> showRetryDialog(request, activity));
    }


    private void showRetryDialog(final Request request, Activity activity) {
        // A dialog left over from an earlier failure is dismissed so only one retry dialog is
        // visible.
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
            retryDialog = null;
        }
        retryDialog = new CustomAlertDialog(activity);
        retryDialog.setMessage(R.string.account_authorization_retry_desc);
        // The negative button is labelled retry and runs the action again; the positive button is
        // labelled skip and denies.
        retryDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                R.string.account_authorization_retry,
                (dialogInterface, which) -> handleUserRetry(request));
        retryDialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                R.string.account_authorization_skip_v2,
                (dialogInterface, which) -> handleUserDeny(request));
        // Non-cancelable, so the request stays open until the user presses one of the two buttons.
        retryDialog.setCancelable(false);
        retryDialog.showDialogByActivity(activity);
    }

    private void handleUserDeny(Request request) {
        HLog.info(TAG, "handleUserDeny: enter");
        // Skipping reports the same 201 code as a denial from the auth service.
        respondWithError(request, 201, "user denied");
    }

    // Runs the request's action again directly, without enqueueing, because the request already
    // holds the head of the queue.
    private void handleUserRetry(Request request) {
        HLog.info(TAG, "handleUserRetry: enter");
        if (ACTION_GET_USER_INFO.equals(request.getAction())) {
            getUserInfo(request);
        } else {
            login(request);
        }
    }
    private void onRequestFinished(Request finishedRequest) {
        Request nextRequest = null;
        synchronized (pendingRequests) {
            // The finished request is removed by identity, and the new head is read under the
            // lock. The head is started after the lock is released, so the lock is never held
            // while login or getUserInfo dispatches work.
            pendingRequests.remove(finishedRequest);
            if (!pendingRequests.isEmpty()) {
                nextRequest = pendingRequests.get(0);
            }
        }
        if (nextRequest != null) {
            String action = nextRequest.getAction();
            if (ACTION_LOGIN.equals(action)) {
                // The next request is started on the thread that finished the previous one. login
                // and getUserInfo move the actual authorization onto the IO executor themselves.
                login(nextRequest);
            } else if (ACTION_GET_USER_INFO.equals(action)) {
                getUserInfo(nextRequest);
            } else {
                HLog.err(TAG, "onRequestFinished: unknown action");
            }
        }
    }
}
