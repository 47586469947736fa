/*
 * Describes one serializable bubble prompt with its show flag, icon, message, placement and
 * pending count.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

/**
 * Every field defaults to null, so an unset show flag must be handled.
 */
data class Bubble(
        /**
         * 气泡配置是否展示
         */
        var show: Boolean? = null,
        /**
         * 内容icon
         */
        var icon: String? = null,
        /**
         * 气泡描述信息
         */
        var alertMessage: String? = null,
        /**
         * 气泡展示位置
         */
        var exposureType: String? = null,
        var toReceiveCount: Int? = null,//待领取数量
) : Serializable
