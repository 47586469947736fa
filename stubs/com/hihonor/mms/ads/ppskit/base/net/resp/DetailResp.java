// Stand-in for the ads kit's app detail response (not here): the app facts and
// snapshots the detail server answers, as the detail page reads them.
package com.hihonor.mms.ads.ppskit.base.net.resp;

import java.util.ArrayList;
import java.util.List;

public class DetailResp {
    public String packageName;
    public String appName;
    public String briefIntroduction;
    public String iconUrl;
    public String privacyAgreementUrl;
    public String permissionsUrl;
    public String appDescUrl;
    public String appDescription;
    public String pkgVersion;
    public String developerName;
    public long pkgSizeBytes;
    public AppSnapShoots appSnapShoots;

    public static class AppSnapShoots {
        public int snapShootImageType;
        public List<SnapShoot> snapShoots = new ArrayList<>();
    }

    public static class SnapShoot {
        public String hdUrl;
    }
}
