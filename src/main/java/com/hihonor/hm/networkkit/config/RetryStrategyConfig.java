/*
 * Holds retry timing options: a base delay, a per-retry increment and a maximum attempt count,
 * with defaults of 100, 50 and 3.
 */
package com.hihonor.hm.networkkit.config;

/**
 * 重试策略配置
 */
public class RetryStrategyConfig {
    /**
     * 重试的基础间隔时间
     */
    private long baseDelayTimeMs = 100L;
    /**
     * 每次重试的增量时间
     */
    private long incrementDelayMs = 50L;
    /**
     * 最大重试次数
     */
    private int maximumAttempts = 3;

    public long getBaseDelayTimeMs() {
        return baseDelayTimeMs;
    }

    public long getIncrementDelayMs() {
        return incrementDelayMs;
    }

    public int getMaximumAttempts() {
        return maximumAttempts;
    }

    /**
     * Each setter stores the value as given, without range checks, and returns this so calls
     * chain, as in new RetryStrategyConfig().setMaximumAttempts(5).setBaseDelayTimeMs(200).
     */
    public RetryStrategyConfig setBaseDelayTimeMs(long baseDelayTimeMs) {
        this.baseDelayTimeMs = baseDelayTimeMs;
        return this;
    }

    public RetryStrategyConfig setIncrementDelayMs(long incrementDelayMs) {
        this.incrementDelayMs = incrementDelayMs;
        return this;
    }

    public RetryStrategyConfig setMaximumAttempts(int maximumAttempts) {
        this.maximumAttempts = maximumAttempts;
        return this;
    }
}
