package com.hihonor.hm.networkkit.interfaces;

import androidx.annotation.NonNull;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * A built network client: the OkHttp client and the Retrofit built on it.
 */
public interface INetworkClient {
    @NonNull
    OkHttpClient getHttpClient();

    @NonNull
    Retrofit getRetrofit();
}
