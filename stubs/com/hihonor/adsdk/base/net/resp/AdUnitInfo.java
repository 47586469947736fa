// Stand-in for the Honor ad SDK's ad unit info from the init answer.
package com.hihonor.adsdk.base.net.resp;

public class AdUnitInfo {
    public String adUnitId;
    public int adType;

    /**
     * An ad unit of another ad network that the unit is aggregated with (none here).
     */
    public static class ThirdAdUnitInfo {
    }
}
