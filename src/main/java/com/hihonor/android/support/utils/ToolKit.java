/*
 * Provides SHA-256 hex hashing of strings and a background access-token check. checkAccessToken
 * hands authVerification to the disk-IO executor. There it reads the SDK's user info, calls the
 * support server's verification endpoint synchronously, and calls refreshAccessToken when the
 * response code is 21707 or 21708. refreshAccessToken only forwards to the refresh-token callback
 * registered with SupportSDK, if one exists. Failures on every path are logged and swallowed.
 */
package com.hihonor.android.support.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.hihonor.android.support.SupportSDK;
import com.hihonor.android.support.global.CoreManager;
import com.hihonor.android.support.net.self.BaseResp;
import com.hihonor.android.support.net.self.SupportServerApiService;

import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Response;

public class ToolKit {
    private static final String TAG = "ToolKit";

    /**
     * DIGEST_ALGORITHM_SHA256
     */
    public static final String DIGEST_ALGORITHM_SHA256 = "SHA-256";

    /**
     * CHARSET_NAME
     */
    public static final String CHARSET_NAME = "utf-8";

    /**
     * getSha256Val
     * @param val any String
     * @return sha256 value
     */
    public static String getSha256Val(String val) {
        return getShaVal(val, DIGEST_ALGORITHM_SHA256);
    }


    /**
     * Hashes the UTF-8 bytes of val and writes each digest byte as two lowercase hex digits, so
     * SHA-256 gives 64 characters. Any exception, including one from a null val, yields an empty
     * string.
     */
    private static String getShaVal(String val, String shaName) {
        try {
            MessageDigest md = MessageDigest.getInstance(shaName);
            md.update(val.getBytes(CHARSET_NAME));
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            int bitToHex = 255;
            for (byte b : digest) {
                int i = b & bitToHex;
                String hex = Integer.toHexString(i);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "Sha256Val fail" + e);
            return "";
        }
    }

    private void authVerification() {
        // Without user info there is no token to verify, so the check ends quietly. An empty
        // server URL likewise skips the request.
        if (SupportSDK.getUserInfo() == null) {
            Log.i(TAG, "userinfo is nul");
            return;
        }
        String token = SupportSDK.getUserInfo().getAccessToken();
        String userId = SupportSDK.getUserInfo().getUserId();
        if (!TextUtils.isEmpty(CoreManager.supportServerUrl)) {
            SupportServerApiService.ISupportServerApiService apiService = SupportServerApiService.getApiService(CoreManager.supportServerUrl);
            if (apiService == null) {
                return;
            }
            Call<BaseResp<Object>> resp = apiService.authVerification(userId, token);
            try {
                // execute() blocks for the whole network round trip, which is why this runs on the
                // disk-IO executor and not on the caller's thread.
                Response<BaseResp<Object>> response = resp.execute();
                Log.i(TAG, "resp = " + response.body());
                if (response.body() != null) {
                    // Only these two codes trigger a refresh. Other codes, a null body and
                    // transport errors leave the token as it is.
                    if (response.body().getCode() == 21707 || response.body().getCode() == 21708) {
                        refreshAccessToken();
                    }
                }
            } catch (Exception e) {
                Log.i(TAG, "authVerification error = " + e);
            }
        }
    }

    private void refreshAccessToken() {
        if (SupportSDK.getNotifyRefreshToken() != null) {
            SupportSDK.getNotifyRefreshToken().refreshToken();
        }
    }

    /**
     *  check is tokenoverdue
     */
    @SuppressLint("RestrictedApi")
    public void checkAccessToken() {
        try {
            // The executor runs authVerification asynchronously, so this returns before the server
            // answers. RestrictedApi is suppressed because ArchTaskExecutor is marked as internal
            // to the AndroidX library group.
            ArchTaskExecutor.getInstance().executeOnDiskIO(this::authVerification);
        } catch (Exception e) {
            Log.e(TAG, "SupportSDK stopService error " + e);
        }
    }
}
