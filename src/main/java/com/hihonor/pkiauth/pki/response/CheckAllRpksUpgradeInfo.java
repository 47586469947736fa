/*
 * Holds a list of package-name entries and two validity periods that are kept as strings, not
 * parsed. The accessors read and replace fields directly, with no copying or checking. The nested
 * CheckAllRpksInfo carries one package name and has its own @Keep, because the annotation on the
 * outer class applies only to that class.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class CheckAllRpksUpgradeInfo {
    private String massiveValidPeriod;
    private String singleValidPeriod;
    private List<CheckAllRpksInfo> updatedAppList;

    @Keep
    public static class CheckAllRpksInfo {
        private String pkgName;

        public String getPkgName() {
            return this.pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }
    }

    public String getMassiveValidPeriod() {
        return this.massiveValidPeriod;
    }

    public String getSingleValidPeriod() {
        return this.singleValidPeriod;
    }

    public List<CheckAllRpksInfo> getUpdatedAppList() {
        return this.updatedAppList;
    }

    public void setMassiveValidPeriod(String massiveValidPeriod) {
        this.massiveValidPeriod = massiveValidPeriod;
    }

    public void setSingleValidPeriod(String singleValidPeriod) {
        this.singleValidPeriod = singleValidPeriod;
    }

    public void setUpdatedAppList(List<CheckAllRpksInfo> updatedAppList) {
        this.updatedAppList = updatedAppList;
    }
}
