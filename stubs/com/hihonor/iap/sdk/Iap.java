/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.sdk.Iap), which no registry serves. The entry point: builds the client for an app and cp id and keeps the quick game's package name.
 */
package com.hihonor.iap.sdk;

import android.content.Context;

public final class Iap {
    private static volatile String quickPackageName;

    private Iap() {
    }

    public static IapClient getIapClient(Context context, String appId, String cpId) {
        return new IapClient(context, appId, cpId);
    }

    public static void setQuickPackageName(String packageName) {
        quickPackageName = packageName;
    }
}
