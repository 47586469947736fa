/*
 * Configures the add-to-desktop popup: its texts, image, delay in seconds, keep time and a
 * login-count trigger.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Only displayAddDesktopNumDec is non-null; it defaults to an empty string.
 */
@Keep
data class AddDesktopPopupBean(
    var title: String? = null, // 标题
    var subtitle: String? = null, // 副标题
    var imageUrl: String? = null, // 图片链接
    var displayAddDesktopNumDec: String = "", //  计数
    var delaySeconds: Int? = 0, // 延迟弹出时间（单位：秒）
    var keepSeconds: Int? = 0, // 弹窗保持时长
    var triggerLoginCount: Int? = 0, // 登录次数触发
) : Serializable
