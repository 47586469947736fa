/*
 * Keeps one process-wide set of names, created eagerly with the class, that callers fill one name
 * at a time or in bulk and read back through get; duplicate names are stored once.
 */
package com.hihonor.hmf.orb.aidl;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * exported remote module
 */
public class ExportedRemoteModule {

    private static ExportedRemoteModule instance = new ExportedRemoteModule();

    private Set<String> names = new HashSet<>();

    private ExportedRemoteModule() {
    }

    public static ExportedRemoteModule getInstance() {
        return instance;
    }

    public void add(String name) {
        names.add(name);
    }

    /**
     * add all
     * @param names names to add
     */
    public void addAll(Set<String> names) {
        this.names.addAll(names);
    }

    public Set<String> get() {
        // Returns the live set itself, not a copy, so changes made by a caller show up for every
        // other user of the instance.
        return this.names;
    }
}
