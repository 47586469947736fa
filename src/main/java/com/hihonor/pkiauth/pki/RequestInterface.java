/*
 * Declares the engine's backend endpoints as a Retrofit service, and Retrofit generates the
 * implementation that turns each method into an HTTP request. Each method returns an unexecuted
 * Call that the caller must execute or enqueue. Every endpoint except downloadFile is a POST
 * taking a caller-supplied header map and a prepared request body, and it wraps the decoded
 * payload in HttpResponse<T>. Methods annotated with "auto-add-user-token: true" send that fixed
 * header alongside the map's entries. Because all paths begin with a slash, they resolve from the
 * host root of the base URL, not under any path the base URL carries.
 */
package com.hihonor.pkiauth.pki;

import com.hihonor.pkiauth.pki.response.AcquireGiftResponse;
import com.hihonor.pkiauth.pki.response.ActivityInfo;
import com.hihonor.pkiauth.pki.response.AppIDInfo;
import com.hihonor.pkiauth.pki.response.AuthorizationInfo;
import com.hihonor.pkiauth.pki.response.AuthorizationTokenInfo;
import com.hihonor.pkiauth.pki.response.AuthorizationUserInfo;
import com.hihonor.pkiauth.pki.response.ChallengeInfo;
import com.hihonor.pkiauth.pki.response.CheckAllRpksUpgradeInfo;
import com.hihonor.pkiauth.pki.response.ConfigResponse;
import com.hihonor.pkiauth.pki.response.FloatingBallTasksResponse;
import com.hihonor.pkiauth.pki.response.GameAssemblyResponse;
import com.hihonor.pkiauth.pki.response.GameConfigResponse;
import com.hihonor.pkiauth.pki.response.GameGlobalConfigResponse;
import com.hihonor.pkiauth.pki.response.HalfScreenPageResponse;
import com.hihonor.pkiauth.pki.response.HeartbeatInfo;
import com.hihonor.pkiauth.pki.response.HomePageResponse;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.LoadEngineConfigInfo;
import com.hihonor.pkiauth.pki.response.PlayTimeInfo;
import com.hihonor.pkiauth.pki.response.PrivacyChangeNoticeInfo;
import com.hihonor.pkiauth.pki.response.PrivacySignInfo;
import com.hihonor.pkiauth.pki.response.PromptWordsResponse;
import com.hihonor.pkiauth.pki.response.QuickAppPkgInfo;
import com.hihonor.pkiauth.pki.response.QuickGameInfo;
import com.hihonor.pkiauth.pki.response.RankInfo;
import com.hihonor.pkiauth.pki.response.RankingListResponse;
import com.hihonor.pkiauth.pki.response.RealNameInfo;
import com.hihonor.pkiauth.pki.response.SearchPredicatedResponse;
import com.hihonor.pkiauth.pki.response.SearchResultResponse;
import com.hihonor.pkiauth.pki.response.StrategyGamesVo;
import com.hihonor.pkiauth.pki.response.TrialStatusVO;
import com.hihonor.pkiauth.pki.response.UserConfig;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RequestInterface {
    /**
     * Exchanges the posted body for an engine user token. The leading slash means a base URL whose
     * path is /gw/ still produces /api/quick-game-engine/... at the host root.
     */
    @POST("/api/quick-game-engine/v1/auth/getEngineUserToken")
    Call<HttpResponse<AuthorizationInfo>> authorizeForEngine(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/user/grantObtainUserInfo")
    Call<HttpResponse<AuthorizationUserInfo>> getUserInfoForGame(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    /**
     * Returns the new token data in AuthorizationTokenInfo, a different type from the
     * AuthorizationInfo that authorizeForEngine yields.
     */
    @POST("/api/quick-game-engine/v1/auth/refreshUserToken")
    Call<HttpResponse<AuthorizationTokenInfo>> refreshUserToken(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/app/getAppInfo")
    Call<HttpResponse<QuickAppPkgInfo>> requestMeta(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    /**
     * Uses the same response type as requestMeta but a separate test path, so the two can be
     * swapped without changing how the result is parsed.
     */
    @POST("/api/quick-game-engine/v1/app/getAppInfoForTest")
    Call<HttpResponse<QuickAppPkgInfo>> requestMetaTest(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/runtime/getUserPlaySeconds")
    Call<HttpResponse<PlayTimeInfo>> getPlayTime(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/runtime/reportPlayBeat")
    @Headers({"auto-add-user-token: true"})
    Call<HttpResponse<HeartbeatInfo>> reportPlayHeartbeat(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    /**
     * Shares HeartbeatInfo with reportPlayHeartbeat, so the end-of-game report is parsed the same
     * way as a heartbeat.
     */
    @POST("/api/quick-game-engine/v1/runtime/reportOverGame")
    @Headers({"auto-add-user-token: true"})
    Call<HttpResponse<HeartbeatInfo>> reportPlayOver(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    /**
     * Posts to reportActivityBeat and parses the reply as floating-ball task progress.
     */
    @POST("/api/quick-game-engine/v1/runtime/reportActivityBeat")
    Call<HttpResponse<FloatingBallTasksResponse>> getTasksProgress(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/app/getHomePage")
    Call<HttpResponse<HomePageResponse>> getHomePage(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String str);

    @POST("/api/quick-game-engine/v1/trial/reportPlaySeconds")
    Call<HttpResponse<TrialStatusVO>> requestReportSecondPlayAsync(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/user/getUserConfig")
    @Headers({"auto-add-user-token: true"})
    Call<HttpResponse<UserConfig>> requestUserConfig(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/app/batchUpgradeCheck")
    Call<HttpResponse<CheckAllRpksUpgradeInfo>> requestAllRpksUpgradeMeta(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/privacy/getPrivacyAgreementForLogin")
    Call<HttpResponse<PrivacySignInfo>> getPrivacyAgreementSignStatusForUser(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    /**
     * The Void payload means only the HttpResponse envelope carries information and its data is
     * always null. The same holds for every other HttpResponse<Void> method here.
     */
    @POST("/api/quick-game-engine/v1/privacy/signPrivacyAgreementForLogin")
    Call<HttpResponse<Void>> signPrivacyAgreementForUser(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/privacy/getPrivacyChgNoticesForLogin")
    Call<HttpResponse<PrivacyChangeNoticeInfo>> getPrivacyChangeNotice(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/login/getConfig")
    Call<HttpResponse<ActivityInfo>> getRealNameActivityConfig(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/user/userRealInfoIdentify")
    Call<HttpResponse<RealNameInfo>> authRealName(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/user/getUserRealInfo")
    Call<HttpResponse<RealNameInfo>> getRealNameInfo(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    /**
     * Returns no payload, so the deeplink check's outcome can only be read from the HttpResponse
     * envelope.
     */
    @POST("/api/quick-game-engine/v1/app/verifyDeeplink")
    Call<HttpResponse<Void>> verifyDeeplink(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/event/report")
    Call<HttpResponse<Void>> reportUserAction(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/user/reportTrackingInfo")
    @Headers({"auto-add-user-token: true"})
    Call<HttpResponse<Void>> reportTrackingInfo(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    /**
     * Fetches engine-wide configuration from the sys path. This is separate from the per-game
     * app/getConfig endpoints.
     */
    @POST("/api/quick-game-engine/v1/sys/getConfig")
    Call<HttpResponse<LoadEngineConfigInfo>> requestEngineConfig(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/auth/getChallenge")
    Call<HttpResponse<ChallengeInfo>> requestGetChallenge(@HeaderMap Map<String, String> map, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/search/getPromptWords")
    Call<HttpResponse<PromptWordsResponse>> getPromptWords(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/search/getSearchResultInfos")
    Call<HttpResponse<SearchResultResponse>> getSearchResultInfos(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/app/getQuickGamesByScene")
    Call<HttpResponse<StrategyGamesVo>> getQuickGamesByScene(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/search/getSearchPredicatedInfos")
    Call<HttpResponse<SearchPredicatedResponse>> getSearchPredicatedInfos(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    /**
     * The payload is a JSON list decoded into List<QuickGameInfo>, and a missing list comes back
     * as null data rather than an empty list.
     */
    @POST("/api/quick-game-engine/v1/app/getDeveloperAppList")
    Call<HttpResponse<List<QuickGameInfo>>> requestDeveloperQuickGameInfo(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    /**
     * The v1 and v2 config paths return different response types (GameConfigResponse and
     * ConfigResponse), so callers must use the method that matches the parsing they expect.
     */
    @POST("/api/quick-game-engine/v1/app/getConfig")
    Call<HttpResponse<GameConfigResponse>> getGameConfig(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v2/app/getConfig")
    Call<HttpResponse<ConfigResponse>> getGameConfigV2(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/app/getGlobalConfig")
    Call<HttpResponse<GameGlobalConfigResponse>> getGameGlobalConfig(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/app/getAssemblyByPageId")
    Call<HttpResponse<GameAssemblyResponse>> getAssemblyByPageId(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    /**
     * This method and getRankGameByRankId decode into RankingListResponse, so one parser serves
     * both assembly-based and rank-based game lists.
     */
    @POST("/api/quick-game-engine/v1/app/getGamesByAssemblyId")
    Call<HttpResponse<RankingListResponse>> getGamesByAssemblyId(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/app/getRankListById")
    Call<HttpResponse<RankingListResponse>> getRankGameByRankId(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/app/getAppIdByPackageName")
    Call<HttpResponse<AppIDInfo>> getAppId(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/app/getRanks")
    Call<HttpResponse<List<RankInfo>>> getRanks(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/auth/cancelServer")
    @Headers({"auto-add-user-token: true"})
    Call<HttpResponse<Void>> stopServe(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @POST("/api/quick-game-engine/v1/user/updateUserConfig")
    @Headers({"auto-add-user-token: true"})
    Call<HttpResponse<Void>> updateUserConfig(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    /**
     * With Object as the data type, its runtime type depends on the configured converter, and
     * callers must check it before casting.
     */
    @POST("/api/quick-game-engine/v1/storage/getUserConfig")
    @Headers({"auto-add-user-token: true"})
    Call<HttpResponse<Object>> getUserCloudStorage(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    /**
     * Annotation order does not matter to Retrofit: this method has the same POST plus
     * static-header setup as those declared in the opposite order above.
     */
    @Headers({"auto-add-user-token: true"})
    @POST("/api/quick-game-engine/v1/storage/getUserConfigKeys")
    Call<HttpResponse<List<String>>> getUserCloudStorageKeys(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    /**
     * Unlike most write endpoints here, removal and set return a String payload rather than Void.
     */
    @Headers({"auto-add-user-token: true"})
    @POST("/api/quick-game-engine/v1/storage/removeUserConfig")
    Call<HttpResponse<String>> removeUserCloudStorage(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @Headers({"auto-add-user-token: true"})
    @POST("/api/quick-game-engine/v1/storage/setUserConfig")
    Call<HttpResponse<String>> setUserCloudStorage(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @Headers({"auto-add-user-token: true"})
    @POST("/api/quick-game-engine/v1/exposure/setExposureStatus")
    Call<HttpResponse<Object>> reportExposureStatus(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    @Headers({"auto-add-user-token: true"})
    @POST("/api/quick-game-engine/v1/app/getHalfScreenPage")
    Call<HttpResponse<HalfScreenPageResponse>> getHalfScreenPage(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);

    /**
     * This path sits under gamegift rather than the v1 prefix the others use, yet it is still
     * resolved from the host root and sends the user-token header.
     */
    @Headers({"auto-add-user-token: true"})
    @POST("/api/quick-game-engine/gamegift/gift/v1/acquire")
    Call<HttpResponse<AcquireGiftResponse>> acquireGameGift(@HeaderMap Map<String, String> headerMap, @Body RequestBody request);
}
