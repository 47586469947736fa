package com.hihonor.gameengine.privacy;

/**
 * 用户个人信息-基础接口
 */
public interface IUserPrivacyServer {
    /**
     * 查询用户签约状态
     */
    void queryUserSignState(String uid, String packageName, OnSignStatusListener listener);

    /**
     * 查询游客签约状态
     */
    void queryGuestSignState(String packageName, OnSignStatusListener listener);

    /**
     * 签约
     *
     * @param signState             签约状态
     * @param packageName           APP包名
     * @param channelStr            渠道号
     * @param isOpenPersonalization 是否开启个性化内容
     * @param isOpenAd              是否开启个性化广告
     */
    boolean signForUser(boolean signState, String packageName, String channelStr, boolean isOpenPersonalization, boolean isOpenAd);

    /**
     * 签约
     *
     * @param signState             签约状态
     * @param channelStr            渠道号
     * @param isOpenPersonalization 是否开启个性化内容
     * @param isOpenAd              是否开启个性化广告
     */
    boolean signForGuest(boolean signState, String channelStr, boolean isOpenPersonalization, boolean isOpenAd);

    /**
     * logout
     */
    void logoutServiceForUser(String packageName, OnActionResultListener listener);


    /**
     * logout
     */
    void logoutServiceForGuest(OnActionResultListener listener);

    /**
     * stopService
     */
    void stopServiceForUser(String packageName, OnActionResultListener listener);


    /**
     * stopService
     */
    void stopServiceForGuest(OnActionResultListener listener);

}
