/*
 * Stand-in for the Honor module framework's (HMF, not served) module repository: providers by
 * name.
 */
package com.hihonor.hmf.repository;

import com.hihonor.hmf.services.Module;
import com.hihonor.hmf.services.ModuleProviderWrapper;

public interface Repository {
    Module lookup(String providerName);

    void register(String providerName, ModuleProviderWrapper moduleProviderWrapper);
}
