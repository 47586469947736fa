/*
 * Callbacks reporting sign validity and update info, separately for guest and user states.
 */
package com.hihonor.gameengine.privacy;

public interface OnSignChangedListener {
    /**
     * 游客态签名回调.
     */
    void onGuestSigned(boolean isSignValid, String signVersionUpdateInfo);

    /**
     * 用户态签名回调.
     */
    void onUserSigned(boolean isSignValid, String preSceneCode, String signVersionUpdateInfo);

}
