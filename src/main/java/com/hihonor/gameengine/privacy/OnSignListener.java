package com.hihonor.gameengine.privacy;

/**
 * Result of sign verification; a failure carries a message and stack trace text.
 */
public interface OnSignListener {
    /**
     * Called when the sign verification succeeds.
     */
    void onSignSuccess(boolean isSignValid);

    /**
     * Called when the sign verification fails.
     */
    void onSignFailure(String msg, String stackTrace);
}
