/*
 * Works out the device's country code by trying three sources in turn: the region system property,
 * then the part after the last '-' of the product locale property, then the default locale's
 * country. It returns an empty string if all three are empty. isChinaROM compares that result with
 * "CN", ignoring case.
 */
package com.hihonor.appgallery.base.region;

import android.text.TextUtils;

import com.hihonor.appgallery.base.os.HnSystemProperties;
import com.hihonor.secure.android.common.util.SafeString;

import java.util.Locale;

@Deprecated
public abstract class RegionUtils
{
    private static String getLocaleCountry()
    {
        String localCountry = "";
        Locale locale = Locale.getDefault();
        if (null != locale)
        {
            String localeCountry = locale.getCountry();
            if (null != localeCountry)
            {
                localCountry = localeCountry;
            }
        }
        return localCountry;
    }

    @Deprecated
    public static String getProductCountry()
    {
        String country = "";
        country = HnSystemProperties.get("ro.product.locale.region", "");
        if (!TextUtils.isEmpty(country))
        {
            return country;
        }

        String productLanguage = HnSystemProperties.get("ro.product.locale", "");
        if (!TextUtils.isEmpty(productLanguage))
        {
            // For a product locale such as "zh-CN" this yields "CN". A value with no '-' falls
            // through to the default locale.
            int index = productLanguage.lastIndexOf("-");
            if (index != -1)
            {
                return SafeString.substring(productLanguage, index + 1);
            }
        }
        country = getLocaleCountry();
        if (!TextUtils.isEmpty(country))
        {
            return country;
        }
        return country;
    }

    @Deprecated
    public static boolean isChinaROM()
    {
        return "CN".equalsIgnoreCase(getProductCountry());
    }
}
