/*
 * Stores and reads the personalized-content and personalized-ads switches in the MMKV instance
 * from MMKVUtils.getPersonalizationMMKV, through one shared instance. Reads default to on when
 * nothing is stored. syncOldAdsStateFromUid copies a per-uid ads switch into the global ads key
 * only while that key is missing, so it must run before setPersonalizedAdsState writes a value or
 * the per-uid value is never copied.
 */
package com.hihonor.gameengine.personalize;

import com.tencent.mmkv.MMKV;

import org.brivirel.common.utils.MMKVUtils;

import unnamed.LogHelper;

/**
 * 个性化设置存储封装类
 */
public class PersonalizationStorage {
    private static final String PERSONALIZED_ADS_STATUS_KEY = "personalized_ads_status";
    private static final String USER_AD_OPEN_KEY = "user_ad_open";
    private static final String PERSONALIZED_CONTENTS_STATUS_KEY = "personalized_contents_status";
    /**
     * Opened once per instance; since the only instance lives in SingletonHolder, every caller
     * shares this store.
     */
    private final MMKV mmkv = MMKVUtils.getPersonalizationMMKV();

    private PersonalizationStorage() {
    }

    public static PersonalizationStorage getInstance() {
        // The holder's static field is initialised when SingletonHolder is first used, which the
        // JVM does once even with several threads calling here.
        return SingletonHolder.getInstance();
    }

    /**
     * 获取用户关于个性化广告的开关设置
     *
     * @param uid 用户的uid
     * @return 开关是否打开
     */
    public boolean getAdOpenStatus(String uid) {
        // Per-user key built by LogHelper.concat from the prefix and the uid; a missing entry
        // reads as true, so a user with no record counts as switched on.
        String key = LogHelper.concat("user_ad_open_",
                uid);
        return mmkv.decodeBool(key, true);
    }

    /**
     * 获取用户关于个性化广告设置
     *
     * @return 开关是否打开
     */
    public boolean isPersonalizedAdsOn() {
        return mmkv.decodeBool(PERSONALIZED_ADS_STATUS_KEY, true);
    }

    /**
     * 获取用户关于个性化内容设置
     *
     * @return 开关是否打开
     */
    public boolean isPersonalizedContentOn() {
        return mmkv.decodeBool(PERSONALIZED_CONTENTS_STATUS_KEY, true);
    }

    /**
     * 设置用户个性化广告设置
     *
     * @param isOpened 开关新状态
     */
    public void setPersonalizedAdsState(boolean isOpened) {
        mmkv.encode(PERSONALIZED_ADS_STATUS_KEY, isOpened);
    }

    /**
     * 设置用户个性化内容设置
     *
     * @param isOpened 开关新状态
     */
    public void setPersonalizedContentState(boolean isOpened) {
        mmkv.encode(PERSONALIZED_CONTENTS_STATUS_KEY, isOpened);
    }

    /**
     * 如果本地还没有记录个性化广告开关状态，从 user_ad_open_xxx 同步一次信息
     *
     * @param uid 用户的uid
     */
    public void syncOldAdsStateFromUid(String uid) {
        // Any stored value, true or false, counts as present, and then the per-uid value is
        // ignored. Example: nothing stored globally and the uid's key holds false, so false is
        // written; a later call returns here.
        if (mmkv.containsKey(PERSONALIZED_ADS_STATUS_KEY)) {
            return;
        }
        setPersonalizedAdsState(getAdOpenStatus(uid));
    }

    public static class SingletonHolder {
        private static final PersonalizationStorage INSTANCE = new PersonalizationStorage();

        private SingletonHolder() {
        }

        public static PersonalizationStorage getInstance() {
            return INSTANCE;
        }
    }
}
