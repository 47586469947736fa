package org.brivirel.account.common;

/**
 * onLoginSuccess runs on the Executors.io() thread that finishes the chain; onBaseUserInfoSuccess
 * does nothing by default.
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
   * @param errorCode 错误码
   * @param errorMsg 错误信息
   */
  void onLoginFailure(int errorCode, String errorMsg);

    /**
     * 基础账号信息获取成功
     * @param userInfo 基础信息
     */
  default void onBaseUserInfoSuccess(UserInfo userInfo) {
    }
}
