/*
 * Holds a response of ads to be filtered and collects a FilterAd entry for each rejected ad.
 * FilterChain reads the ads through getSourceData and adds the entries through addResultsData.
 */
package com.hihonor.mms.ads.ppskit.base.callback.filter;

import androidx.annotation.Keep;

import com.hihonor.adsdk.common.util.CollectionUtil;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ppskit.base.bean.BaseAdInfoResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public class ResFilterBean {

    private final List<FilterAd> mFilterAds = new ArrayList<>();
    private BaseAdInfoResp baseAdInfoResp;

    public void addResultsData(FilterAd filterAd) {
        mFilterAds.add(filterAd);
    }

    public List<FilterAd> getFilterResult() {
        return mFilterAds;
    }

    /**
     * Dereferences the response, so setSourceData must have been given a non-null value first;
     * isNeedFilter reports whether it was.
     */
    public List<BaseAdInfo> getSourceData() {
        return baseAdInfoResp.getList();
    }

    public boolean isEmptyResult() {
        return baseAdInfoResp == null || CollectionUtil.isEmpty(baseAdInfoResp.getList());
    }

    public void setSourceData(BaseAdInfoResp baseAdInfoResp) {
        this.baseAdInfoResp = baseAdInfoResp;
    }

    public boolean isNeedFilter() {
        return Objects.nonNull(baseAdInfoResp);
    }
}
