package com.hihonor.gameengine.privacy;

/**
 * A listener of sign status
 */
public interface OnSignStatusListener {
    /**
     * Callback - unsign
     */
    void onUnsignedStatus();

    /**
     * Callback - basic sign
     */
    void onBasicSignedStatus();

    /**
     * Callback - full sign
     */
    void onFullSignedStatus();

    /**
     * Callback - state error
     *
     * @param errorCode The error code
     * @param errorMessage The error message
     */
    void onErrorStatus(final int errorCode, final String errorMessage);
}
