// Stand-in for the ads kit's init response (not here): the ad SDK's
// (com.hihonor.adsdk.base.net.resp.InitResp, its stand-in), with the same fields.
package com.hihonor.mms.ads.ppskit.base.net.resp;

public class InitResp extends com.hihonor.adsdk.base.net.resp.InitResp {
}
