package com.hihonor.pkiauth.pki.response.appconfig

import com.hihonor.pkiauth.pki.response.QuickGameBean
import java.io.Serializable

// 退出拦截推荐游戏
data class ExitRecommendGameBean(
    val title: String? = null,// 分组标题
    val exitButton: String? = null,// 退出按钮文案
    val shiftButton: String? = null,// 换一换按钮文案
    val assemblyId: String? = null,
    val assemblyTypeId: String? = null,
    val assemblyStyleId: String? = null,
    val games: List<QuickGameBean>? = null
) : Serializable
