package com.hihonor.hmf.orb;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches repositories by an identifier.
 */
public class RemoteRepositoryCache {

    /**
     * Static, so there is one cache per process, shared by all callers.
     */
    private static Map<String, RemoteRepository> repositories = new HashMap<String, RemoteRepository>();

    /**
     * Adds a repository into the cache. If one already in it, it will override the
     * previous one with the same identifier. A null identifier is ignored.
     *
     * @param ident      the identifier to identify the given repository
     * @param repository this one object that you want to keep
     */
    public static void addRemoteRepository(String ident, RemoteRepository repository) {
        // A null repository is still stored, so getRemoteRepository returns null both for an
        // unknown identifier and for one mapped to null.
        if (ident != null)
            repositories.put(ident, repository);
    }

    /**
     * Gets a repository from the cache based on the identifier.
     *
     * @param ident the identifier to identify the given repository
     * @return the repository associated with this identifier
     */
    public static RemoteRepository getRemoteRepository(String ident) {
        // A null ident yields null, since a null key is never stored.
        return repositories.get(ident);
    }

    /**
     * Removes the remote repository from the cache
     *
     * @param ident the identifier associated with this repository
     * @return the removed repository.
     */
    public static RemoteRepository removeRemoteRepository(String ident) {
        return repositories.remove(ident);
    }

}
