/*
 * Plain record of a user's game account, stored as JSON by GameAccountStorage and keyed by openId.
 */
package org.brivirel.account.game;

public class GameUserInfo {
    /** 用户统一id */
    public String uid;
    /** 用户游戏内id */
    public String openId;
    /** 用户昵称 */
    public String nickname;
    /** 用户头像 */
    public String avatarUrl;
    /** 用户国家 */
    public String country;
    public String unionId;
}
