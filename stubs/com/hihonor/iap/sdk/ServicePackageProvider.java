/*
 * Stand-in for the Honor in-app purchase SDK's service package (not served): the purchase service
 * lives in the HONOR ID (account) app, the package whose version the app's pay gates check
 * (PayFeature's account package).
 */
package com.hihonor.iap.sdk;

import android.content.Context;

public final class ServicePackageProvider {
    private static final String ACCOUNT_PACKAGE_NAME = "com.hihonor.id";

    private ServicePackageProvider() {
    }

    public static String getPackageName(Context context) {
        return ACCOUNT_PACKAGE_NAME;
    }
}
