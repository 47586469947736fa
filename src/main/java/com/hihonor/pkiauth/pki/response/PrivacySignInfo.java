/*
 * Pairs a serviceType code with its list of BasePrivacySignInfo entries.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PrivacySignInfo {
    public int serviceType;
    public List<BasePrivacySignInfo> signInfo;
}
