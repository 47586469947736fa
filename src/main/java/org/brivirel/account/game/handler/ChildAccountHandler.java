/*
 * Decides whether the signed-in user is a child account and, for a child, requires a guardian
 * password check before calling proceedNext. doHandle asks QuickGame for locally stored user info
 * while a 100 ms main-thread timer switches to the cloud account lookup if no local answer has
 * come; either source feeds handleChildVerification. For an unverified child the handler registers
 * on EventBus, starts the password screen and waits for a ChildAccountMessage to pass or fail the
 * login.
 */
package org.brivirel.account.game.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.cloudservice.common.handler.CloudRequestHandler;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.utils.GsonUtils;
import com.hihonor.gameengine.sdk.QuickGame;
import com.hihonor.gameengine.sdk.SdkRequest;
import com.hihonor.gameengine.stopserve.ChildVerifyBean;
import com.hihonor.honorid.core.data.UserInfo;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.brivirel.account.common.handler.AbstractHandler;
import org.brivirel.account.game.GameAccountStorage;
import org.brivirel.account.game.event.ChildAccountMessage;
import org.brivirel.log.HLog;

public class ChildAccountHandler extends AbstractHandler {
    public static final String TAG = "ChildAccountHandler";
    public static final String MINOR_ACCOUNT_TYPE = "1";
    /**
     * Age group flag that marks a child; any other value, null included, is treated as non-child.
     */
    public static final String CHILDREN_ACCOUNT_TYPE = "2";
    public static final String GET_BASE_USERINFO = "1000";
    private final Activity activity;
    /**
     * True until the local callback arrives; fallbackToCloudFetch reads it to detect that the
     * local lookup is late.
     */
    private Boolean awaitingCallback = true;
    /**
     * Set once the timeout has started the cloud lookup, so a late local callback is then ignored.
     */
    private Boolean fallbackTriggered = false;

    public ChildAccountHandler(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public void doHandle() {
        HLog.info(TAG,
                "doHandle isAdult：" + userInfo.isAdult + " remainingPlaySeconds：" + userInfo.remainingPlaySeconds);
        // A minor with exactly 0 seconds left skips verification; PlayTimeHandler stores 0 when
        // the server reports no play time, and -1 for other non-positive amounts.
        if (!userInfo.isAdult && userInfo.remainingPlaySeconds == 0) {
            HLog.info(TAG, "doHandle remainingPlaySeconds is 0");
            proceedNext();
            return;
        }
        // Without a cloud account there is no user id or site id to look up.
        CloudAccount cloudAccount = chain.getCloudAccount();
        if (cloudAccount == null) {
            HLog.info(TAG, "doHandle is null");
            proceedNext();
            return;
        }
        fetchUserInfoFromLocal(cloudAccount);
    }

    
    /**
     * Refreshes storage after verification already used the local copy: the cloud info is saved
     * only when its update time differs, and errors are only logged, never calling proceedNext.
     */
    private void updateUserInfoIfChanged(CloudAccount account, String updateTime) {
        account.getUserInfo(activity, GET_BASE_USERINFO, new CloudRequestHandler() {
            public void onFinish(Bundle bundle) {
                if (!TextUtils.isEmpty(updateTime)) {
                    UserInfo cloudUserInfo = bundle.getParcelable("userInfo");
                    if (cloudUserInfo != null && !updateTime.equals(cloudUserInfo.getUpdateTime())) {
                        HLog.debug(TAG, "update userInfo");
                        saveUserInfo(account.getUserId(), cloudUserInfo);
                    }
                }
            }

            public void onError(ErrorStatus error) {
                HLog.err(TAG, "onError = " + error.getErrorReason());
            }
        });
    }

    /**
     * Every outcome ends in handleChildVerification or proceedNext, so the chain is never left
     * waiting on this lookup.
     */
    private void fetchUserInfoFromCloudAccount(CloudAccount account) {
        HLog.debug(TAG, "getUserInfoFromCloudAccount ");
        account.getUserInfo(activity, GET_BASE_USERINFO, new CloudRequestHandler() {
            @Override
            public void onFinish(Bundle bundle) {
                UserInfo cloudUserInfo;
                // The typed getParcelable overload exists from API 33; older releases need the
                // untyped one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    cloudUserInfo = bundle.getParcelable("userInfo", UserInfo.class);
                } else {
                    cloudUserInfo = bundle.getParcelable("userInfo");
                }
                if (cloudUserInfo != null) {
                    // Saved first so the next local lookup finds this info.
                    saveUserInfo(account.getUserId(), cloudUserInfo);
                    handleChildVerification(account.getSiteId(), cloudUserInfo);
                } else {
                    HLog.err(TAG, "userInfo null ");
                    proceedNext();
                }
            }

            @Override
            public void onError(ErrorStatus error) {
                HLog.err(TAG, "onError = " + error.getErrorReason());
                proceedNext();
            }
        });
    }

