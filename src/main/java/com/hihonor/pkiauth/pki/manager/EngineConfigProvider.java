/*
 * A named RequestProvider for engine configuration that, unlike the anonymous subclasses, can be
 * instantiated from elsewhere. Its request() only forwards the header map and body to
 * requestEngineConfig and returns that Call.
 */
package com.hihonor.pkiauth.pki.manager;

import androidx.annotation.NonNull;

import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.LoadEngineConfigInfo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 请求引擎配置的RequestProvider
 */
public class EngineConfigProvider extends RequestProvider<LoadEngineConfigInfo> {
    @NonNull
    @Override
    public Call<HttpResponse<LoadEngineConfigInfo>> request(@NonNull Map<String, String> headerMap,
            @NonNull RequestBody body) {
        return getRequestInterface().requestEngineConfig(headerMap, body);
    }
}
