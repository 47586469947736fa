package com.hihonor.pkiauth.pki.response

import java.io.Serializable

/**
 * 配置表本地存储信息
 */
data class AppConfigLocalInfo(
    var date: String? = "",
    var exitShowCount: Int? = 0,
    var startShowCount: Int? = 0,
    var shortcutEnterShowCount: Int? = 0,
    var shortcutInGameShowCount: Int? = 0,
    var shortcutExitShowCount: Int? = 0,
    var addLaunchPopupCount: Int? = 0,
    var configInfo: GameConfigResponse? = null
) : Serializable
