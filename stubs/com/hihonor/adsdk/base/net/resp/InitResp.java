// Stand-in for the Honor ad SDK's init answer of the ad service: media config, ad units, version.
package com.hihonor.adsdk.base.net.resp;

import java.util.ArrayList;
import java.util.List;

public class InitResp {
    public Media media;
    public List<AdUnitInfo> adUnits = new ArrayList<>();
    public String version = "";

    public static class Media {
        public boolean enable = true;
        public int dpMethod;
        public String appIdWx;
    }

    @Override
    public String toString() {
        return "InitResp{media.enable=" + (media != null && media.enable) + ", units=" + adUnits.size() + "}";
    }
}
