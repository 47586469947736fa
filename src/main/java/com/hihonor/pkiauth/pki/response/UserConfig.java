/*
 * Holds per-user flags: whether ads are enabled, and a boxed service type that can be null.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

@Keep
public class UserConfig {

    /**
     * 是否开通广告 true：已开通  false：未开通
     */
    public boolean isAdOpen;

    /**
     * 服务类
     */
    public Integer serviceType;
}
