package com.hihonor.hm.httpdns.net;

/**
 * The type On network change listener.
 *
 */
public interface IOnNetworkChangedListener {
    /**
     * On network change.
     */
    void onNetworkChanged();
}
