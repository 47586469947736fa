/*
 * Stand-in for the app-gallery base library's system-properties reader (not here): reads
 * the platform system properties.
 */
package com.hihonor.appgallery.base.os;

import android.os.SystemProperties;

public final class HnSystemProperties {
    private HnSystemProperties() {
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
