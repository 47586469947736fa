/*
 * Stand-in for the attribution SDK's server API (not here): the signed headers and
 * the JSON body go to the attribution server under the base URL (attributionsdk_net_base_url,
 * pointed at this machine).
 */
package com.hihonor.gamecenter.attributionsdk.core;

import com.hihonor.gamecenter.attributionsdk.net.BaseBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface TrackApi {
    @POST("attribution/v1/installed/query")
    ApiCall<List<String>> queryInstalledPackages(@HeaderMap Map<String, Object> headers, @Body String body);

    @POST("attribution/v1/track/report")
    ApiCall<BaseBean> reportTracks(@HeaderMap Map<String, Object> headers, @Body String body);
}
