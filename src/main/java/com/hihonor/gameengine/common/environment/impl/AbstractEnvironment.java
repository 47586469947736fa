/*
 * Resolves per-environment endpoints, app identifiers and keys from Android string resources,
 * loading each value lazily and caching it in a field. Subclasses supply only resource ids through
 * the abstract get...ResId hooks, and the Context-taking getters here turn those ids into strings
 * on first use. A cached value is reused only while it is non-empty, so a resource that resolves
 * to an empty string is read again on every call.
 */
package com.hihonor.gameengine.common.environment.impl;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.common.utils.SkitAppUtil;

/**
 * AbstractEnvironment
 *
 */
public abstract class AbstractEnvironment implements Environment {
    private String amsUrl;

    private String engineUrl;

    private String haUrl;

    private String supportSdkUrl;
    private String engineAdAppId;
    private String engineAdAppKey;
    private String attributionSecret;
    private String rsaPublicKey;
    private String reserved;

    public abstract int getEngineAdAppIdResId();

    public abstract int getEngineAdAppKeyResId();

    public abstract int getAttributionSecretResId();

    @Override
    public String getAmsUrl(AgreementType agreementType, Context context, String zoneIdentification) {
        // Builds the AMS request URL from the cached base URL plus a query string with branchId
        // fixed to 0 and country fixed to cn. For example, if the base is <base> and getAgrNo()
        // gives 5, the result is <base>?agrNo=5&branchId=0&country=cn.
        return getAmsUrl(context) + "?agrNo=" + agreementType.getAgrNo() + "&branchId=" + "0" + "&country="
            + "cn";
    }

    @Override
    public String getAttributionSecret(Context context) {
        if (!TextUtils.isEmpty(attributionSecret)) {
            return attributionSecret;
        }
        // The raw resource string goes through SkitAppUtil.decrypt, and the decrypted value is
        // what gets cached. Decryption therefore runs once per instance, unless it yields null or
        // empty.
        attributionSecret = SkitAppUtil.decrypt(context,
            context.getString(getAttributionSecretResId()));
        return attributionSecret;
    }

    public abstract int getAmsUrlResId();

    @Override
    public String getEngineAdAppId(Context context) {
        if (!TextUtils.isEmpty(engineAdAppId)) {
            return engineAdAppId;
        }
        engineAdAppId = context.getString(getEngineAdAppIdResId());
        return engineAdAppId;
    }

    @Override
    public String getEngineAdAppKey(Context context) {
        if (!TextUtils.isEmpty(engineAdAppKey)) {
            return engineAdAppKey;
        }
        engineAdAppKey = context.getString(getEngineAdAppKeyResId());
        return engineAdAppKey;
    }

    public abstract int getEngineUrlResId();

    @Override
    public String getEngineUrl(Context context) {
        if (!TextUtils.isEmpty(engineUrl)) {
            return engineUrl;
        }
        engineUrl = context.getString(getEngineUrlResId());
        return engineUrl;
    }

    public abstract int getHAUrlResId();

    @Override
    public String getHAUrl(Context context) {
        if (!TextUtils.isEmpty(haUrl)) {
            return haUrl;
        }
        haUrl = context.getString(getHAUrlResId());
        return haUrl;
    }

    public abstract int getRSAPublicKeyResId();

    @Override
    public String getRSAPublicKey(Context context) {
        if (!TextUtils.isEmpty(rsaPublicKey)) {
            return rsaPublicKey;
        }
        rsaPublicKey = context.getString(getRSAPublicKeyResId());
        return rsaPublicKey;
    }

    public abstract int getSupportSdkUrlResId();

    @Override
    public String getSupportSdkUrl(Context context) {
        if (!TextUtils.isEmpty(supportSdkUrl)) {
            return supportSdkUrl;
        }
        supportSdkUrl = context.getString(getSupportSdkUrlResId());
        return supportSdkUrl;
    }

    @Override
    public String getAmsUrl(Context context) {
        // Same lazy load as the other getters with the test inverted; the query-string overload
        // above depends on this value.
        if (TextUtils.isEmpty(amsUrl)) {
            amsUrl = context.getString(getAmsUrlResId());
        }
        return amsUrl;
    }
}
