/*
 * Stand-in for the Honor network kit's GRS request info (not served): the app name, the issue
 * country (the device's locale region here) and the serving country.
 */
package com.hihonor.framework.network.grs;

import android.content.Context;

public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private final String issueCountry;

    public GrsBaseInfo(Context context) {
        issueCountry = GrsApp.getInstance().getIssueCountryCode(context);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }
}
