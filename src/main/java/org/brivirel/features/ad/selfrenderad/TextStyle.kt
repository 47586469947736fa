package org.brivirel.features.ad.selfrenderad

import java.io.Serializable

/**
 * Style of a plain text component as the game sends it. left and top become the text view's
 * left and top margins; a width or height of 0 or less leaves that side wrapping its content.
 */
data class TextStyle(
    /** 文字内容 */
    var text: String = "",
    /** 文字颜色 */
    var color: String = "",
    /** 字号（sp） */
    var fontSize: Int = 0,
    var left: Int = 0,
    var top: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
) : Serializable
