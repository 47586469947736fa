package com.hihonor.gameengine.privacy;

/**
 * Result of sign verification; a failure carries a message and stack trace text.
 */
public interface OnSignListener {
    /**
     * 验签成功回调.
     */
    void onSignSuccess(boolean isSignValid);

    /**
     * 验签失败回调.
     */
    void onSignFailure(String msg, String stackTrace);
}
