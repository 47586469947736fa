/*
 * Describes one package entry with its package name, version code and name, appId, rpkSize, icon
 * and rpk addresses, developer data, privacy policies, ageRange, virtual package names and nested
 * ExtInfo and SplashAdV2Info objects. Fields are public and most also have accessors, so callers
 * may use either. When Gson reads it, fields bind by name, except where @SerializedName gives the
 * JSON key. @Keep stops shrinking tools from renaming those fields.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class QuickAppPkgInfo {


    /**
     * Because the field is named isQuickApp, its accessors are isQuickApp() and setQuickApp rather
     * than getIsQuickApp.
     */
    public boolean isQuickApp;
    public String pkgName;

    /**
     * Returns the primitive value, which is 0 if it was never set.
     */
    public int getMinPlfVer() {
        return this.minPlfVer;
    }

    /**
     * Returns Integer, not int, so null means no ageRange was given. Unboxing a null into an int
     * throws NullPointerException.
     */
    public Integer getAgeRange() {
        return this.ageRange;
    }

    public int verCode;
    public String qkAppName;
    public String verName;
    public String appId;
    /**
     * Has a getter and setter, though the field is also public.
     */
    public int rpkSize;

    public String orientation;

    public int minAllianceVersion;

    public int minPlfVer;
    public String rpkAddr;
    public String iconAddr;
    public String briefIntro;
    public String developer;
    public String integritySign;
    public String subRpks;
    public String pluginSubRpks;
    public String developerId;
    public String registerNum;
    /**
     * Boxed so an absent value stays null instead of becoming 0.
     */
    public Integer ageRange;
    public List<String> virtualPkgNameList;

    /**
     * subRpks, like pluginSubRpks, is kept as a single String with no parsing in this class.
     */
    public String getSubRpks() {
        return subRpks;
    }

    public void setSubRpks(String subRpks) {
        this.subRpks = subRpks;
    }

    /**
     * The JSON key is privacyPolicy, not the field name. The field can be renamed freely, but
     * changing the annotation value breaks the binding.
     */
    @SerializedName("privacyPolicy")
    public List<PrivacyPolicyInfo> privacyPolicyList;

    public String categories;

    public int gameDevEngineType;

    /**
     * The key equals the field name, so the annotation keeps the binding stable only if the field
     * is renamed.
     */
    @SerializedName("extInfo")
    public ExtInfo extInfo;

    public SplashAdV2Info splashAdV2Info;

    /**
     * Starts at 1 because the initializer runs in the no-arg constructor. A reader that creates
     * objects through that constructor keeps 1 when the value is absent.
     */
    @SerializedName(value = "accountAuthControl")
    public int accountAuthControl = 1;


    public QuickAppPkgInfo(){

    }
    /**
     * Returns the stored list itself, so changes a caller makes to it show in this object.
     */
    public List<PrivacyPolicyInfo> getPrivacyPolicyList() {
        return this.privacyPolicyList;
    }

    public int getRpkSize() {
        return this.rpkSize;
    }



    public String getBriefIntro() {
        return this.briefIntro;
    }

    public String getDeveloper() {
        return this.developer;
    }

    public String getDeveloperId() {
        return this.developerId;
    }

    public String getIconAddr() {
        return this.iconAddr;
    }

    public String getIntegritySign() {
        return this.integritySign;
    }

    public String getOrientation() {
        return this.orientation;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getQkAppName() {
        return this.qkAppName;
    }

    public String getRpkAddr() {
        return this.rpkAddr;
    }

    public int getVerCode() {
        return this.verCode;
    }

    public String getVerName() {
        return this.verName;
    }

    public List<String> getVirtualPkgNameList() {
        return this.virtualPkgNameList;
    }

    public boolean isQuickApp() {
        return this.isQuickApp;
    }

    public void setBriefIntro(String briefIntro) {
        this.briefIntro = briefIntro;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setIconAddr(String iconAddr) {
        this.iconAddr = iconAddr;
    }

    public void setIntegritySign(String integritySign) {
        this.integritySign = integritySign;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPrivacyPolicyList(List<PrivacyPolicyInfo> privacyPolicyList) {
        this.privacyPolicyList = privacyPolicyList;
    }

    public void setQkAppName(String qkAppName) {
        this.qkAppName = qkAppName;
    }

    public void setQuickApp(boolean quickApp) {
        this.isQuickApp = quickApp;
    }

    public void setRpkAddr(String rpkAddr) {
        this.rpkAddr = rpkAddr;
    }

    public void setRpkSize(int rpkSize) {
        this.rpkSize = rpkSize;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    /**
     * Named setVirtualPkgName, not setVirtualPkgNameList. Tools that pair getters with setters by
     * name will not match it with getVirtualPkgNameList.
     */
    public void setVirtualPkgName(List<String> virtualPkgNameList) {
        this.virtualPkgNameList = virtualPkgNameList;
    }

    public void setAgeRange(Integer ageRange) {
        this.ageRange = ageRange;
    }

    public void setMinPlfVer(int minPlfVer) {
        this.minPlfVer = minPlfVer;
    }

    public int getMinAllianceVersion() {
        return this.minAllianceVersion;
    }

    public void setMinAllianceVersion(int minAllianceVersion) {
        this.minAllianceVersion = minAllianceVersion;
    }

    /**
     * Prints every field, including appId and registerNum, which have no accessors. Lists and
     * nested objects appear through their own toString, so each PrivacyPolicyInfo shows in its
     * name and URL form.
     */
    @Override
    public String toString() {
        return "QuickAppPkgInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", verCode=" + verCode +
                ", qkAppName='" + qkAppName + '\'' +
                ", verName='" + verName + '\'' +
                ", appId='" + appId + '\'' +
                ", splashAdV2Info=" + splashAdV2Info +
                ", rpkSize=" + rpkSize +
                ", minAllianceVersion=" + minAllianceVersion +
                ", minPlfVer=" + minPlfVer +
                ", orientation='" + orientation + '\'' +
                ", rpkAddr='" + rpkAddr + '\'' +
                ", iconAddr='" + iconAddr + '\'' +
                ", briefIntro='" + briefIntro + '\'' +
                ", developer='" + developer + '\'' +
                ", integritySign='" + integritySign + '\'' +
                ", subRpks='" + subRpks + '\'' +
                ", pluginSubRpks='" + pluginSubRpks + '\'' +
                ", isQuickApp=" + isQuickApp +
                ", developerId='" + developerId + '\'' +
                ", registerNum='" + registerNum + '\'' +
                ", ageRange=" + ageRange +
                ", virtualPkgNameList=" + virtualPkgNameList +
                ", privacyPolicyList=" + privacyPolicyList +
                ", categories='" + categories + '\'' +
                ", gameDevEngineType=" + gameDevEngineType +
                ", extInfo=" + extInfo +
                ", accountAuthControl=" + accountAuthControl +
                '}';
    }
}
