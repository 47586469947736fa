/*
 * Public strings for a user's avatar URL, country, nickname, open id and union id.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

@Keep
public class AuthorizationUserInfo {
    public String avatarUrl;
    public String country;
    public String nickname;
    public String openId;
    public String unionId;
}
