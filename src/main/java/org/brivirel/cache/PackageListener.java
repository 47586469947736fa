package org.brivirel.cache;

import com.hihonor.gameengine.apps.items.AppItem;

import org.brivirel.model.SubpackageInfo;

/**
 * Told of packages that are installed, updated or removed in the cache storage.
 */
public interface PackageListener {
    void onPackageInstalled(String packageName, AppItem appItem);

    void onPackageUpdated(String packageName, AppItem appItem);

    void onPackageRemoved(String packageName);

    void onSubpackageInstalled(String packageName, SubpackageInfo subpackageInfo, int versionCode);
}
