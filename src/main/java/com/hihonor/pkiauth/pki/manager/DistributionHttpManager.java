/*
 * Sends distribution requests: looking up an app id by package name, fetching package meta for
 * update checks on the normal and test endpoints, and reporting a second play. Each method fills a
 * parameter map and lets an anonymous RequestProvider pick the Retrofit call. Only
 * requestMetaTestAsync and requestReportSecondPlayAsync catch exceptions thrown while building or
 * sending. The first turns them into false and the second into callback.onFailure.
 */
package com.hihonor.pkiauth.pki.manager;

import androidx.annotation.NonNull;

import com.hihonor.pkiauth.pki.response.AppIDInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.QuickAppPkgInfo;
import com.hihonor.pkiauth.pki.response.TrialStatusVO;
import com.hihonor.pkiauth.pki.response.appconfig.ChannelInfoBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

import unnamed.LogHelper;

/**
 * 分发相关请求
 */
public class DistributionHttpManager {
    /**
     * Body key for the channel bean in requestMetaAsync; it is public and spelled the same as
     * GameConfigHttpManager.KEY_CHANNEL_INFO.
     */
    public static final String KEY_CHANNEL_INFO = "channelInfo";

    private static final String TAG = "DistributionHttpManager";

    /**
     * 获取应用AppID信息
     *
     * @param pkgName  包名
     * @param callback 回调
     * @return 云侧请求结果
     */
    public static boolean getAppIDInfoAsync(String pkgName, Callback<HttpResponse<AppIDInfo>> callback) {
        // pkgName is not checked, so a null or empty name still produces a request. The key is
        // packageName here but pkgName in requestMetaAsync.
        Map<String, Object> params = LogHelper.mapOf("packageName", pkgName);
        return new RequestProvider<AppIDInfo>() {
            @Override
            public @NonNull Call<HttpResponse<AppIDInfo>> request(@NonNull Map<String, String> headerMap,
                    @NonNull RequestBody body) {
                return getRequestInterface().getAppId(headerMap, body);
            }
        }.executeRequestAsync(params, callback);
    }

    /**
     * 向云侧发送检查更新的相关信息
     *
     * @param pkgName     包名
     * @param scene       场景
     * @param channelInfo 渠道信息
     * @param callback    回调
     * @return 云侧请求结果
     */
    public static boolean requestMetaAsync(String pkgName, int scene, ChannelInfoBean channelInfo,
            Callback<HttpResponse<QuickAppPkgInfo>> callback) {
        Map<String, Object> params = LogHelper.mapOf("pkgName", pkgName);
        // The platform version is sent as the string "1205" while scene goes as an int, so the
        // body mixes value types.
        params.put("platformVersionCode", String.valueOf(1205));
        params.put("scene", scene);
        // channelInfo may be null; it is stored as is, and executeRequestAsync decides how it is
        // serialised.
        params.put(KEY_CHANNEL_INFO, channelInfo);
        return new RequestProvider<QuickAppPkgInfo>() {
            @Override
            public @NonNull Call<HttpResponse<QuickAppPkgInfo>> request(@NonNull Map<String, String> headerMap,
                    @NonNull RequestBody body) {
                return getRequestInterface().requestMeta(headerMap, body);
            }
        }.executeRequestAsync(params, callback);
    }

    /**
     * 向云测试侧测试发送检查更新的相关信息
     *
     * @param params   报文参数
     * @param callback 回调
     * @return 云侧请求结果
     */
    public static boolean requestMetaTestAsync(Map<String, Object> params,
            Callback<HttpResponse<QuickAppPkgInfo>> callback) {
        try {
            // Unlike requestMetaAsync, the caller supplies the whole params map. Any Throwable
            // from the call chain is logged and reported as false instead of propagating.
            return new RequestProvider<QuickAppPkgInfo>() {
                @Override
                public @NonNull Call<HttpResponse<QuickAppPkgInfo>> request(@NonNull Map<String, String> headerMap,
                        @NonNull RequestBody body) {
                    return getRequestInterface().requestMetaTest(headerMap, body);
                }
            }.executeRequestAsync(params, callback);
        } catch (Throwable e) {
            LogHelper.logError(e, LogHelper.buildMessage("asyncRequestMetaTest: e is "), TAG);
            return false;
        }
    }

    /**
     * 上报二次游玩信息
     *
     * @param reportType 上报类型
     * @param appId      App id
     * @param callback   回调
     */
    public static void requestReportSecondPlayAsync(int reportType, String appId,
            Callback<HttpResponse<TrialStatusVO>> callback) {
        try {
            Map<String, String> headerMap = new HashMap<>();
            // Only the client-id header is set; unlike CloudStorageManager, no package-name header
            // is sent.
            headerMap.put("x-qgame-client-id", appId);
            Map<String, Object> params = new HashMap<>();
            params.put("reportType", reportType);
            new RequestProvider<TrialStatusVO>() {
                @Override
                public @NonNull Call<HttpResponse<TrialStatusVO>> request(@NonNull Map<String, String> headerMap,
                        @NonNull RequestBody body) {
                    return getRequestInterface().requestReportSecondPlayAsync(headerMap, body);
                }
            }.executeRequestAsync(headerMap, params, callback);
        } catch (Throwable e) {
            LogHelper.logError(e, LogHelper.buildMessage("requestReportSecondPlayAsync: e is "), TAG);
            // The method returns nothing, so this catch is the only way a synchronous failure
            // reaches the caller. onFailure is passed null for the Call, so handlers must not rely
            // on that argument.
            if (callback != null) {
                callback.onFailure(null, e);
            }
        }
    }
}
