/*
 * Abstract base whose subclass names itself through getName and fills its method table in
 * registry(). The constructor calls registry() only when the repository holds a module provider
 * wrapper under that name. The static block loads RegistryInit first, so its type conversions are
 * registered before any subclass is used.
 */
package com.hihonor.hmf.orb.tbis;

import com.hihonor.hmf.repository.ComponentRepository;
import com.hihonor.hmf.repository.impl.RepositoryImpl;
import com.hihonor.hmf.services.ModuleProviderWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * TBIS registration
 */
public abstract class TBModuleRegistry {
    static {
        RegistryInit.ensureLoaded();
    }

    private Map<String, Registration> registrations = new HashMap<String, Registration>();
    private ModuleProviderWrapper wrapper;

    public TBModuleRegistry() {
        // getName runs during superclass construction, so a subclass's getName cannot depend on
        // its own instance fields. A repository that is not a RepositoryImpl makes this cast throw
        // ClassCastException.
        this.wrapper = ((RepositoryImpl) ComponentRepository.getRepository()).getModuleProviderWrapper(getName());

        if (this.wrapper != null) {
            registry();
        }
    }

    public final void add(String methodName, Class<?> moduleClass, String aliasName) {
        // Relies on a non-null wrapper, which holds when add is called from registry() as invoked
        // by the constructor. A class not registered under aliasName is silently skipped.
        if (wrapper.isRegistered(moduleClass, aliasName)) {
            Registration registration = new Registration();
            registration.moduleClass = moduleClass;
            // A later add with the same methodName replaces the earlier entry; the alias itself is
            // not stored.
            registrations.put(methodName, registration);
        }
    }

    public final Registration getRegistry(String methodName) {
        return registrations.get(methodName);
    }

    public abstract void registry();

    public abstract String getName();

    /**
     * TBIS registration class
     *
     */
    public static class Registration {

        /**
         * Module class
         */
        public Class<?> moduleClass;
    }
}
