/*
 * Stand-in for the Honor module framework's (HMF, not served) wrapper of a module provider: its
 * module, and whether a class is registered under an alias.
 */
package com.hihonor.hmf.services;

public abstract class ModuleProviderWrapper {
    public abstract Module getModule();

    public abstract boolean isRegistered(Class<?> moduleClass, String aliasName);
}
