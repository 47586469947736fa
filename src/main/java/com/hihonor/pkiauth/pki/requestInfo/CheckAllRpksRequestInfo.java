package com.hihonor.pkiauth.pki.requestInfo;

import androidx.annotation.Keep;

/**
 * One installed game in the batch upgrade check: its package name and version code.
 */
@Keep
public class CheckAllRpksRequestInfo {
    private String packageName;
    private String versionCode;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
