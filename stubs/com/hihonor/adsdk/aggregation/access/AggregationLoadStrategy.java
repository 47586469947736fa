// Stand-in for the Honor ad SDK's AggregationLoadStrategy: the factory for aggregation loaders; it claims no ad unit (the
// base default), and a loader it is asked for simply delegates to the SDK's own loader.
package com.hihonor.adsdk.aggregation.access;

import com.hihonor.adsdk.base.api.BaseAdLoader;
import com.hihonor.adsdk.base.api.BaseAdLoaderFactory;
import com.hihonor.adsdk.base.api.DelegatingAdLoader;
import com.hihonor.adsdk.base.callback.BaseListener;
import com.hihonor.adsdk.base.net.resp.AdUnitInfo;

public class AggregationLoadStrategy<LISTENER extends BaseListener> extends BaseAdLoaderFactory<LISTENER> {
    @Override
    public DelegatingAdLoader<LISTENER> createLoader(AdUnitInfo unit, BaseAdLoader<LISTENER> base) {
        return new DelegatingAdLoader<>(base);
    }
}
