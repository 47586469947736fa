package com.hihonor.hm.networkkit.base;

import androidx.annotation.NonNull;

import com.hihonor.hm.networkkit.strategy.INetworkStrategy;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the network strategies: the request and response pass unchanged and the request is
 * sent down the chain.
 */
public abstract class AbsNetworkStrategy implements INetworkStrategy {
    @NonNull
    @Override
    public Request interceptRequest(@NonNull Request request) {
        return request;
    }

    @NonNull
    @Override
    public Response proceed(@NonNull Interceptor.Chain chain, @NonNull Request request) throws IOException {
        return chain.proceed(request);
    }

    @NonNull
    @Override
    public Response interceptResponse(@NonNull Response response) {
        return response;
    }
}
