// Stand-in for the HONOR ID SDK's CloudAccount (the sign-in SDK is not served): the account that
// CloudAccountManager signs in on this device, with a one-time server auth code per sign-in.
package com.hihonor.cloudservice.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.cloudservice.common.handler.CloudRequestHandler;
import com.hihonor.honorid.core.data.UserInfo;

public class CloudAccount {
    private final String userId;
    private final String accessToken;
    private final String serverAuthCode;
    private final String deviceId;
    private final UserInfo userInfo;

    public CloudAccount(String userId, String accessToken, String serverAuthCode, String deviceId,
                        UserInfo userInfo) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.serverAuthCode = serverAuthCode;
        this.deviceId = deviceId;
        this.userInfo = userInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean getIsRealName() {
        return true;
    }

    public int getSiteId() {
        return 1;
    }

    /** Answers on the main looper with the account's profile under "userInfo". */
    public void getUserInfo(Context context, String queryRange, CloudRequestHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("userInfo", userInfo);
            handler.onFinish(bundle);
        });
    }
}
