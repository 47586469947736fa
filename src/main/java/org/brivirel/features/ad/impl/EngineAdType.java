/*
 * Lists the engine's ad formats, each paired with a fixed integer from 1 to 10, returned by
 * getValue.
 */
package org.brivirel.features.ad.impl;

public enum EngineAdType {
    BANNER(1),
    NATIVE(2),
    SPLASH(3),
    REWARDED_VIDEO(4),
    INTERSTITIAL(5),
    BOX(6),
    CAROUSEL_BOX(7),
    DRAWER_BOX(8),
    PORTAL_BOX(9),
    SELF_RENDER_NATIVE(10),
    ;

    private final int value;

    EngineAdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
