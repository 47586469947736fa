package com.hihonor.gameengine.common.provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named providers of this process (statistics, engine settings, account, rpk ...), registered at
 * application start.
 */
public class ProviderManager {
    private static final ProviderManager DEFAULT = new ProviderManager();

    private final Map<String, Object> providers = new ConcurrentHashMap<>();

    public static ProviderManager getDefault() {
        return DEFAULT;
    }

    public void addProvider(String name, Object provider) {
        providers.put(name, provider);
    }

    /**
     * Null when nothing is registered under the name.
     */
    @SuppressWarnings("unchecked")
    public <T> T getProvider(String name) {
        return (T) providers.get(name);
    }
}
