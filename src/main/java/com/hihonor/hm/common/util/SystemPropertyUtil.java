/*
 * Reads Android system properties by reflection, so the code does not depend on the platform's
 * property classes at compile time. One property is exposed as a string with a fallback value.
 */
package com.hihonor.hm.common.util;

import android.util.Log;

import java.lang.reflect.Method;

public final class SystemPropertyUtil {

    /**
     * A private constructor, because the class holds only static methods.
     */
    private SystemPropertyUtil() {
        /* do nothing */
    }

    /**
     * Returns defValue when the reflective call throws or when the property comes back null or
     * empty. For example, an unset key returns "", so getMagicVersion gives "-1".
     */
    private static String getSystemProperty(String key, String defValue) {
        String value;
        String className = "android.os.SystemProperties";

        try {
            // This only checks whether the vendor class can be loaded; if it can, that class is
            // used instead of android.os.SystemProperties.
            Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            className = "com.hihonor.android.os.SystemPropertiesEx";
        } catch (ClassNotFoundException ignored) {
            // hihonor android os systemProperties not exist
        }

        try {
            Class clazz = Class.forName(className);
            Method getter = clazz.getMethod("get", new Class<?>[]{String.class});
            // get is a static method, so the receiver passed to invoke is null.
            value = (String) getter.invoke(null, new Object[]{key});
        } catch (Exception ex) {
            Log.e("RemoteConfigManager", "Failed to getProperties: " + Log.getStackTraceString(ex));
            value = defValue;
        }

        if (value == null || value.isEmpty()) {
            value = defValue;
        }

        return value;
    }

    /**
     * A fallback returned whenever the magic version cannot be read or is empty.
     */
    private static final String DEFAULT_SYSTEM_PROPERTY_VALUE = "-1";

    private static final String MAGIC_VERSION_PROPERTY_KEY = "ro.build.magic_api_level";

    /**
     * Reads the magic API level system property.
     *
     * @return the property value, or "-1" if it cannot be read or is empty
     */
    public static String getMagicVersion() {
        String magicVersion;
        try {
            magicVersion = getSystemProperty(
                MAGIC_VERSION_PROPERTY_KEY,
                DEFAULT_SYSTEM_PROPERTY_VALUE);
        } catch (Exception e) {
            magicVersion = DEFAULT_SYSTEM_PROPERTY_VALUE;
        }
        return magicVersion;
    }

}
