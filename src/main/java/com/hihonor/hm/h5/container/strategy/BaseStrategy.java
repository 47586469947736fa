package com.hihonor.hm.h5.container.strategy;

import android.text.TextUtils;

import com.hihonor.hm.h5.container.ILoadUrlCallback;

/**
 * A strategy that takes over the URLs of one protocol ("protocol://...").
 */
public abstract class BaseStrategy implements IStrategy {

    /**
     * The protocol handled; set by each strategy instance when it is built.
     */
    protected String protocolName;

    protected ILoadUrlCallback callback;

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean checkIntercept(String url) {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(protocolName)
                && url.startsWith(protocolName + "://");
    }

    @Override
    public void setStrategyCallback(ILoadUrlCallback callback) {
        this.callback = callback;
    }
}
