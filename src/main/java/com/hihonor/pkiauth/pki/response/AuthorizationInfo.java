/*
 * Groups activity, heartbeat, token and user info; @Keep stops code shrinkers from removing or
 * renaming the class.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

@Keep
public class AuthorizationInfo {
    public ActivityInfo activityInfo;
    public HeartbeatInfo heartbeatInfo;
    public AuthorizationTokenInfo tokenInfo;
    public RealNameInfo userInfo;
}
