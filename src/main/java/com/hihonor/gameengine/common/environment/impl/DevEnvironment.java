/*
 * Binds the environment hooks for development: most resource ids point at debug_ string resources,
 * and the account values and display name are fixed constants. The attribution secret and HTTP
 * secret key use the sit_ resources that SitEnvironment also returns. The account app id, login
 * channel and client type equal SitEnvironment's values, so changing those resources or constants
 * affects both environments.
 */
package com.hihonor.gameengine.common.environment.impl;

import com.hihonor.gameengine.common.R;

/**
 * DEV dev
 *
 */
public class DevEnvironment extends AbstractEnvironment {

    private static final String environmentName = "开发环境";

    private static final String accountAppId = "TEST_ACCOUNT_APP_ID";

    private static final int accountLoginChannel = 104424904;

    private static final int accountClientType = 7;

    @Override
    public int getEngineAdAppIdResId() {
        return R.string.debug_ad_app_id;
    }

    @Override
    public int getEngineAdAppKeyResId() {
        return R.string.debug_ad_app_key;
    }

    @Override
    public int getAttributionSecretResId() {
        return R.string.sit_attribution_secret;
    }

    @Override
    public int getAmsUrlResId() {
        return R.string.debug_ams_url;
    }

    @Override
    public int getEngineUrlResId() {
        return R.string.debug_pki_url;
    }

    @Override
    public int getHAUrlResId() {
        return R.string.ha_env_debug_url;
    }

    @Override
    public int getRSAPublicKeyResId() {
        return R.string.debug_rsa_public_key;
    }

    @Override
    public int getSupportSdkUrlResId() {
        return R.string.debug_support_sdk_url;
    }

    @Override
    public int getHttpSecretKeyResId() {
        return R.string.sit_http_secret_key;
    }

    @Override
    public int getTingYunAppKeyResId() {
        // Every environment class returns this same resource id, so this key does not differ
        // between development, SIT and production.
        return R.string.tingyun_app_key;
    }

    @Override
    public int getSupportSdkAppKeyResId() {
        return R.string.debug_support_sdk_appkey;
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
