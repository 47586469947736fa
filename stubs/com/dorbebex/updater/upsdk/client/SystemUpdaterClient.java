// Stand-in for the Honor updater SDK (not served): its client of the system updater's server. No such
// server is reachable here: the answer says so (code -1), which the SDK reports as "no new version".
package com.dorbebex.updater.upsdk.client;

import android.content.Context;

import com.dorbebex.updater.upsdk.model.AppInfoData;

public final class SystemUpdaterClient {
    private SystemUpdaterClient() {
    }

    public static AppInfoData checkUpdate(Context context, String packageName) {
        AppInfoData data = new AppInfoData();
        data.setCode("-1");
        data.setMessage("no system updater server for " + packageName);
        return data;
    }
}
