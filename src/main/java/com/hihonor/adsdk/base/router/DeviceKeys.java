/*
 * Returns three fixed strings, each built on every call by passing a stored constant through
 * StringUtils.convert.
 */
package com.hihonor.adsdk.base.router;

import com.hihonor.adsdk.common.util.StringUtils;

public class DeviceKeys {
    public static String getPrimaryValue() {
        return StringUtils.convert("aHVhd2Vp");
    }

    public static String getSecondaryValue() {
        return StringUtils.convert("ZW11aQ");
    }

    public static String getTertiaryValue() {
        return StringUtils.convert("RW11aQ");
    }
}
