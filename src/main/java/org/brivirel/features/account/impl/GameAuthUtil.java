/*
 * Runs the game account authorization flow and reports its outcome through OnGameAuthListener.
 * authorize checks its arguments, then an AuthFlow asks the cloud account for a server auth code
 * and fetches the player's profile over the network on an I/O thread. When an auth code is wanted,
 * the flow authorizes a second time and returns the fetched profile with the new code. Otherwise
 * it takes the nickname and avatar from the engine account and asks for consent in a dialog,
 * unless the player already agreed. The Activity is held weakly and read again before each step
 * that needs it, so a destroyed screen ends the flow with failure code 200.
 */
package org.brivirel.features.account.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.AuthorizationUserInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.quickgame.R;

import java.lang.ref.WeakReference;

import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.common.util.AuthorizationUtil;
import org.brivirel.account.engine.EngineAccountManager;
import org.brivirel.account.game.GameAccountStorage;
import org.brivirel.account.game.GameUserInfo;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 游戏授权工具类，处理游戏授权相关的业务逻辑
public class GameAuthUtil {
    /**
     * Log tag shared by every log line in this file, including those written by AuthFlow.
     */
    private static final String TAG = "GameAuthImpl";

    // 游戏授权主入口
    public static void authorize(
            Activity activity,
            String appId,
            String pkgName,
            boolean isAuthorizeCode,
            boolean isSupportProfile,
            OnGameAuthListener listener) {
        HLog.info(TAG, "authorize: enter");
        // A null listener turns the call into a silent no-op, since there is nowhere to report;
        // every other bad argument is reported as failure code 200.
        if (listener == null) {
            HLog.err(TAG, "authorize: listener is null");
            return;
        }
        if (activity == null) {
            HLog.err(TAG, "authorize: activity is null");
            listener.onGameAuthFailure(200, "activity is null");
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "authorize: appId is empty");
            listener.onGameAuthFailure(200, "appId is empty");
            return;
        }
        if (TextUtils.isEmpty(pkgName)) {
            HLog.err(TAG, "authorize: pkgName is empty");
            listener.onGameAuthFailure(200, "pkgName is empty");
            return;
        }

