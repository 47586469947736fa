/*
 * Keeps modules by provider name in a plain map of wrappers. Lookup returns the wrapper's module,
 * or null when the name is unknown.
 */
package com.hihonor.hmf.repository.impl;

import com.hihonor.hmf.repository.Repository;
import com.hihonor.hmf.services.Module;
import com.hihonor.hmf.services.ModuleProviderWrapper;

import java.util.HashMap;
import java.util.Map;

public class RepositoryImpl implements Repository {

    private Map<String, ModuleProviderWrapper> providers = new HashMap<>();

    // The flag is not used
    public RepositoryImpl(boolean flag) {}

    @Override
    public Module lookup(String providerName) {
        ModuleProviderWrapper wrapper = providers.get(providerName);
        return wrapper != null?wrapper.getModule() : null;
    }

    @Override
    public void register(String providerName, ModuleProviderWrapper moduleProviderWrapper) {
        // The first registration wins: registering a name that already has a wrapper leaves that
        // wrapper unchanged.
        if (providers.get(providerName) == null) {
            providers.put(providerName, moduleProviderWrapper);
        }
    }

    public ModuleProviderWrapper getModuleProviderWrapper(String providerName) {
        return providers.get(providerName);
    }

    public void clearRegister(){
        // Afterwards every lookup returns null until names are registered again.
        providers.clear();
    }
}
