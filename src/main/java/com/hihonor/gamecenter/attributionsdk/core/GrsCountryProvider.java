package com.hihonor.gamecenter.attributionsdk.core;

import com.hihonor.framework.network.grs.GrsApp;

/**
 * Supplies the GRS issue country for requests made through this package.
 */
public class GrsCountryProvider implements CountryProvider {

    @Override
    public String getEmptyCountryOverride() {
        return "";
    }

    @Override
    public String getIssueCountryCode2() {
        // Needs AppContext to already hold a context when this is called.
        return GrsApp.getInstance().getIssueCountryCode(AppContext.getInstance().getContext());
    }
}
