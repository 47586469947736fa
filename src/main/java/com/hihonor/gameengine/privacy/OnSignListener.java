package com.hihonor.gameengine.privacy;

/**
 * Result of a privacy agreement sign request.
 */
public interface OnSignListener {
    /**
     * 验签成功回调.
     */
    void onSignSuccess(boolean isSignValid);

    /**
     * 验签失败回调.
     */
    void onSignFailure();
}
