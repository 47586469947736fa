/*
 * Serializable line style whose left and top become the line component's FrameLayout margins in
 * renderLine.
 */
package org.brivirel.features.ad.selfrenderad

import java.io.Serializable

data class LineStyle(
    /** 颜色 */
    var color: String = "",
    /** 长度 */
    var length: Int = 0,
    /** 方向 */
    var orientation: String = "",
    var left: Int = 0,
    var top: Int = 0,
) : Serializable
