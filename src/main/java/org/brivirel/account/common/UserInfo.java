/*
 * Holds the logged-in user's identity, token and real-name state as public mutable fields that the
 * login flow shares. Token freshness is judged against the wall clock: the expiry is an absolute
 * millisecond timestamp, and the object needs a refresh once an hour or less remains. set copies
 * every field from another instance, so one shared object can be updated in place.
 */
package org.brivirel.account.common;

/**
 * 用户信息
 */
public class UserInfo {

    /**
     * 3,600,000 ms.
     */
    private static final long TOKEN_REFRESH_THRESHOLD_MILLIS = 60 * 60 * 1000; // 60min

    public String uid; // 用户 uid

    public String openId; // 游戏 openId

    public String unionId; // 游戏 UnionId

    public String userToken; // 用户鉴权令牌

    public long userTokenExpiredTimestamp; // userToken 过期的时间戳

    public String nickname; // 昵称

    public String avatarUrl; // 头像地址

    public String country; // 国家码

    public String agegroupflag; // 年龄段标记

    public boolean hasRealName; // 用户是否有实名信息

    public boolean isAdult; // 用户信息是否已满 18 岁

    public String accessToken; // 访问令牌

    public String guardianAccount; // 监护人账号

    public long remainingPlaySeconds; // 剩余可玩时长（秒）

    /**
     * Puts the same value in every string identity field and leaves userToken empty. The expiry
     * stays 0, so needRefreshTokenInfo returns true for such an object.
     */
    public static UserInfo createFakeUserInfo(String fakeDataStr) {
        UserInfo info = new UserInfo();
        info.userToken = "";
        info.uid = fakeDataStr;
        info.openId = fakeDataStr;
        info.unionId = fakeDataStr;
        info.nickname = fakeDataStr;
        info.avatarUrl = fakeDataStr;
        info.country = fakeDataStr;
        return info;
    }

    /**
     * Negative once the token has expired.
     */
    public long getUserTokenRemainingTime() {
        long currentTimestamp = System.currentTimeMillis();
        return (userTokenExpiredTimestamp - currentTimestamp);
    }

    /**
     * With 30 minutes left, 1,800,000 ≤ 3,600,000, so the result is true. Exactly one hour left
     * also gives true.
     */
    public boolean needRefreshTokenInfo() {
        long currentTimestamp = System.currentTimeMillis();
        long userTokenRemainingTime = userTokenExpiredTimestamp - currentTimestamp;
        return userTokenRemainingTime <= TOKEN_REFRESH_THRESHOLD_MILLIS;
    }

    /**
     * Copies all fourteen fields, strings by reference. A null argument throws
     * NullPointerException.
     */
    public void set(UserInfo userInfo) {
        userToken = userInfo.userToken;
        userTokenExpiredTimestamp = userInfo.userTokenExpiredTimestamp;
        uid = userInfo.uid;
        openId = userInfo.openId;
        unionId = userInfo.unionId;
        nickname = userInfo.nickname;
        avatarUrl = userInfo.avatarUrl;
        country = userInfo.country;
        agegroupflag = userInfo.agegroupflag;
        hasRealName = userInfo.hasRealName;
        isAdult = userInfo.isAdult;
        accessToken = userInfo.accessToken;
        guardianAccount = userInfo.guardianAccount;
        remainingPlaySeconds = userInfo.remainingPlaySeconds;
    }

}
