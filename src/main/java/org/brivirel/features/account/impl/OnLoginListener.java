package org.brivirel.features.account.impl;

/**
 * onLoginSuccess from LoginChain is always called on the io executor thread, not the caller's.
 */
public interface OnLoginListener {
    /**
     * 登录成功
     *
     * @param userInfo 用户信息
     */
    void onLoginSuccess(UserInfo userInfo);

    /**
     * 登录失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onLoginFailure(int code, String message);
}
