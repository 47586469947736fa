/*
 * Token record with the user token, its expiry as a long, real-name and adult flags, and activity
 * info.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

@Keep
public class AuthorizationTokenInfo {
    public ActivityInfo activityInfo;
    public boolean hasRealName;
    public boolean isAdult;
    public String userToken;
    public long userTokenExpireTime;
}
