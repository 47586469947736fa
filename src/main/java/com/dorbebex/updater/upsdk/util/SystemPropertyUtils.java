/*
 * Reads Android system properties by reflection on android.os.SystemProperties.get and offers
 * getters for specific build, vendor and locale keys. Most getters go through
 * getPropertyWithFallback, which caches each result in a static HashMap keyed by the primary
 * property name. getLocaleRegion and direct getSystemProperty calls skip that cache. Country and
 * vendor try the msc key before the hw key, while optb tries the hw key first. getRegionCode then
 * reduces the country to a two-letter code or an empty string.
 */
package com.dorbebex.updater.upsdk.util;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

import unnamed.LogHelper;

/**
 *  读取系统属性（带缓存）
 * */
public class SystemPropertyUtils {

    private static final String TAG = "SystemPropertiesUtils";
    private static final String CHARACTERISTICS_KEY = "ro.build.characteristics";
    private static final String VERSION_MAGIC_KEY = "ro.build.version.magic";
    private static final String MSC_OEM_NAME_KEY = "msc.sys.oemName";
    private static final String USER_TYPE_KEY = "ro.logsystem.usertype";
    private static final String PHYSICAL_VERSION_KEY = "ro.build.ver.physical";
    private static final String DISPLAY_ID_KEY = "ro.build.display.id";
    private static final String HW_VENDOR_KEY = "ro.hw.vendor";
    private static final String MSC_VENDOR_KEY = "msc.sys.vendor";
    private static final String LOCALE_KEY = "ro.product.locale";
    private static final String LOCALE_REGION_KEY = "ro.product.locale.region";
    private static final String HW_COUNTRY_KEY = "ro.hw.country";
    private static final String MSC_COUNTRY_KEY = "msc.sys.country";
    private static final String MSC_OPTB_KEY = "msc.config.optb";
    private static final String HW_OPTB_KEY = "ro.config.hw_optb";
    public static final String EU_CODE = "eu";
    public static final String LA_CODE = "la";
    public static final String UK_CODE = "uk";
    public static final String GB_CODE = "gb";

    /**
     * Only a non-empty cached entry stops a lookup, so an empty or null result is stored but read
     * again from the system on the next call.
     */
    private static final HashMap<String, String> cache = new HashMap();

    /**
     * Returns null, not defaultValue, when the reflective call throws. The exception is logged
     * through Logger2.
     */
    public static String getSystemProperty(String property, String defaultValue) {
        String result = null;
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod(
                "get", new Class[]{String.class, String.class});
            method.setAccessible(true);
            result = (String) method.invoke(null, new Object[]{property, defaultValue});
        } catch (Throwable e) {
            Logger2.log(TAG, "SystemProperties get() error", e);
        }
        Logger2.log(TAG, "result=" + result);
        return result;
    }

    private static String getCachedProperty(String property) {
        return getPropertyWithFallback(property, null, "");
    }

    private static String getPropertyWithFallback(String primaryProperty, String fallbackProperty, String defaultValue) {
        String value = cache.get(primaryProperty);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        value = getSystemProperty(primaryProperty, defaultValue);

        // 如果主属性为空且备用属性不为空
        if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(fallbackProperty)) {
            // The fallback is read with the same default, and whatever it yields is cached under
            // the primary key, not under the fallback key.
            value = getSystemProperty(fallbackProperty, defaultValue);
        }

        Logger2.log(TAG, LogHelper.concat(primaryProperty, ",", fallbackProperty, ",", value));
        cache.put(primaryProperty, value);
        return value;
    }

    private static String getPropertyOrFallback(String primaryKey, String fallbackKey) {
        return getPropertyWithFallback(primaryKey, fallbackKey, "");
    }

    public static String getCountry() {
        return getPropertyOrFallback(MSC_COUNTRY_KEY, HW_COUNTRY_KEY);
    }

    public static String getOptb() {
        return getPropertyOrFallback(HW_OPTB_KEY, MSC_OPTB_KEY);
    }

    public static String getRegionCode() {
        String region = getCountry();
        // Example: "EU" or "la" become empty, "uk" becomes "gb", and "de" stays "de". Any result
        // that is not exactly two characters, such as "cn1", or a null from a failed read, ends up
        // as an empty string.
        if (EU_CODE.equalsIgnoreCase(region) || LA_CODE.equalsIgnoreCase(region)) {
            region = "";
        } else if (UK_CODE.equalsIgnoreCase(region)) {
            region = "gb";
        }

        if (TextUtils.isEmpty(region) || region.length() != 2) {
            region = "";
        }

        return region;
    }

    public static String getCharacteristics() {
        return getCachedProperty(CHARACTERISTICS_KEY);
    }

    public static String getVersionMagic() {
        return getCachedProperty(VERSION_MAGIC_KEY);
    }

    /**
     * The region property is read first, uncached. Only if it is empty is the locale property
     * used, taking the text after its last hyphen: "zh-Hans-CN" gives "CN", and a locale with no
     * hyphen is returned whole.
     */
    public static String getLocaleRegion() {
        String string = getSystemProperty(LOCALE_REGION_KEY, "");
        if (TextUtils.isEmpty(string)) {
            string = getSystemProperty(LOCALE_KEY, "");
            if (!TextUtils.isEmpty(string)) {
                int index = string.lastIndexOf("-");
                if (index != -1) {
                    string = string.substring(index + 1);
                }
            }
        }
        return string;
    }

    public static String getOemName() {
        return getCachedProperty(MSC_OEM_NAME_KEY);
    }

    public static String getDisplayId() {
        return getCachedProperty(DISPLAY_ID_KEY);
    }

    public static String getPhysicalVersion() {
        return getCachedProperty(PHYSICAL_VERSION_KEY);
    }

    public static String getUserType() {
        return getCachedProperty(USER_TYPE_KEY);
    }

    public static String getVendor() {
        return getPropertyOrFallback(MSC_VENDOR_KEY, HW_VENDOR_KEY);
    }

    public static String getVendorAndCountry() {
        // Example: vendor "abc" with an empty country gives "abc_". A null part from a failed read
        // is joined as the text "null".
        return getVendor() + "_" + getCountry();
    }


}
