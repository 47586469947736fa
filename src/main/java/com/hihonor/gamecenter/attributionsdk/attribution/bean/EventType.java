/*
 * Lists the attribution event kinds, each bound to a fixed two-digit string code that getType()
 * returns, such as ATTRIBUTION_TYPE_PAY giving "10".
 */
package com.hihonor.gamecenter.attributionsdk.attribution.bean;

import androidx.annotation.Keep;

/**
 * type枚举类
 */
@Keep
public enum EventType {
    @SuppressWarnings("PMD")
    ATTRIBUTION_TYPE_LOGIN("06"),

    @SuppressWarnings("PMD")
    ATTRIBUTION_TYPE_OPEN("07"),

    @SuppressWarnings("PMD")
    ATTRIBUTION_TYPE_QUICK_GAME_OPEN("09"),

    @SuppressWarnings("PMD")
    ATTRIBUTION_TYPE_PAY("10"),

    @SuppressWarnings("PMD")
    ATTRIBUTION_TYPE_INSTALL_NORMAL("11"),

    @SuppressWarnings("PMD")
    ATTRIBUTION_TYPE_INSTALL_RESERVE("12"),

    @SuppressWarnings("PMD")
    ATTRIBUTION_TYPE_INSTALL_WASHPKG("13"),

    @SuppressWarnings("PMD")
    ATTRIBUTION_TYPE_INSTALL_RESERVE_BIG_VERSION("14"),

    @SuppressWarnings("PMD")
    ATTRIBUTION_TYPE_QUICK_GAME_LOGIN("15"),

    @SuppressWarnings("PMD")
    ATTRIBUTION_TYPE_DOWNLOAD_WHILE_PLAY("16");

    /**
     * Set once per constant; kept as a string so codes keep their leading zero, e.g. LOGIN yields
     * "06", not 6.
     */
    private final String type;

    EventType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
