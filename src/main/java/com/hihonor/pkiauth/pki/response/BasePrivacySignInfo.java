/*
 * Privacy agreement record: agreement type, branch id, country and an agreed flag.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

@Keep
public class BasePrivacySignInfo {
    public int agrType;
    public int branchId;
    public String country;
    public boolean isAgree;
}
