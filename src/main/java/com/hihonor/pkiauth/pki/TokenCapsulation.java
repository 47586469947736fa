package com.hihonor.pkiauth.pki;

import android.text.TextUtils;

/**
 * Token capsulation
 *
 */
public class TokenCapsulation {
    private String token;

    /**
     * Long period
     */
    public static final long NON_EXPIRE = Long.MAX_VALUE;

    /**
     * Token
     *
     * @return token
     */
    public String get() {
        // Never returns null; an unset token reads as an empty string.
        return token == null ? "" : token;
    }

    /**
     * deviceToken expires
     *
     * @return true means the configuration has expired or has not been configured, otherwise it is false
     */
    public boolean isDeviceTokenExpired() {
        // True for both null and empty, so a token set to "" also counts as expired.
        return TextUtils.isEmpty(token);
    }

    /**
     * Configure token
     */
    public void set(String token, long expireTime) {
        this.token = token;
    }
}
