package org.brivirel.runtime.resource;

import android.net.Uri;

/**
 * URIs of the resources of a cached game package, served by the host app's resource provider.
 */
public final class CacheProviderContracts {
    private static final String AUTHORITY_SUFFIX = ".resource";

    private CacheProviderContracts() {
    }

    /**
     * content://&lt;host&gt;.resource/&lt;pkg&gt;/&lt;path&gt;
     */
    public static Uri getResource(String hostPackage, String pkg, String path) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("content")
                .authority(hostPackage + AUTHORITY_SUFFIX)
                .appendPath(pkg);
        if (path != null) {
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    builder.appendPath(segment);
                }
            }
        }
        return builder.build();
    }
}
