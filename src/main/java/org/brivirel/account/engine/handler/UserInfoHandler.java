/*
 * A login-chain step that fetches the account profile from the cloud account service. It copies
 * nickname, avatar URL and age-group flag into the chain's shared userInfo and saves it through
 * EngineAccountStorage. doHandle checks the network first; only a missing network ends the chain
 * with a failure. A missing CloudAccount, a fetch error and a result with no profile all call
 * proceedNext, so the chain continues without the profile.
 */
package org.brivirel.account.engine.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.cloudservice.common.handler.CloudRequestHandler;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.honorid.core.data.UserInfo;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

import org.brivirel.account.common.handler.AbstractHandler;
import org.brivirel.account.engine.EngineAccountStorage;
import org.brivirel.log.HLog;

public class UserInfoHandler extends AbstractHandler {
    private static final String TAG = "UserInfoHandler";

    private void handleUserInfoResult(Bundle result) {
        HLog.info(TAG, "handleUserInfoResult: enter");

        // The profile comes in the result Bundle under the key "userInfo".
        UserInfo authUserInfo = result.getParcelable("userInfo");
        if (authUserInfo != null) {
            copyUserInfoFields(authUserInfo);
            EngineAccountStorage.getInstance().saveUserInfo(userInfo);
        } else {
            HLog.err(TAG, "handleUserInfoResult: authUserInfo is null");
        }

        // Runs whether or not a profile arrived, so a missing profile never stops the chain.
        proceedNext();
    }

    private void refreshUserInfo() {
        HLog.info(TAG, "refreshUserInfo: enter");
        CloudAccount cloudAccount = chain.getCloudAccount();
        if (cloudAccount == null) {
            HLog.err(TAG, "refreshUserInfo: cloudAccount is null");
            proceedNext();
            return;
        }

        // The request is asynchronous; the chain continues only from onError or onFinish.
        cloudAccount.getUserInfo(context, "1000", new CloudRequestHandler() {
            @Override
            public void onError(ErrorStatus errorStatus) {
                HLog.info(TAG, "refreshUserInfo.onError: errorStatus=" + errorStatus);
                proceedNext();
            }

            @Override
            public void onFinish(Bundle result) {
                handleUserInfoResult(result);
            }
        });
    }

    private void copyUserInfoFields(UserInfo authUserInfo) {
        String nickname = authUserInfo.getNickName();
        // An empty nickname falls back to the login user name.
        nickname = TextUtils.isEmpty(nickname) ? authUserInfo.getLoginUserName() : nickname;
        userInfo.nickname = nickname;
        userInfo.avatarUrl = authUserInfo.getHeadPictureUrl();
        userInfo.agegroupflag = authUserInfo.getAgegroupflag();
    }

    @Override
    public void doHandle() {
        HLog.info(TAG, "doHandle: enter");
        if (!NetworkUtils.isNetworkAvailable()) {
            HLog.err(TAG, "doHandle: unavailable network");
            // Reports code 3 and returns without proceedNext, which ends the chain here.
            listener.onLoginFailure(3, "unavailable network");
            return;
        }

        refreshUserInfo();
    }
}
