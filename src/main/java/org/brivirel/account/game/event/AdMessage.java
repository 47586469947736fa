/*
 * Event payload carrying an ad event type, one of the AD_EVENT_TYPE constants, and optionally the
 * engine ad type.
 */
package org.brivirel.account.game.event;

import org.brivirel.features.ad.impl.EngineAdType;

/** 广告消息事件 */
public class AdMessage {
    public int eventType;
    public static final int AD_EVENT_TYPE_SHOW = 1;
    public static final int AD_EVENT_TYPE_NOT_SHOW = 2;
    /**
     * Left null when the single-argument constructor is used.
     */
    public EngineAdType adType;

    public AdMessage(int eventType) {
        this.eventType = eventType;
    }

    public AdMessage(int eventType, EngineAdType adType) {
        this.eventType = eventType;
        this.adType = adType;
    }
}
