package com.hihonor.hm.httpdns.net;

/**
 * The type Network change observable.
 *
 */
public interface INetworkChangeObservable {
    /**
     * Sets network change listener.
     *
     * @param listener the IOnNetworkChangeListener
     */
    void setNetworkChangeListener(IOnNetworkChangedListener listener);
}