    /**
     * A non-zero code, empty JSON or JSON that does not parse each fall back to the cloud lookup.
     */
    private void fetchUserInfoFromLocal(CloudAccount account) {
        SdkRequest request = new SdkRequest("UserInfo");
        request.addParam("user_id", account.getUserId());
        request.addParam("action_type", "get");
        QuickGame.execute(activity, request, new QuickGame.Callback() {
            public void callback(int responseCode, String responseJson) {
                HLog.debug(TAG, "getUserInfoFromLocal callback  ");
                // Cleared before the check so a timer firing later does nothing; if the timer
                // already fired, the cloud path owns the result.
                awaitingCallback = false;
                if (fallbackTriggered) {
                    return;
                }
                if (responseCode == 0) {
                    if (!TextUtils.isEmpty(responseJson)) {
                        UserInfo info = GsonUtils.gsonToBean(responseJson, UserInfo.class);
                        if (info != null) {
                            // The local copy is used at once; the cloud fetch after it only
                            // refreshes storage.
                            handleChildVerification(account.getSiteId(), info);
                            updateUserInfoIfChanged(account, info.getUpdateTime());
                        } else {
                            fetchUserInfoFromCloudAccount(account);
                        }
                    } else {
                        fetchUserInfoFromCloudAccount(account);
                    }
                } else {
                    fetchUserInfoFromCloudAccount(account);
                }
            }
        });
        // Example: a callback at 40 ms leaves awaitingCallback false when this runs at 100 ms, so
        // nothing happens; a callback at 150 ms finds fallbackTriggered set and returns.
        new Handler(Looper.getMainLooper()).postDelayed(() -> fallbackToCloudFetch(account), 100);
    }

    // 处理儿童校验，不是儿童直接next
    private void handleChildVerification(int siteId, UserInfo usrInfo) {
        // For a child the guardian ids and site id are stored under the current uid before
        // deciding whether the prompt is needed.
        if (usrInfo != null && CHILDREN_ACCOUNT_TYPE.equals(usrInfo.getAgegroupflag())) {
            AppStatisticsManager.getDefault().recordUserInfoReportEvent(usrInfo.getAgegroupflag());
            HLog.info(TAG, "doHandle user is child");
            String guardianUserId = usrInfo.getGuardianUserId();
            String guardianAccount = usrInfo.getGuardianAccount();
            GameAccountStorage.getInstance()
                    .setMMkvChildVerifyBean(userInfo.uid, new ChildVerifyBean(guardianUserId, guardianAccount, siteId));
            // A guardian check already recorded as passed for this uid skips the prompt.
            if (GameAccountStorage.getInstance().getIsVerifyGuardianPwd(userInfo.uid)) {
                HLog.info(TAG, "doHandle isVerifyGuardianPwd is true");
                proceedNext();
                return;
            }
            AppStatisticsManager.getDefault().recordShowUardianVerifyDialogEvent();
            Intent pwdVerifyIntent = CloudAccountManager.getPwdVerifyIntent(activity);
            pwdVerifyIntent.putExtra("VERIFY_PASSWORD_TYPE", "granted");
            pwdVerifyIntent.putExtra("userId", guardianUserId);
            pwdVerifyIntent.putExtra("userName", guardianAccount);
            pwdVerifyIntent.putExtra("siteId", siteId);
            HLog.info(TAG, "doHandle show pwd dialog ");
            // Registered before starting the screen so a later ChildAccountMessage reaches
            // onChildAccountMessage, which unregisters again.
            EventBus.getDefault().register(this);
            try {
                activity.startActivityForResult(pwdVerifyIntent, 100003);
            } catch (ActivityNotFoundException e) {
                HLog.err(TAG, "doHandle ActivityNotFoundException", e);
                // With no password screen available the check counts as cancelled: the null
                // message fails the login with 3002.
                onChildAccountMessage(null);
            }
        } else {
            HLog.info(TAG, "doHandle user is not child");
            // A non-child drops any stored guardian data for this uid.
            GameAccountStorage.getInstance().deleteMMkvChildVerify(userInfo.uid);
            proceedNext();
        }
    }

    private void fallbackToCloudFetch(CloudAccount account) {
        if (awaitingCallback) {
            HLog.debug(TAG, "no callback getUserInfoFromCloudAccount");
            fallbackTriggered = true;
            fetchUserInfoFromCloudAccount(account);
        }
    }

    /**
     * Stored as JSON with the set action under the same user id that fetchUserInfoFromLocal reads
     * with get; no callback is passed.
     */
    private void saveUserInfo(String userId, UserInfo userInfo) {
        SdkRequest request = new SdkRequest("UserInfo");
        request.addParam("user_id", userId);
        request.addParam("user_info", GsonUtils.gsonString(userInfo));
        request.addParam("action_type", "set");
        QuickGame.execute(activity, request, null);
    }

    /**
     * RESULT_OK records the guardian check as passed and proceeds; any other result, or null,
     * records it as not passed and fails the login with 3002.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildAccountMessage(ChildAccountMessage message) {
        // Unregistering first keeps a second message from being handled for this check.
        EventBus.getDefault().unregister(this);
        if (message != null && message.result == Activity.RESULT_OK) {
            HLog.info(TAG, "successfully verified the guardian password");
            AppStatisticsManager.getDefault().recordUardianVerifyActionEvent("1");
            GameAccountStorage.getInstance().saveIsVerifyGuardianPwd(userInfo.uid, true);
            proceedNext();
        } else {
            HLog.info(TAG, "user cancels entering guardian password");
            AppStatisticsManager.getDefault().recordUardianVerifyActionEvent("2");
            GameAccountStorage.getInstance().saveIsVerifyGuardianPwd(userInfo.uid, false);
            listener.onLoginFailure(3002,
                    "user cancels entering guardian password");
        }
    }
}
