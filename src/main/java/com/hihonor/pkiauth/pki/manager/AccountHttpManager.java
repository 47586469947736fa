/*
 * Builds and sends asynchronous HTTP requests for real-name verification, OAuth authorization for
 * the engine and for games, user token refresh, play heartbeats, tracking, privacy agreement
 * queries and signing, and user configuration. Most public static methods check their required
 * arguments first and return false, after an error log, at the first one that is missing. Each
 * method then fills a header map and/or a body map and creates an anonymous RequestProvider whose
 * request method calls the matching method on getRequestInterface(). The boolean returned is
 * whatever executeRequestAsync reports, and the server result comes later through the caller's
 * Retrofit Callback. The nested classes hold the inputs and list entries placed into request
 * bodies, and no state is shared between calls beyond the constants.
 */
package com.hihonor.pkiauth.pki.manager;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.hihonor.pkiauth.pki.response.ActivityInfo;
import com.hihonor.pkiauth.pki.response.AuthorizationInfo;
import com.hihonor.pkiauth.pki.response.AuthorizationTokenInfo;
import com.hihonor.pkiauth.pki.response.AuthorizationUserInfo;
import com.hihonor.pkiauth.pki.response.HeartbeatInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.PlayTimeInfo;
import com.hihonor.pkiauth.pki.response.PrivacyChangeNoticeInfo;
import com.hihonor.pkiauth.pki.response.PrivacySignInfo;
import com.hihonor.pkiauth.pki.response.RealNameInfo;
import com.hihonor.pkiauth.pki.response.UserConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;

import unnamed.LogHelper;

/** 身份认证相关接口请求管理类 */
public class AccountHttpManager {
    /**
     * Tag passed to every HLog.err call in this class so that validation failures can be found in
     * the logs.
     */
    private static final String TAG = "AccountHttpManager";

    // 请求头中的参数名
    private static final String HEADER_USER_TOKEN = "x-user-token";
    /**
     * Header that carries the game id; methods fill it from their appId argument.
     */
    private static final String HEADER_CLIENT_ID = "x-qgame-client-id";
    /**
     * Header that carries the game package name; authRealName sends the package name both here and
     * in the body.
     */
    private static final String HEADER_PACKAGE_NAME = "x-rpk-package-name";
    /**
     * Optional version headers, used only by reportPlayHeartbeat and only when the value is
     * non-empty.
     */
    private static final String HEADER_VERSION_NAME = "x-rpk-version-name";
    private static final String HEADER_VERSION_CODE = "x-rpk-version-code";

    // 请求体中的参数名
    private static final String USER_ID = "userId";
    /**
     * Body key under which a list of BaseAgrInfo is sent, shared by the privacy change notice
     * query and the sign status query.
     */
    private static final String AGR_INFO = "agrInfo";
    private static final String SERVICE_TYPE = "serviceType";
    private static final String SIGN_INFO = "signInfo";
    private static final String OAUTH_CODE = "oauthCode";
    private static final String RESULT_TYPE = "resultType";
    private static final String CLIENT_ID = "clientId";
    private static final String PACKAGE_NAME = "packageName";
    private static final String TRACKING_PARAMETER = "trackingParameter";
    private static final String EXTRA_TRACKING_PARAMETER = "extraTrackingParameter";
    private static final String USER_TOKEN = "userToken";
    private static final String NAME = "name";
    private static final String ID_CARD = "idCard";
    private static final String ENCRYPTION_VERSION = "encryptionVersion";
    private static final String TYPE = "type";
    private static final String ADVERTISING_SWITCH = "advertisingSwitch";
    private static final String EVENT_CODE = "eventCode";
    /**
     * Short body key that carries the TerminalInfo object in the real-name verification body.
     */
    private static final String TERMINAL_INFO = "tInfo";

    // resultType取值
    private static final int PROFILE_RESULT_TYPE = 0;
    private static final int NO_PROFILE_RESULT_TYPE = 1;


