package com.hihonor.gameengine.hastatistics.timetacker;

/**
 * 上报策略接口
 */
public interface ReportStrategy {
    /**
     * 上报前校验
     *
     * @param data 构建的上报数据
     */
    boolean validate(MonitorData data);
}
