// Stand-in for the ad SDK's strategy dispatcher: hands an action and its request to the ads kit through the
// connection's API (as service data) and answers what the kit answers; no connection, no API or a failed
// call answers null.
package com.hihonor.adsdk.base.strategy;

import android.os.Bundle;

import com.hihonor.adsdk.base.init.pps.strategy.PpsStrategy;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.IPPSServiceApi;

public final class StrategyDispatcher {
    private static final StrategyDispatcher INSTANCE = new StrategyDispatcher();

    private StrategyDispatcher() {
    }

    public static StrategyDispatcher getInstance() {
        return INSTANCE;
    }

    public Bundle dispatch(PpsStrategy connection, String action, Bundle request) {
        if (connection == null) {
            return null;
        }
        IPPSServiceApi api = connection.getApiHolder().getApi();
        if (api == null) {
            return null;
        }
        try {
            return api.getServiceData(action, request);
        } catch (Exception e) {
            AdLog.error("StrategyDispatcher", "dispatch " + action + " error: " + e.getMessage());
            return null;
        }
    }
}
