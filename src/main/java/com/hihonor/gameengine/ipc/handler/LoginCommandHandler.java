/*
 * Answers a login request that arrives over a Messenger channel by querying Honor accounts through
 * CloudAccountManager and replying to the caller. handle() checks its arguments, then
 * loginHonorAccount() builds the request Bundle and registers a LoginHandler. onLogin leads to a
 * MSG_LOGIN_SUCCESS reply, while onLogout and onError lead to MSG_LOGIN_FAILURE carrying an error
 * code in arg1, which is -1 when none is known. The callbacks go through the static dispatch
 * methods to the schedule methods, which post the Messenger.send onto the io executor, so the
 * callback thread does not perform the send.
 */
package com.hihonor.gameengine.ipc.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

import org.brivirel.log.HLog;

/**
 * 通道登录命令处理器
 *
 */
public class LoginCommandHandler implements CommandHandler {
    /**
     * Values of Message.what in the reply, from which the receiving side tells success from
     * failure.
     */
    public static final int MSG_LOGIN_SUCCESS = 1;
    public static final int MSG_LOGIN_FAILURE = 2;
    private static final String LOG_TAG = "LoginCommandHandler";
    @Override
    public void handle(Context context, Messenger reply) {
        // Both checks return without replying, so the requester receives no message at all in
        // these cases.
        if (context == null) {
            HLog.err(LOG_TAG, "handle: context is null");
            return;
        }

        if (reply == null) {
            HLog.err(LOG_TAG, "handle: messenger is null");
            return;
        }

        // 登录荣耀帐号
        loginHonorAccount(context, reply);
    }

    private void sendFailureNow(Messenger reply, int errorCode) {
        sendFailureResultOnBackground(reply, errorCode);
    }

    private void sendSuccessNow(Messenger reply) {
        sendSuccessResultOnBackground(reply);
    }

    private void loginHonorAccount(Context context, Messenger reply) {

        String pkgName = context.getPackageName();
        // Channel and client type are read from EnvironmentUtil on each request rather than
        // cached.
        int loginChannel = EnvironmentUtil.getAccountLoginChannel();
        int reqClientType = EnvironmentUtil.getAccountReqClientType();
        Bundle bundle = new Bundle();
        bundle.putInt("loginChannel", loginChannel);
        bundle.putInt("reqClientType", reqClientType);
        bundle.putBoolean("AIDL", false);
        bundle.putBoolean("needAuth", true);

        // The callbacks may run after handle() returns; the anonymous handler keeps reply so it
        // can answer later, and onFinish only logs, so it sends nothing.
        CloudAccountManager.getAccountsByType(context, pkgName, bundle, new LoginHandler() {
            @Override
            public void onFinish(CloudAccount[] cloudAccounts) {
                HLog.info(LOG_TAG, "loginHonorAccount::onFinish: enter");
            }

            @Override
            public void onLogin(CloudAccount[] accounts, int i) {
                HLog.info(LOG_TAG, "loginHonorAccount::onLogin: i=" + i);
                // Any onLogin call counts as success; the accounts are not inspected and the int
                // argument is only logged.
                dispatchLoginSuccess(LoginCommandHandler.this, reply);
            }

            @Override
            public void onLogout(CloudAccount[] accounts, int i) {
                HLog.info(LOG_TAG, "loginHonorAccount::onLogout: i=" + i);
                // A logout is answered as a failure with code -1, because no ErrorStatus is passed
                // on.
                dispatchLoginFailure(LoginCommandHandler.this, reply, null);
            }

            @Override
            public void onError(ErrorStatus errorStatus) {
                HLog.err(LOG_TAG, "loginHonorAccount::onError: enter");
                dispatchLoginFailure(LoginCommandHandler.this, reply, errorStatus);
            }
        });
    }

    public static void dispatchLoginSuccess(LoginCommandHandler handler, Messenger reply) {
        handler.scheduleSuccessResult(reply);
    }

    public static void dispatchLoginFailure(LoginCommandHandler handler, Messenger reply,
            ErrorStatus errorStatus) {
        handler.scheduleFailureResult(reply, errorStatus);
    }

    private void scheduleFailureResult(Messenger reply, ErrorStatus errorStatus) {
        HLog.info(LOG_TAG, "sendLoginFailureResult: enter");
        // An ErrorStatus with code N gives arg1 = N, a null one gives -1, and arg2 is always 0.
        int errorCode = errorStatus != null ? errorStatus.getErrorCode() : -1;
        Executors.io().execute(() -> sendFailureResultOnBackground(reply, errorCode));
    }

    private void sendFailureResultOnBackground(Messenger reply, int errorCode) {
        HLog.info(LOG_TAG, "sendLoginFailureResultOnBackground: errorCode=" + errorCode);
        try {
            // A RemoteException, for example when the requesting process is gone, is only logged,
            // and there is no retry.
            reply.send(Message.obtain(null, MSG_LOGIN_FAILURE, errorCode, 0));
        } catch (RemoteException e) {
            HLog.err(LOG_TAG, "sendLoginFailureResultOnBackground: occurs exception "
                    + e.getMessage());
        }
    }

    private void scheduleSuccessResult(Messenger reply) {
        HLog.info(LOG_TAG, "sendLoginSuccessResult: enter");
        // Like the failure path, the send runs on the io executor instead of the callback thread.
        Executors.io().execute(() -> sendSuccessResultOnBackground(reply));
    }

    private void sendSuccessResultOnBackground(Messenger reply) {
        HLog.info(LOG_TAG, "sendLoginSuccessResultOnBackground: enter");
        try {
            reply.send(Message.obtain(null, MSG_LOGIN_SUCCESS));
        } catch (RemoteException e) {
            HLog.err(LOG_TAG, "sendLoginSuccessResultOnBackground: occurs exception "
                    + e.getMessage());
        }
    }
}
