/*
 * Carries one login outcome. The UserInfo constructor marks it successful, and the error
 * constructor marks it failed with a code and message. The getters for the absent case return
 * defaults: 0 for the code, null for the rest.
 */
package org.brivirel.game.loading.login;

import org.brivirel.account.common.UserInfo;

public class LoginResult {
    private final boolean mSuccessful;
    private int mErrorCode;
    private String mErrorMsg;
    private UserInfo mUserInfo;

    public LoginResult(UserInfo userInfo) {
        mSuccessful = true;
        mUserInfo = userInfo;
    }

    public LoginResult(int errorCode, String errorMsg) {
        mSuccessful = false;
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

}
