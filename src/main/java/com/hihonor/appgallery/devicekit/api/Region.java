package com.hihonor.appgallery.devicekit.api;

import java.util.Locale;

/**
 * Country/region information. </p>
 *
 */
public class Region {
    
    /**
     * Country of the default locale is China.
     */
    public static final int SETTINGS_COUNTRY = 1;
    /**
     * "ro.product.locale.region" is China.
     */
    public static final int LOCALE_REGION = 2;
    /**
     * "ro.product.locale.region" is empty and "ro.product.locale" contains 'CN'.
     */
    public static final int LOCALE_COUNTRY = 3;
    /**
     * Returned result from the store.
     */
    public static final int STORE_OK = 4;
    /**
     * No store invoker was set.
     */
    public static final int NULL_INVOKER = 5;
    /**
     * No network when querying the store.
     */
    public static final int NO_NETWORK = 6;
    /**
     * The invoker threw an exception.
     */
    public static final int EXCEPTION_INVOKER = 7;
    /**
     * The store response was null or could not be parsed.
     */
    public static final int NULL_RESULT = 8;
    /**
     * store failure
     */
    public static final int STORE_FAILURE = 9;
    
    /**
     * Never null, and always upper case. Flags 1 to 4 come with a country, while flags 5 to 9 come
     * with "".
     */
    private final String country;
    private final int flag;
    
    public Region(String country, int flag) {
        // Uses Locale.US so case mapping does not depend on the device language; e.g. "cn" always
        // becomes "CN".
        this.country = normalizeCountry(country);
        this.flag = flag;
    }
    
    private static String normalizeCountry(String country) {
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
    
    
    /**
     * Returned country code. </p>
     * Note: the country is in upper case.
     *
     * @return the country
     */
    public String getCountry() {
        return country;
    }
    
    public int getFlag() {
        return flag;
    }
}
