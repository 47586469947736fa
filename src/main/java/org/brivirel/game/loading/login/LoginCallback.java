/*
 * Events a sign-in flow reports to its owner: failure, cancellation, success with the user, and
 * the user's choice to exit or retry.
 */
package org.brivirel.game.loading.login;

import org.brivirel.account.common.UserInfo;

public interface LoginCallback {
    /**
     * 登录失败时
     */
    void onLoginFail();

    /**
     * 取消登录
     */
    void onCancelClick();

    /**
     * 登录成功
     */
    void onLoginSuccess(UserInfo userInfo);

    /**
     * 用户主动点击退出游戏
     */
    void onExitGameClicked();

    void onContinueLoginClicked();
}