        // The flow object is not stored here; the pending callbacks it registers are what keep it
        // reachable while authorization runs.
        AuthFlow flow =
                new AuthFlow(activity, appId, pkgName, isAuthorizeCode, isSupportProfile, listener);
        flow.authorizeForGame();
        HLog.info(TAG, "authorize: end");
    }

    // 游戏授权监听器接口
    public interface OnGameAuthListener {
        /**
         * The auth code is null on the path that did not ask for one, and the access token is
         * empty on that same path; on the auth-code path both come from the second authorization
         * round.
         */
        void onGameAuthSuccess(GameUserInfo gameUserInfo, String gameServerAuthCode,
                               String gameAccessToken);

        /**
         * Codes used in this file: 200 for general failures, 201 and 203 mapped from authorization
         * errors 2 and 3, and 208 when the player declines the dialog.
         */
        void onGameAuthFailure(int errorCode, String errorMessage);
    }

    // 游戏授权流程处理类，封装完整的授权流程逻辑
    public static final class AuthFlow {
        /**
         * Weak, so a pending network or login callback does not keep a finished Activity alive;
         * every read is checked for null and ends the flow with 200.
         */
        private final WeakReference<Activity> activityRef;
        private final String appId;
        private final String pkgName;
        /**
         * Chooses the branch: true runs a second authorization for the code and keeps the
         * account's access token, false uses the engine profile and the consent dialog.
         */
        private final boolean needAuthCode;
        /**
         * Has effect only together with needAuthCode, as combined in isProfileAuthRequested.
         */
        private final boolean needProfile;
        private final OnGameAuthListener listener;

        // 构造函数，初始化授权流程参数
        private AuthFlow(
                Activity activity,
                String appId,
                String pkgName,
                boolean needAuthCode,
                boolean needProfile,
                OnGameAuthListener listener) {
            this.activityRef = new WeakReference<>(activity);
            this.appId = appId;
            this.pkgName = pkgName;
            this.needAuthCode = needAuthCode;
            this.needProfile = needProfile;
            this.listener = listener;
        }

        // 游戏授权入口: 直接使用authorize请求授权信息
        private void authorizeForGame() {
            // A null preloaded profile marks the first round, whose success leads to the network
            // profile request.
            authorizeWithInfo(null);
        }

        // 授权流程1: 请求认证码并获取用户基础信息
        private void authorizeWithInfo(GameUserInfo preloadedUserInfo) {
            Activity activity = activityRef.get();
            if (activity == null) {
                HLog.err(TAG, "authorize: activity is null");
                listener.onGameAuthFailure(200, "activity is null");
                return;
            }
            // The same method serves both rounds: handleAuthSuccess receives preloadedUserInfo
            // through this closure and, when it is non-null, finishes instead of fetching the
            // profile again.
            AuthorizationUtil.authorizeForGame(
                    activity,
                    appId,
                    isProfileAuthRequested(),
                    new AuthorizationUtil.OnAuthListener() {
                        @Override
                        public void onAuthFailure(int errorCode, String errorMsg) {
                            handleAuthFailure(errorCode, errorMsg);
                        }

                        @Override
                        public void onAuthSuccess(CloudAccount account) {
                            handleAuthSuccess(account, preloadedUserInfo);
                        }
                    });
        }

        // 授权流程2: 从Engine获取用户基础信息
        private void authorizeFromEngine(GameUserInfo gameUserInfo, String gameAccessToken) {
            HLog.info(TAG, "authorizeFromEngine: enter");
            // A signed-in engine account is reused directly; the engine login is started only when
            // it has no user info.
            UserInfo oldUserInfo = EngineAccountManager.getInstance().getUserInfo();
            if (oldUserInfo != null) {
                HLog.info(TAG, "authorizeFromEngine: userInfo isn't null");
                // Engine values overwrite the nickname and avatar that came from the network
                // response; ids and country are kept.
                applyUserInfo(gameUserInfo, oldUserInfo.nickname, oldUserInfo.avatarUrl);
                checkAuthorizedAndShow(gameUserInfo, gameAccessToken);
                return;
            }

            Activity activity = activityRef.get();
            if (activity == null) {
                HLog.err(TAG, "authorizeFromEngine: activity is null");
                listener.onGameAuthFailure(200, "activity is null");
                return;
            }

            EngineAccountManager.getInstance()
                    .authorize(
                            activity,
                            false,
                            new OnLoginListener() {
                                @Override
                                public void onLoginFailure(int errorCode, String errorMsg) {
                                    HLog.info(TAG, "authorizeFromEngine.onLoginFailure: " + errorMsg);
                                    // Any engine login error is reported as 200; the engine's own
                                    // code is dropped and only its message is passed on.
                                    listener.onGameAuthFailure(
                                            200, errorMsg);
                                }

                                @Override
                                public void onLoginSuccess(UserInfo userInfo) {
                                    HLog.info(TAG, "authorizeFromEngine.onLoginSuccess: enter");
                                    applyUserInfo(gameUserInfo, userInfo.nickname, userInfo.avatarUrl);
                                    checkAuthorizedAndShow(gameUserInfo, gameAccessToken);
                                }
                            });
        }

        // 授权流程3: 检查本地授权状态，未授权则显示对话框，已授权则直接通知授权成功
        private void checkAuthorizedAndShow(GameUserInfo gameUserInfo, String gameAccessToken) {
            HLog.info(TAG, "doAuthorizeFromEngine: enter");
            // The stored consent flag is keyed by uid, so once a user agrees, later authorizations
            // for the same uid skip the dialog.
            if (GameAccountStorage.getInstance().loadUserAuthNickNameAvatar(gameUserInfo.uid)) {
                HLog.info(TAG, "doAuthorizeFromEngine: is authorized");
                notifySuccess(gameUserInfo, gameAccessToken);
                return;
            }

            Activity activity = activityRef.get();
            if (activity == null) {
                HLog.err(TAG, "doAuthorizeFromEngine: activity is null");
                listener.onGameAuthFailure(200, "activity is null");
                return;
            }
            // The dialog is posted to the UI executor because this method runs inside login
            // callbacks whose thread is not fixed here.
            Executors.ui().execute(() -> showAuthorizationDialog(activity, gameUserInfo, gameAccessToken));
        }

        // 显示游戏昵称头像授权对话框
        private void showAuthorizationDialog(Activity activity, GameUserInfo gameUserInfo, String gameAccessToken) {
            HLog.info(TAG, "showNicknameAvatarAuthorizationDialog: enter");
            CustomAlertDialog dialog = new CustomAlertDialog(
                    activity,
                    CustomAlertDialog.ButtonType.EMPHASIZE_BUTTON,
                    CustomAlertDialog.MessageType.ALIGNMENT_START,
                    CustomAlertDialog.MessageFontSize.MSG_FONT_SIZE_SMALL);
            dialog.setTitle(R.string.nickname_avatar_authorization_dialog_title);
            dialog.setCustomView(R.layout.dialog_nickname_avatar_authorization);
            TextView htvNickname = dialog.findViewById(R.id.htv_nickname);
            htvNickname.setText(gameUserInfo.nickname);
            // 应用深色/浅色模式颜色
            Context context = org.brivirel.runtime.Runtime.getInstance().getContext();
            htvNickname.setTextColor(context.getColor(R.color.magic_color_text_primary));
            TextView htvIntroduction = dialog.findViewById(R.id.htv_introduction);
            htvIntroduction.setTextColor(context.getColor(R.color.magic_color_text_secondary));
            TextView htvDescription = dialog.findViewById(R.id.htv_description);
            htvDescription.setTextColor(context.getColor(R.color.magic_color_text_tertiary));
            dialog.hideContentPanel();
            dialog.setOnDarkModeChangedListener(() -> refreshTextColors(activity, dialog));
            // Back press and outside taps do not close the dialog, so the flow does not end
            // silently; the two buttons are the intended exits.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // 监听对话框显示事件（首次显示和 onResume 后显示）
            dialog.setOnShowListener(this::onDialogShown);
            dialog.setOnResumeListener(() -> AuthFlow.this.onDialogExposure());
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    R.string.nickname_avatar_authorization_dialog_agree,
                    (di, which) -> onAgreeAuthorization(gameUserInfo, gameAccessToken));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    R.string.nickname_avatar_authorization_dialog_cancel,
                    (di, which) -> onCancelAuthorization());
            dialog.showDialogByActivity(activity);
            // The avatar is loaded after the dialog is shown, into its hiv_avatar view, from the
            // URL that applyUserInfo set.
            loadAvatar(dialog, gameUserInfo.avatarUrl);
        }

        // 刷新文字颜色，用于深色/浅色模式切换时更新UI
        private void refreshTextColors(Activity activity, CustomAlertDialog dialog) {
            // Looks up the three text views again on each call, so it depends on the custom view
            // set in showAuthorizationDialog.
            Context context = org.brivirel.runtime.Runtime.getInstance().getContext();
            TextView htvNickname = dialog.findViewById(R.id.htv_nickname);
            htvNickname.setTextColor(context.getColor(R.color.magic_color_text_primary));
            TextView htvIntroduction = dialog.findViewById(R.id.htv_introduction);
            htvIntroduction.setTextColor(context.getColor(R.color.magic_color_text_secondary));
            TextView htvDescription = dialog.findViewById(R.id.htv_description);
            htvDescription.setTextColor(context.getColor(R.color.magic_color_text_tertiary));
        }

        // 对话框显示回调，触发埋点事件
        private void onDialogShown(DialogInterface dialog) {
            // Show and resume events both go through onDialogExposure, so they are counted the
            // same way.
            onDialogExposure();
        }

        // 对话框曝光事件上报，用于埋点统计对话框显示（包括 onResume 后显示）
        private void onDialogExposure() {
            HLog.info(TAG, "onNicknameAvatarAuthorizationDialogExposure: enter");
            AppStatisticsManager.getDefault().recordNicknameAvatarAuthorizationDialogExposureEvent();
        }

        // 加载用户头像
        private void loadAvatar(CustomAlertDialog dialog, String avatarUrl) {
            ImageView ivAvatar = dialog.findViewById(R.id.hiv_avatar);
            ImageUtil.loadRoundImageForNet(dialog.getContext(), avatarUrl, 32, ivAvatar, 0, 0);
        }

        // 授权流程4: 用户点击同意后保存授权状态并通知成功
        private void onAgreeAuthorization(GameUserInfo gameUserInfo, String gameAccessToken) {
            HLog.info(TAG, "onClickNicknameAvatarAuthorizationAgreeButton: enter");
            // The flag is saved before the listener is notified, so the next
            // checkAuthorizedAndShow for this uid takes the already-authorized path even if the
            // listener throws.
            GameAccountStorage.getInstance().saveUserAuthNickNameAvatar(gameUserInfo.uid, true);
            notifySuccess(gameUserInfo, gameAccessToken);
            AppStatisticsManager.getDefault().recordNicknameAvatarAuthorizationDialogClickAgreeEvent();
        }

        // 用户点击取消，通知授权失败
        private void onCancelAuthorization() {
            HLog.info(TAG, "onClickNicknameAvatarAuthorizationCancelButton: enter");
            // The refusal is not stored, so the dialog appears again on the next authorization for
            // this user.
            listener.onGameAuthFailure(208, "user denied");
            AppStatisticsManager.getDefault().recordNicknameAvatarAuthorizationDialogClickCancelEvent();
        }

        // 需要授权码时再次请求授权，否则直接回调成功
        private void notifySuccess(GameUserInfo gameUserInfo, String gameAccessToken) {
            // With needAuthCode true, another authorization round fetches a code for this profile.
            // With false, the listener gets a null auth code and the token passed in, which
            // handleAuthSuccess left empty.
            if (needAuthCode) {
                authorizeWithInfo(gameUserInfo);
            } else {
                listener.onGameAuthSuccess(gameUserInfo, null, gameAccessToken);
            }
        }

        // 应用从Engine获取的用户信息
        private void applyUserInfo(GameUserInfo gameUserInfo, String nickname, String avatarUrl) {
            // Does nothing for a null profile.
            if (gameUserInfo != null) {
                gameUserInfo.nickname = nickname;
                gameUserInfo.avatarUrl = avatarUrl;
            }
        }

        // 处理授权失败，将错误码映射并通知监听器
        private void handleAuthFailure(int errorCode, String errorMsg) {
            HLog.err(TAG, "handleAuthFailure: errorCode=" + errorCode + ", errorMsg=" + errorMsg);
            // Example: authorization error 2 reaches the listener as 201 and error 3 as 203; any
            // other value, such as 5, becomes 200. The message is passed through unchanged in
            // every case.
            if (errorCode == 2) {
                listener.onGameAuthFailure(201, errorMsg);
                return;
            }
            if (errorCode == 3) {
                listener.onGameAuthFailure(203, errorMsg);
                return;
            }
            listener.onGameAuthFailure(200, errorMsg);
        }

        // 处理授权成功：解析账号信息并决定是否需要获取完整用户信息
        private void handleAuthSuccess(
                CloudAccount account, GameUserInfo preloadedUserInfo) {
            HLog.info(TAG, "handleAuthSuccess: enter");
            if (account == null) {
                HLog.err(TAG, "handleAuthSuccess: account is null");
                listener.onGameAuthFailure(200, "account is null");
                return;
            }
            String authorizationCode = account.getServerAuthCode();
            // Without needAuthCode the token is left empty, so on that path the listener receives
            // an empty token rather than the account's.
            String accessToken = needAuthCode ? account.getAccessToken() : "";
            // A code is required in both rounds, even though the round without needAuthCode
            // reports null in its place at the end.
            if (TextUtils.isEmpty(authorizationCode)) {
                HLog.err(TAG, "handleLoginAuthSuccess: auth code is empty");
                listener.onGameAuthFailure(200, "auth code is empty");
                return;
            }
            // 已有用户信息时直接回调成功
            if (preloadedUserInfo != null) {
                listener.onGameAuthSuccess(preloadedUserInfo, authorizationCode, accessToken);
                return;
            }

            // First round: the account's user id becomes the uid in the built profile and later
            // serves as the key for the consent flag.
            requestAuthorizationInfo(account.getUserId(), authorizationCode, accessToken);
        }

        // 触发后台线程请求完整授权信息
        private void requestAuthorizationInfo(
                String uid, String authorizationCode, String gameAccessToken) {
            HLog.info(TAG, "requestAuthorizationInfo: enter");
            // The HTTP request is moved off the calling thread onto the I/O executor.
            Executors.io()
                    .execute(
                            () -> requestAuthorizationInfoOnBackground(uid, authorizationCode, gameAccessToken));
        }

        // 后台线程请求完整授权信息，通过网络获取用户昵称头像等
        private void requestAuthorizationInfoOnBackground(
                String uid, String authorizationCode, String gameAccessToken) {
            HLog.info(TAG, "requestAuthorizationInfoOnBackground: enter");
            // The boolean tells whether the request was started; false is reported as failure 200
            // right here, on the I/O thread.
            boolean requested =
                    AccountHttpManager.requestUserInfoForGame(
                            authorizationCode,
                            isProfileAuthRequested(),
                            appId,
                            pkgName,
                            new Callback<HttpResponse<AuthorizationUserInfo>>() {
                                @Override
                                public void onFailure(
                                        @NonNull Call<HttpResponse<AuthorizationUserInfo>> call,
                                        @NonNull Throwable t) {
                                    // The throwable's string form is appended to the message, and
                                    // the reported code is always 200.
                                    String errorMsg = "request user token fail: " + t;
                                    HLog.info(TAG, "requestAuthorizationInfoOnBackground.onFailure: " + errorMsg);
                                    listener.onGameAuthFailure(200, errorMsg);
                                }

                                @Override
                                public void onResponse(
                                        @NonNull Call<HttpResponse<AuthorizationUserInfo>> call,
                                        @NonNull Response<HttpResponse<AuthorizationUserInfo>> response) {
                                    // Only the body is passed on; Retrofit gives a null body for
                                    // an unsuccessful HTTP status, so such a response is handled
                                    // by the null check there.
                                    handleAuthorizationInfoResponse(uid, gameAccessToken, response.body());
                                }
                            });
            if (!requested) {
                String errorMsg = "request user token fail";
                HLog.info(TAG, "requestAuthorizationInfoOnBackground: " + errorMsg);
                listener.onGameAuthFailure(200, errorMsg);
            }
        }

        // 处理授权信息网络响应，根据是否需要授权码选择再次请求授权或从Engine获取信息
        private void handleAuthorizationInfoResponse(String uid, String gameAccessToken,
                                                     HttpResponse<AuthorizationUserInfo> response) {
            HLog.info(TAG, "handleAuthorizationInfoNetworkResponse: enter");
            if (response == null) {
                String errorMsg = "request user token fail: response is null";
                HLog.info(TAG, "handleAuthorizationInfoNetworkResponse: " + errorMsg);
                listener.onGameAuthFailure(200, errorMsg);
                return;
            }

            // Example: a body with message m and code c becomes "request user token fail: m(c)"
            // and is reported with failure code 200.
            if (!response.isSuccessful()) {
                String errorMsg =
                        "request user token fail: "
                                + response.getMessage()
                                + "("
                                + response.getCode()
                                + ")";
                HLog.info(TAG, "handleAuthorizationInfoNetworkResponse: " + errorMsg);
                listener.onGameAuthFailure(200, errorMsg);
                return;
            }

            AuthorizationUserInfo authorizationUserInfo = response.getData();
            if (authorizationUserInfo == null) {
                String errorMsg = "request user token fail: authorization info is null";
                HLog.info(TAG, "handleAuthorizationInfoNetworkResponse: " + errorMsg);
                listener.onGameAuthFailure(200, errorMsg);
                return;
            }

            // The profile is built before the branch so that both paths carry the same uid, ids
            // and country.
            GameUserInfo gameUserInfo = buildGameUserInfo(uid, authorizationUserInfo);
            // True starts the second authorization round with this profile. False keeps this
            // profile but swaps its nickname and avatar for the engine's, then goes through
            // consent.
            if (needAuthCode) {
                authorizeWithInfo(gameUserInfo);
            } else {
                // 否则从engine获取 nickname 和 avatarUrl
                this.authorizeFromEngine(gameUserInfo, gameAccessToken);
            }
        }

        // 判断是否需要请求用户资料权限
        private boolean isProfileAuthRequested() {
            // Example: needAuthCode true with needProfile true asks for profile scope; with
            // needAuthCode false it never does, whatever needProfile is.
            return needAuthCode && needProfile;
        }

        // 从网络响应构建 GameUserInfo 对象
        private GameUserInfo buildGameUserInfo(String uid, AuthorizationUserInfo authorizationUserInfo) {
            // Copies the uid and five response fields; the nickname and avatar may be overwritten
            // later by applyUserInfo.
            GameUserInfo gameUserInfo = new GameUserInfo();
            gameUserInfo.uid = uid;
            gameUserInfo.openId = authorizationUserInfo.openId;
            gameUserInfo.unionId = authorizationUserInfo.unionId;
            gameUserInfo.nickname = authorizationUserInfo.nickname;
            gameUserInfo.avatarUrl = authorizationUserInfo.avatarUrl;
            gameUserInfo.country = authorizationUserInfo.country;
            return gameUserInfo;
        }
    }
}
