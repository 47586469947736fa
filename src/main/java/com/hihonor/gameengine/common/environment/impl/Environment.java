/*
 * Defines what each deployment environment provides. Methods taking a Context return resolved
 * strings. The three ...ResId methods return raw resource ids that the caller must resolve itself,
 * and the account methods return constants that need no Context.
 */
package com.hihonor.gameengine.common.environment.impl;

import android.content.Context;

import com.hihonor.gameengine.common.AgreementType;

/**
 * Environment
 *
 */
public interface Environment {
    String getName();

    String getEngineAdAppId(Context context);

    String getEngineAdAppKey(Context context);

    String getAttributionSecret(Context context);

    int getHttpSecretKeyResId();

    String getAmsUrl(Context context);

    String getAmsUrl(AgreementType name, Context context, String country);

    String getEngineUrl(Context context);

    String getHAUrl(Context context);

    String getRSAPublicKey(Context context);

    int getTingYunAppKeyResId();

    String getSupportSdkUrl(Context context);

    int getSupportSdkAppKeyResId();

    String getAccountAppId();

    int getAccountLoginChannel();

    int getAccountClientType();
}
