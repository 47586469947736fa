package com.hihonor.gameengine.common.utils

/**
 * whatEquipment returns exactly one of these; PHONE_V is also its fallback.
 */
object EQUIPMENTTYPE {
    // 折叠屏展开 横屏
    const val FOLDSCREEN_EXPAND_H = 51

    // 折叠屏展开 竖屏
    const val FOLDSCREEN_EXPAND_V = 34

    // 折叠屏未展开 横屏
    const val FOLDSCREEN_FOLD_H = 85

    // 折叠屏未展开 竖屏
    const val FOLDSCREEN_FOLD_V = 68

    // 竖内折折叠屏
    const val VERTICALINWARD_FOLDSCREEN_EXPAND_V = 136

    // 平板 横屏
    const val PAD_H = 119

    // 平板 竖屏
    const val PAD_V = 102

    // 手机 横屏
    const val PHONE_H = 17

    // 手机 竖屏
    const val PHONE_V = 0
}
