// Stand-in for the ad SDK's transaction builder interface: the settings a builder takes before it creates
// the transaction to send.
package com.hihonor.adsdk.base.middleware;

import com.hihonor.mms.ads.ipc.ChainTransaction;
import com.hihonor.mms.ads.ipc.Scheduler;

import java.util.Map;

public interface TransationBuilder {
    TransationBuilder setParams(Map<String, String> params);

    TransationBuilder setDebugEnabled(boolean debugEnabled);

    TransationBuilder setDispatchOnMain(boolean dispatchOnMain);

    TransationBuilder setTimeout(long timeout);

    TransationBuilder setScheduler(Scheduler scheduler);

    TransationBuilder setListener(EmitListener listener);

    TransationBuilder setWrapListener(boolean wrapListener);

    TransationBuilder setSceneType(int sceneType);

    ChainTransaction createTransation();
}
