package com.hihonor.hm.networkkit.interfaces;

import retrofit2.Retrofit;

/**
 * Lets the user change the Retrofit builder before the client builds it.
 */
public interface IRetrofitHandler {
    Retrofit.Builder getRetrofitConfig(Retrofit.Builder builder);
}
