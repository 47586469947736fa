/*
 * Stand-in for the Honor network kit's GRS (global route service) client (not served): the route
 * server is not here and no route is configured on this machine, so every service's URL is
 * unknown: the sync look-up answers "", the async one fails with NO_ROUTE.
 */
package com.hihonor.framework.network.grs;

import android.content.Context;

public class GrsClient {
    public static final int NO_ROUTE = -1;

    private final GrsBaseInfo info;

    public GrsClient(Context context, GrsBaseInfo info) {
        this.info = info;
    }

    public String synGetGrsUrl(String serviceName, String key) {
        return "";
    }

    public void ayncGetGrsUrl(String serviceName, String key, IQueryUrlCallBack callBack) {
        if (callBack != null) {
            callBack.onCallBackFail(NO_ROUTE);
        }
    }

    public boolean forceExpire() {
        return true;
    }
}
