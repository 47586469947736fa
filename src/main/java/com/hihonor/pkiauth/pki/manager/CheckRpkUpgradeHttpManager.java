/*
 * Sends one asynchronous request for upgrade information about a list of rpk packages. It first
 * checks the platform version code, the engine version code and a non-empty parameter list. If the
 * checks pass, the two codes and the list go into a body map sent through an anonymous
 * RequestProvider routed to requestAllRpksUpgradeMeta.
 */
package com.hihonor.pkiauth.pki.manager;

import android.text.TextUtils;

import com.hihonor.pkiauth.pki.requestInfo.CheckAllRpksRequestInfo;
import com.hihonor.pkiauth.pki.response.CheckAllRpksUpgradeInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

import unnamed.LogHelper;

public class CheckRpkUpgradeHttpManager {
    public static boolean requestAllRpksUpgradeInfo(
            String rpkPlatformVersionCode, String engineVersionCode,
            List<CheckAllRpksRequestInfo> paramList,
            Callback<HttpResponse<CheckAllRpksUpgradeInfo>> callback) {
        // Either version code being empty, or the list being null or empty, returns false without
        // logging; size() <= 0 amounts to an empty check.
        if (TextUtils.isEmpty(rpkPlatformVersionCode)
                || TextUtils.isEmpty(engineVersionCode)
                || paramList == null || paramList.size() <= 0) {
            return false;
        }
        Map<String, Object> requestJson = LogHelper.mapOf(
                "platformVersionCode", rpkPlatformVersionCode,
                "engineVersionCode", engineVersionCode);
        // The list is added with put after the two-pair mapOf call.
        requestJson.put("paramList", paramList);
        RequestProvider<CheckAllRpksUpgradeInfo> provider = new RequestProvider<CheckAllRpksUpgradeInfo>() {
            @Override
            public Call<HttpResponse<CheckAllRpksUpgradeInfo>> request(
                    Map<String, String> headers, RequestBody requestBody) {
                return getRequestInterface().requestAllRpksUpgradeMeta(headers, requestBody);
            }
        };

        // Two-argument form: body only, no headers.
        return provider.executeRequestAsync(requestJson, callback);
    }
}
