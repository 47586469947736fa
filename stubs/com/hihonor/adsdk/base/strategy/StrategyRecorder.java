// Stand-in for the Honor ad SDK's record of the binder strategy chosen for the ads kit service (1 service,
// 2 local).
package com.hihonor.adsdk.base.strategy;

public final class StrategyRecorder {
    private static final StrategyRecorder INSTANCE = new StrategyRecorder();
    private volatile int strategyType = -1;

    private StrategyRecorder() {
    }

    public static StrategyRecorder getInstance() {
        return INSTANCE;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }
}
