/*
 * Turns a game's feature calls into count events on the provider registered under "statistics".
 * The provider is looked up again on each call, so one registered after start-up is still used.
 * Both methods tag their events with the "runtime" platform and pass the feature and action as
 * params. The result event also carries the response code.
 */
package org.brivirel.statistics;

import com.hihonor.gameengine.common.provider.ProviderManager;

import org.brivirel.bridge.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Records feature calls from games (invocations and their results) through the "statistics"
 * provider. Nothing is recorded while no provider is registered.
 */
public class RuntimeStatisticsManager {
    private static final String PLATFORM = "runtime";
    private static final String EVENT_FEATURE_INVOKE = "featureInvoke";
    private static final String EVENT_FEATURE_RESULT = "featureResult";

    /**
     * Created eagerly; the instance keeps no state between calls.
     */
    private static final RuntimeStatisticsManager INSTANCE = new RuntimeStatisticsManager();

    public static RuntimeStatisticsManager getDefault() {
        return INSTANCE;
    }

    public void recordFeatureInvoke(String packageName, String featureName, String action) {
        StatisticsProvider provider = ProviderManager.getDefault().getProvider("statistics");
        if (provider == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("feature", featureName);
        params.put("action", action);
        provider.recordCountEvent(packageName, PLATFORM, EVENT_FEATURE_INVOKE, params);
    }

    public void recordFeatureResult(String packageName, String featureName, String action,
                                    Response response) {
        StatisticsProvider provider = ProviderManager.getDefault().getProvider("statistics");
        if (provider == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("feature", featureName);
        params.put("action", action);
        // A null response is still recorded, with an empty code, so an invocation that produced no
        // response still yields a result event; a Response whose code is 0 gives "0".
        params.put("code", response == null ? "" : String.valueOf(response.getCode()));
        provider.recordCountEvent(packageName, PLATFORM, EVENT_FEATURE_RESULT, params);
    }
}
