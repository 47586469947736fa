/*
 * Maps a declared interface class name to a factory that builds a NamingRemoteTarget for a module;
 * the static block registers IRemoteActivity's name when the class loads.
 */
package com.hihonor.hmf.orb.aidl;

import com.hihonor.hmf.orb.exception.GeneralException;
import com.hihonor.hmf.services.codec.Variant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NamingRemoteTargetRegistry {

    private static Map<String, RemoteTargetFactory> FACTORIES = new HashMap<>();

    static {
        FACTORIES.put(IRemoteActivity.class.getName(), RemoteActivity.FACTORY);
    }

    /**
     * Returns null when no factory matches the class name; any exception from the factory is
     * wrapped in a GeneralException with code 207135001.
     */
    public static NamingRemoteTarget create(String declaredClassName, String moduleName,
            List<Variant> variants) throws GeneralException {
        RemoteTargetFactory factory = FACTORIES.get(declaredClassName);
        if (factory != null) {
            try {
                return factory.create(moduleName, variants);
            } catch (Exception exp) {
                throw new GeneralException(207135001,
                        exp);
            }
        }

        return null;
    }
}
