/*
 * Abstract factory that wraps a base loader for an ad unit in a DelegatingAdLoader; supportsUnit
 * returns false unless a subclass overrides it.
 */
package com.hihonor.adsdk.base.api;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.callback.BaseListener;
import com.hihonor.adsdk.base.net.resp.AdUnitInfo;

/**
 * 工厂抽象类
 */
public abstract class BaseAdLoaderFactory<LISTENER extends BaseListener> {
    public abstract DelegatingAdLoader<LISTENER> createLoader(AdUnitInfo unit, BaseAdLoader<LISTENER> base);

    public boolean supportsUnit(@NonNull AdUnitInfo unit, int adType){
        return false;
    }
}
