/*
 * Holds the settings for an upload strategy: a reporting strategy object, a tracking storage
 * object and two integer modes, all unset until a setter runs. Only the two object setters return
 * this, so a chain such as setReportStrategy(s).setTrackingStorage(t) works, while the mode
 * setters return void and must be called as separate statements.
 */
package com.hihonor.hm.networkkit.strategies.config;

import com.hihonor.hm.tracking.kit.storage.TrackingStorage;
import com.hihonor.hm.tracking.kit.strategy.IReportStrategy;

/**
 * 上报策略配置类
 */
public class ReportStrategyConfig {

    private IReportStrategy reportStrategy;

    private int storageMode;

    private TrackingStorage trackingStorage;

    private int reportMode;

    public int getReportMode() {
        return reportMode;
    }

    public IReportStrategy getReportStrategy() {
        return reportStrategy;
    }

    public int getStorageMode() {
        return storageMode;
    }

    public TrackingStorage getTrackingStorage() {
        return trackingStorage;
    }

    public void setReportMode(int reportMode) {
        this.reportMode = reportMode;
    }

    public ReportStrategyConfig setReportStrategy(IReportStrategy reportStrategy) {
        this.reportStrategy = reportStrategy;
        return this;
    }

    public void setStorageMode(int storageMode) {
        this.storageMode = storageMode;
    }

    public ReportStrategyConfig setTrackingStorage(TrackingStorage trackingStorage) {
        this.trackingStorage = trackingStorage;
        return this;
    }
}
