/*
 * Stand-in for the attribution SDK's User-Agent builder (not here): the app's
 * package and version, the Android release and the device model.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.os.Build;

public final class UserAgentHelper {
    private UserAgentHelper() {
    }

    public static String getUserAgent(Context context) {
        String app = context == null ? "" : context.getPackageName() + "/" + AppVersionHelper.getSelfVersionCode(context);
        return app + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") AttributionSdk/"
            + SdkInfo.VERSION_NAME;
    }
}
