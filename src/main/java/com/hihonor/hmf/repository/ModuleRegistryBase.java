package com.hihonor.hmf.repository;

import com.hihonor.hmf.orb.RemoteModuleBootstrap;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to register the local module and remote module.
 */
public abstract class ModuleRegistryBase {

    private Map<String, RemoteModuleBootstrap> bootstraps;

    /**
     * Register local module for repository.
     *
     * @param repository the special repository to be registered
     */
    public abstract void register(Repository repository);

    /**
     * Register the remote modules to the bootstraps map.
     *
     * @param bootstraps The map which need to hold the remote modules.
     */
    public abstract void registerRemoteModule(Map bootstraps);

    /**
     * Get the specified remote bootstrap use the provider name.
     * The remote modules are registered lazily on first call.
     *
     * @param provider The provider name.
     * @return Return a instance of bootstrap if it is registered.
     */
    public synchronized Object getRemoteModuleBootstrap(String provider){
        // The map is built on the first lookup while holding this object's lock, so
        // registerRemoteModule runs at most once per instance. If it throws, the map stays as
        // filled so far.
        if(bootstraps == null){
            bootstraps = new HashMap<>();
            this.registerRemoteModule(bootstraps);
        }
        return bootstraps.get(provider);
    }
}
