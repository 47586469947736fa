// Stand-in for the ad SDK's load contract, the request a load transaction carries to the ads kit: the slot,
// the ad type, the media's request id, whether one ad is enough, pre-caching, bidding and extra parameters.
package com.hihonor.mms.ads.ipc.bean.contract;

import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.bean.AdSlotWrap;

import java.util.Map;

public class AdLoadContract extends BaseRemoteContract {
    public AdSlotWrap slot;
    public int adType;
    public String clientRequestId;
    public boolean ifOnlyOneAdInfo;
    public boolean isSupportPreCache;
    public boolean biddingEnabled;
    public Map<String, String> extraParam;
}
