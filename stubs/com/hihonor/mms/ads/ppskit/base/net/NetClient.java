// Stand-in for the ads kit's network client (not here): a Retrofit AdApi on the given
// base URL with JSON (gson) bodies; the server type is kept only for the log.
package com.hihonor.mms.ads.ppskit.base.net;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ppskit.base.api.AdApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetClient {
    private NetClient() {
    }

    public static AdApi create(int serverType, String baseUrl) {
        AdLog.i("NetClient", "create server " + serverType + ": " + baseUrl);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AdApi.class);
    }
}
