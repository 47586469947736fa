/*
 * Caches one HapEngine per package name in a concurrent map, so repeated getInstance calls for a
 * package return the same object. The engine stores only the package name, and each call builds
 * its application context and resource manager fresh from Runtime's current context.
 */
package org.brivirel.runtime;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One engine per game package, bound to the runtime's context.
 */
public class HapEngine {
    private static final Map<String, HapEngine> ENGINES = new ConcurrentHashMap<>();

    private final String packageName;

    private HapEngine(String packageName) {
        this.packageName = packageName;
    }

    public static HapEngine getInstance(String packageName) {
        return ENGINES.computeIfAbsent(packageName, HapEngine::new);
    }

    public Context getContext() {
        return Runtime.getInstance().getContext();
    }

    public org.brivirel.bridge.ApplicationContext getApplicationContext() {
        return new org.brivirel.bridge.ApplicationContext(getContext(), packageName);
    }

    public org.brivirel.runtime.resource.ResourceManager getResourceManager() {
        return new org.brivirel.runtime.resource.ResourceManager(getContext(), packageName);
    }
}
