/*
 * When the cache cannot find a file, returns a Uri from the resource provider contract built from
 * the host app's package name, the requesting package and the uri.
 */
package com.hihonor.gameengine.providers;

import android.net.Uri;

import org.brivirel.cache.Cache;
import org.brivirel.runtime.resource.CacheProviderContracts;

public class DefaultFileNotFoundHandler implements Cache.FileNotFoundHandler {
    @Override
    public Uri handleFileNotFound(String pkg, String uri) {
        return CacheProviderContracts.getResource(
                org.brivirel.runtime.Runtime.getInstance().getContext().getPackageName(), pkg, uri);
    }
}
