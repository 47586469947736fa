// Stand-in for the Honor updater SDK (not served): its client of the app market's update server,
// used when the app market app does not answer the query itself. No such server is reachable here:
// the answer says so (code -1), which the SDK reports as "no new version".
package com.dorbebex.updater.upsdk.client;

import android.content.Context;

import com.dorbebex.updater.upsdk.model.AppInfoData;

public final class AppMarketClient {
    private AppMarketClient() {
    }

    public static AppInfoData checkUpdate(Context context, String packageName) {
        AppInfoData data = new AppInfoData();
        data.setCode("-1");
        data.setMessage("no app market update server for " + packageName);
        return data;
    }
}
