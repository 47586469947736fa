/*
 * A mutable holder of one signed-in user's token, identity, profile, real-name flags and play-time
 * figures, which set overwrites from another instance.
 */
package org.brivirel.features.account.impl;

public class UserInfo {
    public long nowReferenceTimestamp;

    public long userTokenExpiredTimestamp;

    public String userToken; // 用户凭证
    public String uid;
    public String openId;
    public String unionId;
    public String nickname; // 用户昵称
    public String avatarUrl; // 用户头像
    public String country; // 国家码
    // region 实名认证相关字段
    public boolean hasRealName; // 是否完成实名认证
    public boolean isAdult; // 是否成年
    // endregion

    // region 用时相关字段
    public long remainingPlaySeconds; // 剩余时间（>= 0）
    public long lastRefreshUserInfoTimestamp;
    /**
     * The default of 86400 seconds is 24 hours; set replaces it with the other instance's value.
     */
    public long refreshUserInfoIntervalInSeconds = 86400L; // 剩余有效时间刷新时间间隔(秒)
    // endregion

    public void set(UserInfo other) {
        // Not copied: set stamps the current wall-clock time in milliseconds, recording when this
        // copy was made.
        this.nowReferenceTimestamp = System.currentTimeMillis();
        // other must be non-null; reading its first field would throw NullPointerException.
        this.userToken = other.userToken;
        this.userTokenExpiredTimestamp = other.userTokenExpiredTimestamp;

        this.uid = other.uid;
        this.openId = other.openId;
        this.unionId = other.unionId;
        this.nickname = other.nickname;
        this.avatarUrl = other.avatarUrl;
        this.country = other.country;

        this.hasRealName = other.hasRealName;
        this.isAdult = other.isAdult;

        this.remainingPlaySeconds = other.remainingPlaySeconds;
        this.lastRefreshUserInfoTimestamp = other.lastRefreshUserInfoTimestamp;
        this.refreshUserInfoIntervalInSeconds = other.refreshUserInfoIntervalInSeconds;
    }
}
