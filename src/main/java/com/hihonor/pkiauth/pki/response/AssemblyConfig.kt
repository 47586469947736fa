/*
 * Holds one serializable component entry with its name, style, type and id, plus an optional game
 * list.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

/**
 * Every field defaults to null, and customerConfig is typed Any.
 */
data class AssemblyConfig(
    var dataType: Int? = null,
    /** 组件名字 */
    var name: String? = null,
    /** 组件风格 */
    var style: Int? = null,
    /** 组件类型 */
    var type: Int? = null,
    /** 组件id */
    var assemblyId: Long? = null,
    var gameList: List<QuickGameBean>? = null,
    var customerConfig: Any? = null
) : Serializable
