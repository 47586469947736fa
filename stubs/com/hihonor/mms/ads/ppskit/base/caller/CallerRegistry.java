// Stand-in for the ads kit's registry of the apps that registered with it (not here): keeps
// their package names.
package com.hihonor.mms.ads.ppskit.base.caller;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class CallerRegistry {
    private static final CallerRegistry INSTANCE = new CallerRegistry();
    private final Set<String> callers = ConcurrentHashMap.newKeySet();

    private CallerRegistry() {
    }

    public static CallerRegistry getInstance() {
        return INSTANCE;
    }

    public void recordCaller(String packageName) {
        callers.add(packageName);
    }
}
