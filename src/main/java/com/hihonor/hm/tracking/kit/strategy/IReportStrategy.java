package com.hihonor.hm.tracking.kit.strategy;

/**
 * 上报策略接口，仅需实现上报逻辑，可自定义上报策略
 *
 */
public interface IReportStrategy {
    /**
     * 存储的文件名
     */
    String FILENAME = "tracking_data.json";
    /**
     * 事件ID标识KEY
     */
    String EVENT_ID_KEY = "event_id";
    /**
     * 事件name标识KEY
     */
    String EVENT_NAME_KEY = "event_name";
    /**
     * 自定义数据标识KEY
     */
    String CUSTOM_DATA_KEY = "custom_data";

    /**
     * 上报逻辑，需要实现时同步清理缓存
     */
     void report();
}
