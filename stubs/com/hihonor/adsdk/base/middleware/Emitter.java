// Stand-in for the ad SDK's emitter interface: what a transaction is sent through to the ads kit (the local
// or the remote emitter), and the global interceptors it adds to every send.
package com.hihonor.adsdk.base.middleware;

import com.hihonor.mms.ads.ipc.AbsPPSServiceApiInterceptor;
import com.hihonor.mms.ads.ipc.ChainTransaction;

public interface Emitter {
    void send(ChainTransaction transaction);

    void addInterceptor(AbsPPSServiceApiInterceptor.InterceptorProvider interceptor);
}
