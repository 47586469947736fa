/*
 * Rewrites each outgoing request's timeout and connection settings from values held in a
 * RemoteConfigManager, then passes the request down the interceptor chain. The manager creates
 * this interceptor and hands in itself, so a later setConfigParams call affects the next requests
 * that pass through. Settings change only when the "enableConfig" key is true, and each setting
 * falls back to the request's own value when its key is missing or not numeric. If rebuilding the
 * request throws, the exception is logged and the unchanged request proceeds.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.remoteconfig;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Interceptor;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.RealInterceptorChain;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Request;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Response;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.plugin.PluginInterceptor;
import com.hihonor.framework.common.Logger;

import java.io.IOException;

public class RemoteConfigInterceptor implements PluginInterceptor {
    private static final String TAG = "RemoteConfigInterceptor";

    /**
     * Shared source of configuration, read again on every request rather than copied.
     */
    private RemoteConfigManager remoteConfigManager;

    public RemoteConfigInterceptor(RemoteConfigManager manager) {
        this.remoteConfigManager = manager;
    }

    /**
     * 按远程配置调整请求参数后交给下一个拦截器
     *
     * @param chain 责任链传递数据的Bean类
     * @return 返回响应数据Bean类
     * @throws IOException 异常
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The cast sits outside the try, so a chain of another type throws ClassCastException here
        // and is not logged.
        RealInterceptorChain interceptorChain = (RealInterceptorChain) chain;
        Request request = interceptorChain.request();
        try {
            // The default of false leaves requests untouched while no config, or an empty one, has
            // been set.
            if (remoteConfigManager.getBoolean("enableConfig", false)) {
                // Each getInt gets the request's current value as its default, so only keys
                // present in the config change anything; with
                // {"enableConfig":true,"readTimeout":20000}, only the read timeout becomes 20000
                // and the other five values are copied over.
                request = request.newBuilder()
                        .readTimeout(
                                remoteConfigManager.getInt("readTimeout", request.getReadTimeout()))
                        .connectTimeout(remoteConfigManager.getInt("connectTimeout",
                                request.getConnectTimeout()))
                        .connectionAttemptDelay(
                                remoteConfigManager.getInt("connectionAttemptDelay",
                                        request.getConnectionAttemptDelay()))
                        .pingInterval(
                                remoteConfigManager.getInt("pingInterval",
                                        request.getPingInterval()))
                        .retryTimeOnConnectionFailure(
                                remoteConfigManager.getInt("retryTimeOnConnectionFailure",
                                        request.getRetryTimeOnConnectionFailure()))
                        .writeTimeout(remoteConfigManager.getInt("writeTimeout",
                                request.getWriteTimeout()))
                        .build();
            }
        } catch (IllegalArgumentException e) {
            // The request variable is reassigned only after build() returns, so after any caught
            // exception the original request is the one that proceeds.
            Logger.w(TAG, "RemoteConfigInterceptor catch IllegalArgumentException", e);
        } catch (Exception e) {
            Logger.w(TAG, "RemoteConfigInterceptor catch unknownException", e);
        }

        // 当前Interceptor处理完毕传递给下一个拦截链
        return interceptorChain.proceed(request);
    }

    @Override
    public String pluginName() {
        // Yields "RemoteConfigInterceptor", or the subclass's simple name when subclassed.
        return this.getClass().getSimpleName();
    }
}
