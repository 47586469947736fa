/*
 * Captures the device's brand, model and system, ROM and MagicUI versions as default values when
 * an instance is created. Only app_version can be changed later, and it starts empty.
 */
package com.hihonor.android.support.bean

import android.os.Build
import com.hihonor.android.support.logservice.utils.AppLogUtils

data class DeviceInfo(

    /**
     * 手机品牌
     */
    val brand: String = Build.BRAND,

    /**
     * 系统版本
     */
    val sys_version: String = AppLogUtils.getSystemVer(),

    /**
     * 手机型号
     */
    val model: String = Build.MODEL,

    /**
     * rom版本
     */
    val rom_version: String = AppLogUtils.getSystemRomVer(),

    /**
     * magic版本
     */
    val magic_version: String = AppLogUtils.getMagicUIVer(),

    /**
     * 当前app版本
     */
    var app_version: String? = ""
)
