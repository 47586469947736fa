package com.hihonor.gameengine.privacy;

/**
 * Result of asking a user to sign the privacy agreement (UserPrivacyManager.requestUserSign).
 */
public interface OnSignListener {
    /**
     * The user has signed: agreed on the agreement page (isSignValid: through its agree button),
     * or had signed before (isSignValid false).
     */
    void onSignSuccess(boolean isSignValid);

    /**
     * The user left the agreement page without agreeing.
     */
    void onSignFailure();
}