    /**
     * 实名认证
     *
     * @param params 参数信息
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean authRealName(RealNameParams params,
        Callback<HttpResponse<RealNameInfo>> callback) {
        // Checks run in a fixed order and each returns false before any map or request is built,
        // so this code never hands the callback on when validation fails.
        if (params == null) {
            HLog.err(TAG, "authRealName: params is null");
            return false;
        }
        if (TextUtils.isEmpty(params.userToken)) {
            HLog.err(TAG, "authRealName: userToken is empty");
            return false;
        }
        if (TextUtils.isEmpty(params.appId)) {
            HLog.err(TAG, "authRealName: appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(params.packageName)) {
            HLog.err(TAG, "authRealName: packageName is empty");
            return false;
        }
        // Name and ID number are required, while encryptionVersion and tInfo are put into the body
        // without any check, so they reach the request as set, tInfo possibly null.
        if (TextUtils.isEmpty(params.name)) {
            HLog.err(TAG, "authRealName: realName is empty");
            return false;
        }
        if (TextUtils.isEmpty(params.idCard)) {
            HLog.err(TAG, "authRealName: idNumber is empty");
            return false;
        }
        // The token, game id and package name go in headers, while the identity details and
        // terminal information go in the JSON body.
        Map<String, String> reqHeaders = new HashMap<>();
        reqHeaders.put(HEADER_USER_TOKEN, params.userToken);
        reqHeaders.put(HEADER_CLIENT_ID, params.appId);
        reqHeaders.put(HEADER_PACKAGE_NAME, params.packageName);
        Map<String, Object> requestJson = new HashMap<>();
        requestJson.put(NAME, params.name);
        requestJson.put(ID_CARD, params.idCard);
        requestJson.put(PACKAGE_NAME, params.packageName);
        requestJson.put(ENCRYPTION_VERSION, params.encryptionVersion);
        requestJson.put(TERMINAL_INFO, params.tInfo);
        // Only request is overridden; the provider handles the rest of the send, and this override
        // just selects the authRealName endpoint.
        RequestProvider<RealNameInfo> provider = new RequestProvider<RealNameInfo>() {
            @Override
            public Call<HttpResponse<RealNameInfo>> request(Map<String, String> headers,
                RequestBody requestBody) {
                return getRequestInterface().authRealName(headers, requestBody);
            }
        };
        // Three-argument form: headers and body are passed separately.
        return provider.executeRequestAsync(reqHeaders, requestJson, callback);
    }

    /**
     * 为引擎请求授权信息
     *
     * @param authCode oauth认证服务器返回的code
     * @param appId 游戏id
     * @param packageName 游戏包名
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean authorizeForEngine(
        String authCode, String appId, String packageName,
        Callback<HttpResponse<AuthorizationInfo>> callback) {
        // Only authCode is checked; appId and packageName are passed on even when null or empty.
        if (TextUtils.isEmpty(authCode)) {
            HLog.err(TAG, "authorizeForEngine: authCode is empty");
            return false;
        }
        // No headers are built here: the OAuth code, client id and package name all go into the
        // body map, the third key being added with put after mapOf.
        Map<String, Object> reqParams = LogHelper.mapOf(
                OAUTH_CODE, authCode,
                CLIENT_ID, appId);
        reqParams.put(PACKAGE_NAME, packageName);

        RequestProvider<AuthorizationInfo> provider = new RequestProvider<AuthorizationInfo>() {
            @Override
            public Call<HttpResponse<AuthorizationInfo>> request(Map<String, String> headers,
                    RequestBody requestBody) {
                return getRequestInterface().authorizeForEngine(headers, requestBody);
            }
        };
        // Two-argument form with only the body map, because this request carries nothing in
        // headers.
        return provider.executeRequestAsync(reqParams, callback);
    }

    /**
     * 问询有哪些用户未签约的声明类型
     *
     * @param userToken 签约用户对应的userToken
     * @param baseAgrInfoList 待查询的aggrInfoList
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean getPrivacyChangeNotices(
            String userToken, List<BaseAgrInfo> baseAgrInfoList,
            Callback<HttpResponse<PrivacyChangeNoticeInfo>> callback) {
        // Only the token is required; baseAgrInfoList goes into the body as given, with no null or
        // empty check.
        if (TextUtils.isEmpty(userToken)) {
            HLog.err(TAG, "getPrivacyChangeNotices: userToken is empty");
            return false;
        }

        // Although named reqParams, this map holds the token as a header and is passed as the
        // headers argument below.
        Map<String, String> reqParams = LogHelper.mapOf(HEADER_USER_TOKEN, userToken);
        Map<String, Object> requestJson = new HashMap<>();
        requestJson.put(AGR_INFO, baseAgrInfoList);
        RequestProvider<PrivacyChangeNoticeInfo> provider =
                new RequestProvider<PrivacyChangeNoticeInfo>() {
                    @Override
                    public Call<HttpResponse<PrivacyChangeNoticeInfo>> request(
                            Map<String, String> headers, RequestBody requestBody) {
                        return getRequestInterface().getPrivacyChangeNotice(headers, requestBody);
                    }
                };
        return provider.executeRequestAsync(reqParams, requestJson, callback);
    }

    /**
     * 刷新用户token
     *
     * @param userToken 待刷新的user token
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean refreshUserToken(
        String userToken, Callback<HttpResponse<AuthorizationTokenInfo>> callback) {
        // The token to refresh travels in the body under userToken, not in the x-user-token header
        // used by other methods.
        if (TextUtils.isEmpty(userToken)) {
            HLog.err(TAG, "refreshUserToken: userToken is empty");
            return false;
        }
        Map<String, Object> reqParams = LogHelper.mapOf(
            USER_TOKEN, userToken);

        RequestProvider<AuthorizationTokenInfo> provider = new RequestProvider<AuthorizationTokenInfo>() {
            @Override
            public Call<HttpResponse<AuthorizationTokenInfo>> request(Map<String, String> headers,
                RequestBody requestBody) {
                return getRequestInterface().refreshUserToken(headers, requestBody);
            }
        };
        return provider.executeRequestAsync(reqParams, callback);
    }

    /**
     * 上报对局心跳
     *
     * @param appId 游戏id
     * @param packageName 游戏包名
     * @param rpkVersionName 游戏版本名称
     * @param rpkVersionCode 游戏版本码
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean reportPlayHeartbeat(
        String appId, String packageName, String rpkVersionName, String rpkVersionCode,
        Callback<HttpResponse<HeartbeatInfo>> callback) {
        // appId and packageName are required, while the two version values are optional.
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "reportPlayHeartbeat: appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "reportPlayHeartbeat: packageName is empty");
            return false;
        }
        Map<String, String> reqHeaders = LogHelper.mapOf(
                HEADER_CLIENT_ID, appId,
                HEADER_PACKAGE_NAME, packageName);
        // The version headers are added only when non-empty, so they are left out rather than sent
        // blank; for example, rpkVersionName "1.2.0" and rpkVersionCode "" add only
        // x-rpk-version-name.
        if (!TextUtils.isEmpty(rpkVersionName)) {
            reqHeaders.put(HEADER_VERSION_NAME, rpkVersionName);
        }
        if (!TextUtils.isEmpty(rpkVersionCode)) {
            reqHeaders.put(HEADER_VERSION_CODE, rpkVersionCode);
        }
        RequestProvider<HeartbeatInfo> provider = new RequestProvider<HeartbeatInfo>() {
            @Override
            public Call<HttpResponse<HeartbeatInfo>> request(Map<String, String> headers,
                RequestBody requestBody) {
                return getRequestInterface().reportPlayHeartbeat(headers, requestBody);
            }
        };
        // The body is an empty map because everything this call reports travels in headers.
        return provider.executeRequestAsync(reqHeaders, new HashMap<>(), callback);
    }

    /**
     * 对局结束后，上报对局结束消息
     *
     * @param appId 游戏id
     * @param packageName 游戏包名
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean reportPlayOver(
        String appId, String packageName, Callback<HttpResponse<HeartbeatInfo>> callback) {
        // Same required headers as reportPlayHeartbeat but without version headers; the response
        // is also parsed as HeartbeatInfo.
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "reportPlayOver: appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "reportPlayOver: packageName is empty");
            return false;
        }
        Map<String, String> reqHeaders = LogHelper.mapOf(
                HEADER_CLIENT_ID, appId,
                HEADER_PACKAGE_NAME, packageName);
        RequestProvider<HeartbeatInfo> provider = new RequestProvider<HeartbeatInfo>() {
            @Override
            public Call<HttpResponse<HeartbeatInfo>> request(Map<String, String> headers,
                RequestBody requestBody) {
                return getRequestInterface().reportPlayOver(headers, requestBody);
            }
        };
        // Empty body: the game id and package name in headers are all this call sends.
        return provider.executeRequestAsync(reqHeaders, new HashMap<>(), callback);
    }

    /**
     * 上报实名弹窗按钮点击事件
     *
     * @param userToken 账户token
     * @param packageName rpk包名
     * @param actionCode 事件码
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean reportRealDialogClickAction(
            String userToken, String packageName, String actionCode,
            Callback<HttpResponse<Void>> callback) {
        // Token, event code and package name are all required and checked in that order; the log
        // calls the action code eventCode because that is its body key.
        if (TextUtils.isEmpty(userToken)) {
            HLog.err(TAG, "reportRealDialogClickAction: userToken is empty");
            return false;
        }
        if (TextUtils.isEmpty(actionCode)) {
            HLog.err(TAG, "reportRealDialogClickAction: eventCode is empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "reportRealDialogClickAction: packageName is empty");
            return false;
        }

        Map<String, String> reqHeaders = LogHelper.mapOf(HEADER_USER_TOKEN, userToken,
                HEADER_PACKAGE_NAME, packageName);
        // The caller's actionCode is sent under the eventCode key.
        Map<String, Object> requestJson = LogHelper.mapOf(EVENT_CODE, actionCode);

        RequestProvider<Void> provider = new RequestProvider<Void>() {
            @Override
            public Call<HttpResponse<Void>> request(
                    Map<String, String> headers, RequestBody requestBody) {
                return getRequestInterface().reportUserAction(headers, requestBody);
            }
        };
        // The only method in this class that passes the extra trailing true argument to
        // executeRequestAsync.
        return provider.executeRequestAsync(reqHeaders, requestJson, callback, true);
    }

    /**
     * 上报追踪事件
     *
     * @param appId 游戏id
     * @param packageName rpk包名
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean reportTrackingInfo(String appId, String packageName,
            String trackingParams, String extraTrackingParams,
            Callback<HttpResponse<Void>> callback) {
        // Only the game id and package name are checked; both tracking strings are sent as given,
        // even when null or empty.
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "reportTrackingInfo: appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "reportTrackingInfo: packageName is empty");
            return false;
        }

        Map<String, String> reqHeaders = LogHelper.mapOf(HEADER_CLIENT_ID, appId,
                HEADER_PACKAGE_NAME, packageName);
        // Both tracking strings go into the body while the game identity goes into headers.
        Map<String, Object> requestJson = LogHelper.mapOf(
                TRACKING_PARAMETER, trackingParams,
                EXTRA_TRACKING_PARAMETER, extraTrackingParams);

        RequestProvider<Void> provider = new RequestProvider<Void>() {
            @Override
            public Call<HttpResponse<Void>> request(
                    Map<String, String> headers, RequestBody requestBody) {
                return getRequestInterface().reportTrackingInfo(headers, requestBody);
            }
        };
        return provider.executeRequestAsync(reqHeaders, requestJson, callback);
    }

    /**
     * 请求用户游戏时长
     *
     * @param userToken 账户token
     * @param appId 游戏id
     * @param packageName 游戏包名
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean requestPlayTime(
        String userToken, String appId, String packageName,
        Callback<HttpResponse<PlayTimeInfo>> callback) {
        // Token, game id and package name are all required here, unlike requestRealNameInfo, which
        // checks only the token.
        if (TextUtils.isEmpty(userToken)) {
            HLog.err(TAG, "requestPlayTime: userToken is empty");
            return false;
        }
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "requestPlayTime: appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "requestPlayTime: packageName is empty");
            return false;
        }
        // The third header is added with put after the two-pair mapOf call.
        Map<String, String> reqHeaders = LogHelper.mapOf(
                HEADER_USER_TOKEN, userToken,
                HEADER_CLIENT_ID, appId);
        reqHeaders.put(HEADER_PACKAGE_NAME, packageName);
        // The body is empty; the play time request is identified entirely by its headers.
        Map<String, Object> requestJson = new HashMap<>();
        RequestProvider<PlayTimeInfo> provider = new RequestProvider<PlayTimeInfo>() {
            @Override
            public Call<HttpResponse<PlayTimeInfo>> request(Map<String, String> headers,
                RequestBody requestBody) {
                return getRequestInterface().getPlayTime(headers, requestBody);
            }
        };
        return provider.executeRequestAsync(reqHeaders, requestJson, callback);
    }

    /**
     * 查询用户隐私协议签约状态
     *
     * @param userId 用户标识
     * @param baseAgrInfoList 待查询的aggrInfoList
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean requestPrivacyAgreementSignStatusForUser(
            String userId, List<BaseAgrInfo> baseAgrInfoList,
            Callback<HttpResponse<PrivacySignInfo>> callback) {
        // The strictest validation in this class: a non-empty userId, a non-empty list and a
        // non-empty country on every element.
        if (TextUtils.isEmpty(userId)) {
            HLog.err(TAG, "requestPrivacyAgreementSignStatusForUser: uid is empty");
            return false;
        }
        if (baseAgrInfoList == null || baseAgrInfoList.isEmpty()) {
            HLog.err(TAG, "requestPrivacyAgreementSignStatusForUser: baseAgrInfoList is empty");
            return false;
        }
        // One bad element rejects the whole request; for example, a list holding one valid entry
        // and one null entry returns false and sends nothing.
        for (BaseAgrInfo agrInfo : baseAgrInfoList) {
            if (agrInfo == null || TextUtils.isEmpty(agrInfo.country)) {
                HLog.err(TAG, "requestPrivacyAgreementSignStatusForUser: invalid baseAgrInfo");
                return false;
            }
        }
        // The user id goes into the body rather than a header, next to the agreement list.
        Map<String, Object> requestJson = new HashMap<>();
        requestJson.put(USER_ID, userId);
        requestJson.put(AGR_INFO, baseAgrInfoList);
        RequestProvider<PrivacySignInfo> provider = new RequestProvider<PrivacySignInfo>() {
            @Override
            public Call<HttpResponse<PrivacySignInfo>> request(Map<String, String> headers,
                    RequestBody requestBody) {
                return getRequestInterface().getPrivacyAgreementSignStatusForUser(
                        headers, requestBody);
            }
        };
        // Two-argument form: body only, no header map.
        return provider.executeRequestAsync(requestJson, callback);
    }

    /**
     * 查询实名活动配置
     *
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean requestRealNameActivity(
        Callback<HttpResponse<ActivityInfo>> callback) {
        // Takes no inputs, so nothing is validated and both header and body maps are empty.
        RequestProvider<ActivityInfo> provider = new RequestProvider<ActivityInfo>() {
            @Override
            public Call<HttpResponse<ActivityInfo>> request(Map<String, String> headers,
                RequestBody requestBody) {
                return getRequestInterface().getRealNameActivityConfig(headers, requestBody);
            }
        };
        return provider.executeRequestAsync(new HashMap<>(), new HashMap<>(), callback);
    }

    /**
     * 获取用户实名信息
     *
     * @param userToken 用户身份token
     * @param appId 游戏id
     * @param packageName 游戏包名
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean requestRealNameInfo(
        String userToken, String appId, String packageName,
        Callback<HttpResponse<RealNameInfo>> callback) {
        // Only userToken is checked; appId and packageName are put into headers even when null or
        // empty.
        if (TextUtils.isEmpty(userToken)) {
            HLog.err(TAG, "requestRealNameInfo: userToken is empty");
            return false;
        }
        Map<String, String> reqHeaders = LogHelper.mapOf(
                HEADER_USER_TOKEN, userToken,
                HEADER_CLIENT_ID, appId);
        reqHeaders.put(HEADER_PACKAGE_NAME, packageName);
        Map<String, Object> requestJson = new HashMap<>();

        RequestProvider<RealNameInfo> provider = new RequestProvider<RealNameInfo>() {
            @Override
            public Call<HttpResponse<RealNameInfo>> request(Map<String, String> headers,
                RequestBody requestBody) {
                return getRequestInterface().getRealNameInfo(headers, requestBody);
            }
        };
        return provider.executeRequestAsync(reqHeaders, requestJson, callback);
    }

    /**
     * 请求用户配置
     *
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean requestUserConfig(
        Callback<HttpResponse<UserConfig>> callback) {
        // No inputs: empty headers and body are sent, so the request carries only what the
        // provider adds.
        Map<String, String> reqHeaders = new HashMap<>();
        Map<String, Object> requestJson = new HashMap<>();
        RequestProvider<UserConfig> provider = new RequestProvider<UserConfig>() {
            @Override
            public Call<HttpResponse<UserConfig>> request(Map<String, String> headers,
                RequestBody requestBody) {
                return getRequestInterface().requestUserConfig(headers, requestBody);
            }
        };
        return provider.executeRequestAsync(reqHeaders, requestJson, callback);
    }

    /**
     * 为游戏请求用户信息
     *
     * @param authCode oauth认证服务器返回的code
     * @param needProfile 是否需要用户的account profile（昵称、头像等）
     * @param appId 游戏id
     * @param packageName 游戏包名
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean requestUserInfoForGame(
        String authCode, boolean needProfile, String appId, String packageName,
        Callback<HttpResponse<AuthorizationUserInfo>> callback) {
        // The OAuth code, game id and package name are all required, unlike authorizeForEngine,
        // which requires only the code.
        if (TextUtils.isEmpty(authCode)) {
            HLog.err(TAG, "requestUserInfoForGame: authCode is empty");
            return false;
        }
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "requestUserInfoForGame: appId is empty");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            HLog.err(TAG, "requestUserInfoForGame: packageName is empty");
            return false;
        }
        Map<String, Object> reqParams = LogHelper.mapOf(
                OAUTH_CODE, authCode);
        // needProfile picks the resultType value: true gives 0 (PROFILE_RESULT_TYPE) and false
        // gives 1.
        final int resultType = needProfile ? PROFILE_RESULT_TYPE : NO_PROFILE_RESULT_TYPE;
        // The remaining fields are added to the body map with put after the single-pair mapOf
        // call, so everything, including the token-like code, travels in the body.
        reqParams.put(RESULT_TYPE, resultType);
        reqParams.put(CLIENT_ID, appId);
        reqParams.put(PACKAGE_NAME, packageName);

        RequestProvider<AuthorizationUserInfo> provider =
                new RequestProvider<AuthorizationUserInfo>() {
            @Override
            public Call<HttpResponse<AuthorizationUserInfo>> request(Map<String, String> headers,
                RequestBody requestBody) {
                return getRequestInterface().getUserInfoForGame(headers, requestBody);
            }
        };
        // Two-argument form: body only, no header map.
        return provider.executeRequestAsync(reqParams, callback);
    }

    /**
     * 针对某个用户进行隐私协议签约
     *
     * @param userToken 签约用户对应的userToken
     * @param serviceType 服务类型
     * @param baseSignInfoList 待签约aggrInfoList
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean signPrivacyAgreementForUser(
            String userToken, int serviceType, List<BaseSignInfo> baseSignInfoList,
            Callback<HttpResponse<Void>> callback) {
        // Same element check as the sign status query: the token must be non-empty, the list
        // non-empty, and every element non-null with a non-empty country, otherwise false is
        // returned before sending.
        if (TextUtils.isEmpty(userToken)) {
            HLog.err(TAG, "signPrivacyAgreementForUser: userToken is empty");
            return false;
        }
        if (baseSignInfoList == null || baseSignInfoList.isEmpty()) {
            HLog.err(TAG, "signPrivacyAgreementForUser: baseSignInfoList is empty");
            return false;
        }
        for (BaseSignInfo signInfo : baseSignInfoList) {
            if (signInfo == null || TextUtils.isEmpty(signInfo.country)) {
                HLog.err(TAG, "signPrivacyAgreementForUser: invalid baseSignInfo");
                return false;
            }
        }

        // The token is sent as a header, while serviceType and the sign list go into the body.
        Map<String, String> reqParams = LogHelper.mapOf(HEADER_USER_TOKEN, userToken);
        Map<String, Object> requestJson = new HashMap<>();
        requestJson.put(SERVICE_TYPE, serviceType);
        requestJson.put(SIGN_INFO, baseSignInfoList);
        RequestProvider<Void> provider = new RequestProvider<Void>() {
            @Override public Call<HttpResponse<Void>> request(
                    Map<String, String> headers, RequestBody requestBody) {
                return getRequestInterface().signPrivacyAgreementForUser(headers, requestBody);
            }
        };
        return provider.executeRequestAsync(reqParams, requestJson, callback);
    }

    /**
     * 更新用户配置
     *
     * @param serviceType 服务类型
     * @param callback 回调
     * @return 请求发送是否成功
     */
    public static boolean updateUserConfig(
            int serviceType, Callback<HttpResponse<Void>> callback) {
        // serviceType is not range-checked; the body holds only this value and the header map is
        // empty.
        Map<String, String> reqHeaders = new HashMap<>();
        Map<String, Object> requestJson = new HashMap<>();
        requestJson.put(SERVICE_TYPE, serviceType);
        RequestProvider<Void> provider = new RequestProvider<Void>() {
            @Override
            public Call<HttpResponse<Void>> request(Map<String, String> headers,
                    RequestBody requestBody) {
                return getRequestInterface().updateUserConfig(headers, requestBody);
            }
        };
        return provider.executeRequestAsync(reqHeaders, requestJson, callback);
    }

