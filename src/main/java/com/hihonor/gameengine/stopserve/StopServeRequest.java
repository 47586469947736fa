/*
 * Builds and sends the request that ends a user's service, as a stop or a logout, and turns the
 * outcome into a StopServeCallback call. stopRemoteServe passes a Retrofit callback to
 * requestStopServe. requestStopServe checks the type, puts the type and a two-entry agreement list
 * in the body, and hands both to a RequestProvider whose request method calls the stopServe
 * endpoint. Success needs a non-null response body that reports itself successful; any other
 * outcome goes to onFail.
 */
package com.hihonor.gameengine.stopserve;

import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.manager.RequestProvider;
import com.hihonor.pkiauth.pki.response.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 停服接口
 */
public class StopServeRequest {
    /**
     * 国家:中国
     */
    public static final String USER_COUNTRY_CHINA = "CN";
    /**
     * 停服
     */
    public static final int TYPE_END_SERVE_STOP = 1;
    /**
     * 注销
     */
    public static final int TYPE_END_SERVE_LOGOUT = 2;
    private static final String REVOKE_INFO_KEY = "revokeInfo";
    private static final String TYPE_KEY = "type";
    private static final String TAG = "StopServeNet";

    /**
     * Returns false without sending anything when stopType is neither 1 nor 2; otherwise returns
     * what executeRequestAsync reports.
     */
    private static boolean requestStopServe(int stopType, Callback<HttpResponse<Void>> callback) {
        if (stopType != TYPE_END_SERVE_STOP && stopType != TYPE_END_SERVE_LOGOUT) {
            HLog.err(TAG, "requestStopServe: StopType is invalid");
            return false;
        }
        Map<String, String> headerMap = new HashMap<>();
        HashMap<String, Object> bodyMap = new HashMap<>();
        // For a logout the body holds type 2 and a revokeInfo list with the user-agreement and
        // privacy-statement entries, both for CN.
        bodyMap.put(TYPE_KEY, stopType);
        bodyMap.put(REVOKE_INFO_KEY, buildAgrInfoList());
        return new RequestProvider<Void>() {
            @Override
            public Call<HttpResponse<Void>> request(
                    Map<String, String> headerMap, RequestBody body) {
                // Receives a header map and a RequestBody from RequestProvider and forwards both
                // to the stopServe endpoint.
                return getRequestInterface().stopServe(headerMap, body);
            }
        }.executeRequestAsync(headerMap, bodyMap, callback);
    }
    /**
     * Builds a fresh list on each call: the user agreement first, then the privacy statement, both
     * with country CN.
     */
    private static List<AccountHttpManager.BaseAgrInfo> buildAgrInfoList() {
        AccountHttpManager.BaseAgrInfo userAgrInfo = new AccountHttpManager.BaseAgrInfo();
        userAgrInfo.agrType = AgreementType.USER_AGREEMENT.getAgrNo();
        userAgrInfo.country = USER_COUNTRY_CHINA;

        AccountHttpManager.BaseAgrInfo privacyAgrInfo = new AccountHttpManager.BaseAgrInfo();
        privacyAgrInfo.agrType = AgreementType.PRIVACY_STATEMENT.getAgrNo();
        privacyAgrInfo.country = USER_COUNTRY_CHINA;

        List<AccountHttpManager.BaseAgrInfo> agrInfoList = new ArrayList<>();
        agrInfoList.add(userAgrInfo);
        agrInfoList.add(privacyAgrInfo);
        return agrInfoList;
    }
    /**
     * 发送停服请求并接收返回信息
     *
     * @param type     停服类型
     * @param callback 停服回调
     */
    public static void stopRemoteServe(int type, StopServeCallback callback) {
        boolean endServeResult = requestStopServe(type, new Callback<HttpResponse<Void>>() {
            @Override
            public void onResponse(Call<HttpResponse<Void>> call,
                    Response<HttpResponse<Void>> response) {
                // A reply with no body, or a body that is not successful, is treated as a failure.
                if (response.body() != null && response.body().isSuccessful()) {
                    HLog.info(TAG, "stopRemoteServe: success!");
                    callback.onSuccess();
                } else {
                    callback.onFail("stopRemoteServe onResponse but");
                }
            }

            @Override
            public void onFailure(Call<HttpResponse<Void>> call, Throwable t) {
                // Covers network or conversion failures; the throwable's message, which may be
                // null, is passed on as the reason.
                callback.onFail(t.getMessage());
            }
        });
        // Reached only when the type was rejected or executeRequestAsync returned false; the
        // asynchronous callback above reports separately from this check.
        if (!endServeResult) {
            HLog.err(TAG, "stopRemoteServe: fail");
            callback.onFail("Inner params error");
        }
    }
    /**
     * 停服回调
     */
    public interface StopServeCallback {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         *
         * @param err 失败原因
         */
        void onFail(String err);
    }
}
