/*
 * Picks the strategy type from BinderConfig, initializes the matching strategy, records the type,
 * and afterwards hands out that same instance. Both strategies are built when the class loads.
 */
package com.hihonor.adsdk.base.init.pps.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.init.pps.binder.config.BinderConfig;
import com.hihonor.adsdk.base.strategy.StrategyRecorder;
import com.hihonor.adsdk.common.log.AdLog;

public class BinderStrategySelector {
    private static final String LOG_TAG = "BinderGetStrategy";
    private static final LocalStrategy localStrategy = new LocalStrategy();
    private static final ServiceStrategy serviceStrategy = new ServiceStrategy();
    /**
     * Stays -1 until init runs; getStrategy treats any value other than 2, including -1, as the
     * service strategy.
     */
    private static int strategyType = -1;

    public static boolean init(@NonNull Context context) {
        boolean init;
        int selectedType = BinderConfig.getStrategyType();
        strategyType = selectedType;
        if (2 == selectedType) {
            init = localStrategy.init(context);
        } else {
            init = serviceStrategy.init(context);
        }
        StrategyRecorder.getInstance().setStrategyType(strategyType);
        AdLog.info(LOG_TAG, "BinderGet init rs : " + init + " strategyType : " + strategyType);
        return init;
    }

    public static PpsStrategy getStrategy() {
        if (strategyType == 2) {
            return localStrategy;
        }
        return serviceStrategy;
    }
}