    /**
     * 实名认证请求参数
     */
    public static class RealNameParams {
        /* 用户token*/
        public String userToken;

        /* 游戏id*/
        public String appId;

        /* 游戏包名*/
        public String packageName;

        /* 真实姓名*/
        public String name;

        /* 身份证号*/
        public String idCard;

        /* 加密版本，默认v1*/
        public String encryptionVersion = "v1";

        /* 终端信息*/
        public TerminalInfo tInfo;
    }

    /**
     * 终端信息
     */
    @Keep
    public static class TerminalInfo {
        /* 国家码*/
        public String nationalCode;

        /* 设备信息*/
        public String deviceInfo;

        /* IP*/
        public String ip;

        /* 是否儿童模式*/
        public boolean kidsMode = false;

        /* 年龄段，默认-1*/
        public int ageRange = -1;
    }

    /**
     * 隐私协议签约信息
     */
    @Keep
    public static final class BaseSignInfo {
        /**
         * Values carried for each entry of the signInfo list; signPrivacyAgreementForUser checks
         * only country, so agrType, branchId and isAgree are sent as set.
         */
        public int agrType;
        public String country;
        public int branchId;
        public boolean isAgree;

        /**
         * Default constructor delegates with zeros, a null country and false; an instance left
         * this way fails the country check and makes signPrivacyAgreementForUser return false.
         */
        public BaseSignInfo() {
            this(0, null, 0, false);
        }

        /**
         * Assigns all four fields directly, with no validation.
         */
        public BaseSignInfo(int agrType, String country, int branchId, boolean isAgree) {
            this.agrType = agrType;
            this.country = country;
            this.branchId = branchId;
            this.isAgree = isAgree;
        }
    }

    /**
     * 协议信息
     */
    @Keep
    public static final class BaseAgrInfo {
        /**
         * Values carried for each entry of the agrInfo list;
         * requestPrivacyAgreementSignStatusForUser rejects an entry whose country is null or
         * empty, and getPrivacyChangeNotices checks nothing.
         */
        public int agrType;
        public String country;
        public int branchId;

        /**
         * Default constructor leaves country null, so such an entry is rejected by the sign status
         * query unless country is set afterwards.
         */
        public BaseAgrInfo() {
            this(0, null, 0);
        }

        /**
         * Assigns all three fields directly, with no validation.
         */
        public BaseAgrInfo(int agrType, String country, int branchId) {
            this.agrType = agrType;
            this.country = country;
            this.branchId = branchId;
        }
    }
}
