/*
 * Runs each request passing through this interceptor inside a network diagnosis monitor session.
 * Monitoring starts before the request proceeds and stops in a finally block. Failure is reported
 * only when proceed throws an IOException, while other exceptions still stop the monitor but
 * report success.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.netdiag;

import com.hihonor.cloudservice.framework.netdiag.NetDiagnosisManager;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Interceptor;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Response;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.plugin.PluginInterceptor;

import java.io.IOException;
import java.util.UUID;

/**
 * 拦截器.
 */
public class NetDiagInterceptor implements PluginInterceptor {
    private String sessionId = "unset";

    /**
     * 拦截器.
     */
    public NetDiagInterceptor() {
        // Set once per instance, so every request through the same interceptor, including
        // overlapping ones, uses the same monitor key.
        this.sessionId = UUID.randomUUID().toString();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        boolean requestSuccess = true;

        try {
            NetDiagnosisManager.getInstance().startNetDiagnosisMonitor(this.sessionId, System.currentTimeMillis());
            return chain.proceed(chain.request());
        } catch (IOException e) {
            requestSuccess = false;
            throw e;
        } finally {
            NetDiagnosisManager.getInstance().stopNetDiagnosisMonitor(this.sessionId, requestSuccess);
        }

    }

    @Override
    public String pluginName() {
        // Reports the runtime class name, so a subclass gets its own name.
        return getClass().getSimpleName();
    }
}
