// Stand-in: the Honor network kit's version and the User-Agent it sends (not here):
// the app's package and version, the platform's release and the device model.
package com.hihonor.cloudservice.framework.network.restclient;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Version {
    private static final String KIT = "NetworkKit-restclient";

    private Version() {
    }

    public static String getUserAgent(Context context) {
        String app = "";
        if (context != null) {
            String versionName = null;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = null;
            }
            app = context.getPackageName() + "/" + (versionName == null ? "" : versionName) + " ";
        }
        return app + "(Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") " + KIT;
    }
}
