/*
 * Stand-in for the support SDK's user source: the SDK asks the app for the signed-in user's token
 * and id when it needs them.
 */
package com.hihonor.android.support.global;

public interface UserInfo {
    String getAccessToken();

    String getUserId();
}
