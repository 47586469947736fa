package com.hihonor.gameengine.privacy;

/**
 * OnSignStateListener
 *
 */
public interface OnSignStateListener {
    /**
     * Callback - unsign
     */
    void onUnsignedState();

    /**
     * Callback - basic sign
     */
    void onBasicSignedState();

    /**
     * Callback - full sign
     */
    void onFullSignedState();

    /**
     * Callback - state error
     */
    void onErrorState();
}
