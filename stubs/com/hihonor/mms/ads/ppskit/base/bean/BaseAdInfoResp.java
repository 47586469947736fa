// Stand-in for the ads kit's ad response (not here): the kit's response is the ad
// SDK's (com.hihonor.adsdk.base.bean.BaseAdInfoResp, its stand-in), with the same list of ads.
package com.hihonor.mms.ads.ppskit.base.bean;

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.List;

public class BaseAdInfoResp extends com.hihonor.adsdk.base.bean.BaseAdInfoResp {
    public BaseAdInfoResp(List<BaseAdInfo> list) {
        super(list);
    }
}
