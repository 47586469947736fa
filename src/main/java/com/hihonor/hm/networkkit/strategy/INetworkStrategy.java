package com.hihonor.hm.networkkit.strategy;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A strategy run as an interceptor: it may rewrite the request, send it and rewrite the response.
 */
public interface INetworkStrategy extends IStrategy {
    @NonNull
    Request interceptRequest(@NonNull Request request);

    @NonNull
    Response proceed(@NonNull Interceptor.Chain chain, @NonNull Request request) throws IOException;

    @NonNull
    Response interceptResponse(@NonNull Response response);
}
