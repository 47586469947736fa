/*
 * Holds a child account's guardian user id, guardian account and site id; they are set in the
 * constructor and can be changed through the public fields or the setters.
 */
package com.hihonor.gameengine.stopserve;

/**
 * 儿童账号验证信息
 */
public class ChildVerifyBean {
    /**
     * 绑定儿童账号的guardianUserId。
     */
    public String guardianUserid;

    /**
     * 绑定儿童账号的guardianAccount。
     */
    public String guardianAccount;

    /**
     * 儿童账号所在的siteId。
     */
    public int siteId;

    /**
     * 构造方法
     * @param guardianUserid 绑定儿童账号的guardianUserId
     * @param guardianAccount 绑定儿童账号的guardianAccount
     * @param siteId 儿童账号所在的siteId
     */
    public ChildVerifyBean(String guardianUserid, String guardianAccount, int siteId) {
        // Values are stored exactly as given, with no checks; null strings and any site id are
        // accepted.
        this.guardianUserid = guardianUserid;
        this.guardianAccount = guardianAccount;
        this.siteId = siteId;
    }

    public String getGuardianAccount() {
        return guardianAccount;
    }

    public String getGuardianUserid() {
        return guardianUserid;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setGuardianAccount(String guardianAccount) {
        this.guardianAccount = guardianAccount;
    }

    public void setGuardianUserid(String guardianUserid) {
        this.guardianUserid = guardianUserid;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }
}
