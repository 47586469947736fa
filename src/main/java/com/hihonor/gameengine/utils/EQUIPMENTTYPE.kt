/*
 * Holds integer codes for phone, pad and fold-screen device types as compile-time constants; no
 * two share a value, so each code names one type.
 */
package com.hihonor.gameengine.utils

object EQUIPMENTTYPE {
    const val PHONE_V = 0

    const val PHONE_H = 0x11

    const val FOLDSCREEN_FOLD_V = 0x44

    const val FOLDSCREEN_EXPAND_H = 0x33

    const val PAD_H = 0x77

    const val PAD_V = 0x66

    /**
     * 大折（折叠）
     */
    const val FOLDSCREEN_FOLD_H = 0x55

    /**
     * 大折（展开）
     */
    const val FOLDSCREEN_EXPAND_V = 0x22

    /**
     * 大折侧垂（展开）
     */
    const val VERTICALINWARD_FOLDSCREEN_EXPAND_V: Int = 0x88

}
