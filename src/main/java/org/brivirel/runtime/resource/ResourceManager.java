package org.brivirel.runtime.resource;

import android.content.Context;
import android.net.Uri;

/**
 * The resources of one game package: each path maps to its URI under the host app's resource
 * provider (see {@link CacheProviderContracts}).
 */
public class ResourceManager {
    private final Context context;
    private final String packageName;

    public ResourceManager(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public Uri getResource(String path) {
        return CacheProviderContracts.getResource(context.getPackageName(), packageName, path);
    }
}
