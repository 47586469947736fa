package com.hihonor.hm.networkkit.interceptor;

import androidx.annotation.NonNull;

import com.hihonor.hm.networkkit.strategy.INetworkStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that delegates request and response handling to a network strategy.
 */
public class StrategyInterceptor implements Interceptor {
    private final INetworkStrategy strategy;

    private static final String tag = "StrategyInterceptor";

    /**
     * construction method.
     */
    public StrategyInterceptor(@NonNull INetworkStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * intercept.
     *
     * @param chain chain
     * @return Response
     * @throws IOException IOException
     */
    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        // This runs each time intercept is invoked, so the strategy name is logged for every
        // request passing through.
        NKLogger.d(tag, "strategy name:" + strategy.getName());
        // Order matters here. The strategy rewrites the request first, and proceed sends that
        // rewritten request. Only a returned response reaches interceptResponse. An IOException
        // from proceed skips interceptResponse and propagates to the caller.
        Request request = strategy.interceptRequest(chain.request());
        Response response = strategy.proceed(chain, request);
        return strategy.interceptResponse(response);
    }
}
