/*
 * Holds a device token string with a getter and setter; its expiry getter always reports
 * Long.MAX_VALUE, which its own doc says means the token never expires.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

@Keep
public class DeviceToken {
    private String deviceToken;

    /**
     * 获取deviceToken
     *
     * @return deviceToken
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * 设置deviceToken
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * 获取超时时间，单位毫秒，return Long.MAX_VALUE代表不过期
     *
     * @return 时间
     */
    public long getExpireTimeMillis() {
        return Long.MAX_VALUE;
    }
}
