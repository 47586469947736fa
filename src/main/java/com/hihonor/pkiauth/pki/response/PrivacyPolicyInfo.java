/*
 * Pairs a privacy policy name with its URL, both set through setters after the empty constructor.
 * toString prints both values in single quotes, and @Keep stops shrinking tools from renaming the
 * fields.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

@Keep
public class PrivacyPolicyInfo {
    private String privacyPolicyName;
    private String privacyPolicyUrl;

    public PrivacyPolicyInfo(){

    }
    public String getPrivacyPolicyName() {
        return this.privacyPolicyName;
    }

    public String getPrivacyPolicyUrl() {
        return this.privacyPolicyUrl;
    }

    public void setPrivacyPolicyName(String privacyPolicyName) {
        this.privacyPolicyName = privacyPolicyName;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    /**
     * A field that was never set prints as 'null', with the quotes kept.
     */
    @Override
    public String toString() {
        return "PrivacyPolicyInfo{privacyPolicyName='" + privacyPolicyName + '\'' +", privacyPolicyUrl='" + privacyPolicyUrl + '\'' + '}';
    }
}
