/*
 * Stand-in for the attribution SDK's country source for GRS look-ups (not here).
 */
package com.hihonor.gamecenter.attributionsdk.core;

public interface CountryProvider {
    String getEmptyCountryOverride();

    String getIssueCountryCode2();
}
