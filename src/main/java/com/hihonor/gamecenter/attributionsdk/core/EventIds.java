/*
 * Event ID constants for analytics reporting; HiAnalyticsManager2.init sends eventId301 after
 * registering an instance.
 */
package com.hihonor.gamecenter.attributionsdk.core;

public interface EventIds {

    //HA 初始化完成
    String eventId301 = "886100000301";

    String eventId201 = "886100000201";

    String eventId101 = "886100000101";

    String eventId401 = "886100000401";
}
