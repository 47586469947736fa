/*
 * Binds the environment hooks for SIT: nearly every resource id points at a sit_ entry, including
 * the attribution secret and HTTP secret key that DevEnvironment also uses. The account app id,
 * login channel and client type match DevEnvironment's constants. Both environments therefore
 * present the same account identity while reading different URL and ad resources, and getName
 * returns a fixed display string.
 */
package com.hihonor.gameengine.common.environment.impl;

import com.hihonor.gameengine.common.R;

/**
 * SitEnvironment
 *
 */
public class SitEnvironment extends AbstractEnvironment {
    /**
     * Returned unchanged by getName; unlike the URLs and keys, it is held in code rather than in
     * resources.
     */
    private static final String environmentName = "测试环境";

    private static final String accountAppId = "TEST_ACCOUNT_APP_ID";

    private static final int accountLoginChannel = 104424904;

    private static final int accountClientType = 7;

    @Override
    public int getEngineAdAppIdResId() {
        return R.string.sit_ad_app_id;
    }

    @Override
    public int getEngineAdAppKeyResId() {
        return R.string.sit_ad_app_key;
    }

    @Override
    public int getAttributionSecretResId() {
        return R.string.sit_attribution_secret;
    }

    @Override
    public int getAmsUrlResId() {
        return R.string.sit_ams_url;
    }

    @Override
    public int getEngineUrlResId() {
        return R.string.sit_pki_url;
    }

    @Override
    public int getHAUrlResId() {
        return R.string.ha_env_sit_url;
    }

    @Override
    public int getRSAPublicKeyResId() {
        return R.string.sit_rsa_public_key;
    }

    @Override
    public int getSupportSdkUrlResId() {
        return R.string.sit_support_sdk_url;
    }

    @Override
    public int getHttpSecretKeyResId() {
        return R.string.sit_http_secret_key;
    }

    @Override
    public int getTingYunAppKeyResId() {
        return R.string.tingyun_app_key;
    }

    @Override
    public int getSupportSdkAppKeyResId() {
        return R.string.sit_support_sdk_appkey;
    }

    @Override
    public String getAccountAppId() {
        return accountAppId;
    }

    @Override
    public int getAccountClientType() {
        return accountClientType;
    }

    @Override
    public int getAccountLoginChannel() {
        return accountLoginChannel;
    }

    @Override
    public String getName() {
        return environmentName;
    }
}
