/*
 * Holds one notice entry: an agrType, country, branchId, version, language and chgNotice text. It
 * can be filled by the empty constructor plus setters, or in one step by the six-argument
 * constructor. @Keep stops shrinking tools from renaming or removing the class and its fields.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class NoticeInfo implements Serializable {
    private int agrType;
    private String country;
    private int branchId;
    private String version;
    private String language;
    private String chgNotice;

    public NoticeInfo() {
    }

    public int getAgrType() {
        return this.agrType;
    }

    public int getBranchId() {
        return this.branchId;
    }

    public String getChgNotice() {
        return this.chgNotice;
    }

    public String getCountry() {
        return this.country;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setChgNotice(String chgNotice) {
        this.chgNotice = chgNotice;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * Argument order differs from the getter order, with branchId third, between country and
     * version. Passing the two ints or the four Strings in another order still compiles but stores
     * values in the wrong fields.
     */
    public NoticeInfo(int agrType, String country, int branchId, String version, String language, String chgNotice) {
        this.agrType = agrType;
        this.country = country;
        this.branchId = branchId;
        this.version = version;
        this.language = language;
        this.chgNotice = chgNotice;
    }
}
