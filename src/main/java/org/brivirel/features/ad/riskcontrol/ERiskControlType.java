/*
 * Defines the risk-control item kinds, each holding a fixed integer code from 1 to 4 that getType
 * returns unchanged.
 */
package org.brivirel.features.ad.riskcontrol;

/**
 * 风控项类型
 */
public enum ERiskControlType {

    // 广告曝光风控
    AD_EXPOSURE(1),
    // 广告点击风控
    AD_CLICK(2),
    // 应用返回风控
    APP_BACK(3),
    // 自识别风控
    SELF_RECOGNITION(4),
    ;

    private final int type;

    ERiskControlType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
