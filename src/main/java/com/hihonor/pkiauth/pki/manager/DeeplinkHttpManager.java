/*
 * Checks a deeplink by posting its package name, channel and code to the server. verifyDeeplink
 * tests the three in that order and returns false, before any request exists, if one is null or
 * empty. Otherwise it puts them under the keys packageName, channel and code and uses the
 * executeRequestAsync form that takes no header map. The reply is typed Void, so the callback
 * learns only success or failure.
 */
package com.hihonor.pkiauth.pki.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.pkiauth.pki.response.HttpResponse;

import java.util.Map;

import okhttp3.RequestBody;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;

import unnamed.LogHelper;

/**
 * Deeplink校验请求
 */
public class DeeplinkHttpManager {
    private static final String TAG = "DeeplinkHttpManager";

    private static final String PACKAGE_NAME_KEY = "packageName";
    private static final String CHANNEL_KEY = "channel";
    private static final String CODE_KEY = "code";

    /**
     * Deeplink校验请求
     *
     * @param packageName 校验包名
     * @param channel     渠道号信息
     * @param code        校验码
     * @param callback    回调
     * @return boolean
     */
    public static boolean verifyDeeplink(String packageName, String channel, String code,
            Callback<HttpResponse<Void>> callback) {
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "verifyDeeplink: packageName is empty");
            return false;
        }
        if (TextUtils.isEmpty(channel)) {
            HLog.err(TAG, "verifyDeeplink: channel is empty");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            HLog.err(TAG, "verifyDeeplink: code is empty");
            return false;
        }

        // mapOf builds the first two pairs and code is added afterwards with put, which relies on
        // the returned map being modifiable.
        Map<String, Object> kvMap = LogHelper.mapOf(PACKAGE_NAME_KEY, packageName, CHANNEL_KEY, channel);
        kvMap.put(CODE_KEY, code);
        return new RequestProvider<Void>() {
            @Override
            public @NonNull Call<HttpResponse<Void>> request(@NonNull Map<String, String> headerMap,
                    @NonNull RequestBody body) {
                return getRequestInterface().verifyDeeplink(headerMap, body);
            }
        }.executeRequestAsync(kvMap, callback);
    }
}
