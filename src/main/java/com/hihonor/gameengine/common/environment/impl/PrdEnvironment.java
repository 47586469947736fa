/*
 * Binds the environment hooks for production: each resource id points at a release-specific entry,
 * including prd_attribution_secret and ha_env_release_url. The one exception is a single app-key
 * resource id, which the development and SIT classes also return. Its account app id, login
 * channel and client type differ from the other two environments, and getName returns a fixed
 * display string.
 */
package com.hihonor.gameengine.common.environment.impl;

import com.hihonor.gameengine.common.R;

/**
 * PrdEnvironment
 *
 */
public class PrdEnvironment extends AbstractEnvironment {
    private static final String environmentName = "生产环境";

    private static final String accountAppId = "PRD_ACCOUNT_APP_ID";

    /**
     * The login channel and client type are returned as-is by getAccountLoginChannel and
     * getAccountClientType. They do not come from resources, so changing them needs a code change
     * rather than a resource override.
     */
    private static final int accountLoginChannel = 49000000;

    private static final int accountClientType = 49;

    @Override
    public int getEngineAdAppIdResId() {
        return R.string.release_ad_app_id;
    }

    @Override
    public int getEngineAdAppKeyResId() {
        return R.string.release_ad_app_key;
    }

    @Override
    public int getAttributionSecretResId() {
        return R.string.prd_attribution_secret;
    }

    @Override
    public int getAmsUrlResId() {
        return R.string.release_ams_url;
    }

    @Override
    public int getEngineUrlResId() {
        return R.string.release_pki_url;
    }

    @Override
    public int getHAUrlResId() {
        return R.string.ha_env_release_url;
    }

    @Override
    public int getRSAPublicKeyResId() {
        return R.string.release_rsa_public_key;
    }

    @Override
    public int getSupportSdkUrlResId() {
        return R.string.release_support_sdk_url;
    }

    @Override
    public int getHttpSecretKeyResId() {
        return R.string.release_http_secret_key;
    }

    @Override
    public int getTingYunAppKeyResId() {
        return R.string.tingyun_app_key;
    }

    @Override
    public int getSupportSdkAppKeyResId() {
        return R.string.release_support_sdk_appkey;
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
