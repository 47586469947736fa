/*
 * Callback for a network sign exchange: failure, or success with a signed flag.
 */
package com.hihonor.gameengine.privacy;

public interface OnNetSignStateListener {
    /**
     * 联网换签失败
     */
    void onGetSignedFail();

    /**
     * 联网换签成功
     */
    void onGetSignedSuccess(boolean isSigned);
}
