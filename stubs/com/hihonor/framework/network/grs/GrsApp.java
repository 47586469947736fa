/*
 * Stand-in for the Honor network kit's GRS app info (not served): the issue country is the
 * region of the device's locale.
 */
package com.hihonor.framework.network.grs;

import android.content.Context;

import java.util.Locale;

public class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    public String getIssueCountryCode(Context context) {
        Locale locale = context == null ? Locale.getDefault()
            : context.getResources().getConfiguration().getLocales().get(0);
        return locale.getCountry().toUpperCase(Locale.ROOT);
    }
}
