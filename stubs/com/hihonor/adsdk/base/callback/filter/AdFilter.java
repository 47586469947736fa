// Stand-in for the Honor ad SDK's test-tool ad filter: with test tools on, an ad without an id or with
// an unknown ad type is dropped.
package com.hihonor.adsdk.base.callback.filter;

import android.text.TextUtils;

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

public class AdFilter {
    public boolean shouldFilter(BaseAdInfo info) {
        return info == null || TextUtils.isEmpty(info.getAdId()) || info.getAdType() < 0;
    }
}
