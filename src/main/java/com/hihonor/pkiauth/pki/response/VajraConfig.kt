/*
 * Serializable entry pairing a name and type with light and dark icon URLs, jump settings and
 * red-dot data.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class VajraConfig(
    var name: String? = null,
    var type: Int? = null,
    var icon: String? = null, // 图标url
    var darkIcon: String? = null, // 黑色模式的图标url
    var jumpConfig: JumpConfig? = null,
    var redDot: RedDot? = null
) : Serializable
