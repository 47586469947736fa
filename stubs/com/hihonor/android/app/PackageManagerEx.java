// Stand-in for the Honor ROM's PackageManagerEx (device framework, not on the JVM): this device
// keeps no list of preloaded apks to scan-install, so the list is empty and nothing installs.
package com.hihonor.android.app;

import java.util.Collections;
import java.util.List;

public final class PackageManagerEx {
    private PackageManagerEx() {
    }

    public static List<String> getScanInstallList() {
        return Collections.emptyList();
    }

    public static boolean scanInstallApk(String path) {
        return false;
    }
}
