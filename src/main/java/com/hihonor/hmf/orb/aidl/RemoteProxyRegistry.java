/*
 * Per-process registry holding the proxy ApiSet taken from a RemoteModuleBootstrap when an
 * instance is built.
 */
package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.orb.RemoteModuleBootstrap;
import com.hihonor.hmf.services.ApiSet;

import java.util.HashMap;
import java.util.Map;

public class RemoteProxyRegistry {
    private static Map<String, RemoteProxyRegistry> REGISTRIES = new HashMap<>();

    private final ApiSet proxy;

    private RemoteProxyRegistry(RemoteModuleBootstrap bootstrap) {
        proxy = bootstrap.getProxy();
    }

    public ApiSet getProxy() {
        return proxy;
    }

    /**
     * Synchronized on the class so access to the shared static map does not race; returns null
     * when nothing is stored under the process name.
     */
    public static synchronized RemoteProxyRegistry getRegistry(String processName) {
        RemoteProxyRegistry registry =  REGISTRIES.get(processName);
        if (registry == null){
            REGISTRIES.put(processName, registry);
        }
        return registry;
    }
}
