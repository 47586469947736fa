package com.hihonor.mms.ads.ppskit.base.api;

import com.hihonor.mms.ads.ppskit.base.bean.BaseAdInfoResp;
import com.hihonor.mms.ads.ppskit.base.bean.ConfigResp;
import com.hihonor.mms.ads.ppskit.base.net.ApiCall;
import com.hihonor.mms.ads.ppskit.base.net.resp.DetailResp;
import com.hihonor.mms.ads.ppskit.base.net.resp.GameReserveResult;
import com.hihonor.mms.ads.ppskit.base.net.resp.InitResp;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.SkipCallbackExecutor;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * Interface class of media-related network interface.
 */
public interface AdApi {

    /**
     * Get configuration information from server.
     */
    @POST("/api/ad-media/v1/sdk/config")
    ApiCall<ConfigResp> fetchConfig(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * Get clone app ad data.
     */
    @POST("/api/ad-media/v2/sdk/ads-cloneapps")
    ApiCall<BaseAdInfoResp> fetchCloneAds(
        @HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * Initialize SDK configuration request.
     */
    @POST("/api/ad-media/v1/sdk/init")
    ApiCall<InitResp> initSdk(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * get ad data.
     */
    @POST("/api/ad-media/v2/sdk/ads")
    ApiCall<BaseAdInfoResp> searchSingleAds(
        @HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * get batch ad data.
     */
    @POST("/api/ad-media/v1/sdk/batch/ads")
    ApiCall<BaseAdInfoResp> batchAds(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * get download page data.
     */
    @GET("/AdPlatformDelivery/allianceDownloadPagePkgName/{packageName}.json")
    Call<DetailResp> getDetailPage(@Path("packageName") String packageName);

    /**
     * fetch rawPage data.
     */
    @SkipCallbackExecutor
    @GET
    Call<ResponseBody> fetchRawPage(@Url String url);

    /**
     * Search ad requests.
     */
    @POST("/api/ad-media/v2/sdk/search/ads")
    ApiCall<BaseAdInfoResp> searchAds(
        @HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * Get game reservation information.
     */
    @GET
    Call<GameReserveResult> getGameReserve(@Url String url);

    /**
     * report conversion event.
     */
    @POST("/api/ad-tracking/v1/adsKit-conversion")
    ApiCall<String> reportConversion(@Body RequestBody body);

    /**
     * Get app list ad data.
     */
    @POST("/api/ad-media/v1/sdk/ext/app-list")
    ApiCall<BaseAdInfoResp> queryAppList(
        @HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * Batch search ad requests.
     */
    @POST("/api/ad-media/v1/sdk/batch/search/ads")
    ApiCall<BaseAdInfoResp> batchSearchAds(@HeaderMap Map<String, String> header,
        @Body RequestBody body);

    /**
     * report workflow.
     */
    @POST("/api/ad-bizlog/v1/media/workflow")
    ApiCall<String> reportWorkflow(@HeaderMap Map<String, String> header, @Body RequestBody body);

}
