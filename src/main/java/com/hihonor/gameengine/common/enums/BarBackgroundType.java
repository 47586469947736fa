/*
 * Lists the four background styles a top navigation bar can take.
 */
package com.hihonor.gameengine.common.enums;

/**
 * 顶部导航栏背景类型
 */
public enum BarBackgroundType {
    DEFAULT_BAR,
    TAB_BAR,
    FITS_BOTTOM_BAR,
    FITS_TOP_BAR;
}
