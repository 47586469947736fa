/*
 * Per-process registry that turns an API name into a RemoteTarget bound to this registry's module.
 * It uses the stub ApiSet from a RemoteModuleBootstrap to find the API's type. createRemoteTarget
 * looks up the name, then builds the target through RemoteTarget's builder.
 */
package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.orb.RemoteModuleBootstrap;
import com.hihonor.hmf.orb.RemoteTarget;
import com.hihonor.hmf.orb.exception.ApiNotExistException;
import com.hihonor.hmf.orb.exception.GeneralException;
import com.hihonor.hmf.services.ApiSet;
import com.hihonor.hmf.services.ApiSpec;

import java.util.HashMap;
import java.util.Map;

public class RemoteTargetRegistry {
    private static Map<String, RemoteTargetRegistry> REGISTRIES = new HashMap<>();
    private final ApiSet stub;

    private final String moduleName;

    private RemoteTargetRegistry(RemoteModuleBootstrap bootstrap, String moduleName) {
        this.stub = bootstrap.getStub();
        this.moduleName = moduleName;
    }

    /**
     * Returns null for an unknown API name. If the builder reports the API missing, the error
     * becomes GeneralException 207135009, and any other failure is wrapped as 207135001 with its
     * cause.
     */
    public RemoteTarget createRemoteTarget(String apiName) throws GeneralException {
        ApiSpec apiSpec = stub.getApiSpec(apiName);
        if (apiSpec == null) {
            return null;
        }

        try {
            return RemoteTarget.builder().module(moduleName).build(apiSpec.getType());
        } catch (ApiNotExistException ex) {
            throw new GeneralException(207135009);
        } catch (Exception exp) {
            throw new GeneralException(207135001, exp);
        }
    }

    /**
     * Synchronized on the class for the shared static map; returns null when no registry is stored
     * under the process name.
     */
    public static synchronized RemoteTargetRegistry getRegistry(String processName) {
        RemoteTargetRegistry registry =  REGISTRIES.get(processName);
        if (registry == null){
            REGISTRIES.put(processName, registry);
        }
        return registry;
    }
}
