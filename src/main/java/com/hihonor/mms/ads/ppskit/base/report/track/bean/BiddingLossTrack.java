/*
 * Builds a bid-loss report by filling the inherited macro map with the loss reason, the winning
 * price and an encoded ext blob holding the target package and the bid source. Both constructors
 * set the same three keys. The numeric one turns its values into decimal text, while the String
 * one stores them as given. The track type is 40.
 */
package com.hihonor.mms.ads.ppskit.base.report.track.bean;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.StringCodec;
import com.hihonor.mms.ads.ppskit.base.api.bid.BiddingLossReason;
import com.hihonor.mms.ads.ppskit.base.api.bid.BiddingSrc;

import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * 回传竞胜价格、丢标类型
 */
public class BiddingLossTrack extends TrackBaseBean {

    private static final String TAG =
            "BiddingLossTrack";

    public BiddingLossTrack(long winPrice, @BiddingLossReason int lossReason, @BiddingSrc String srcType,
        String targetPkgName) {
        // Example: a lossReason of 2 and a winPrice of 150 are stored as "2" and "150".
        macroMap.put("__AUCTION_LOSS__", lossReason + "");
        macroMap.put("__WIN_PRICE__", winPrice + "");
        buildExt(srcType, targetPkgName);
    }

    private void buildExt(@BiddingSrc String srcType, String targetPkgName) {
        // The ext key is always set. If building or encoding the JSON throws, the plain "{}"
        // default is stored and the error is logged.
        String ext = "{}";
        try {
            JSONObject extJsonObj = new JSONObject();
            extJsonObj.put("pkg", targetPkgName);
            extJsonObj.put("src", srcType);
            ext = StringCodec.encode(extJsonObj.toString());
        } catch (Throwable th) {
            AdLog.e(TAG, LogHelper.appendAndBuild(th, LogHelper.newBuilder("setExt error: ")));
        }
        macroMap.put("__EXT_DATA__", ext);
    }

    public BiddingLossTrack(String winPrice, String lossReason, @BiddingSrc String srcType, String targetPkgName) {
        this.macroMap.put("__AUCTION_LOSS__", lossReason);
        this.macroMap.put("__WIN_PRICE__", winPrice);
        buildExt(srcType, targetPkgName);
    }

    @Override
    public int getTrackType() {
        return 40;
    }
}
