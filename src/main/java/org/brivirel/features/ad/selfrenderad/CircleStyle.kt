/*
 * Holds serializable style values for a circle; ComponentRenderer.renderCircle applies them, using
 * opacity as view alpha and left/top as margins.
 */
package org.brivirel.features.ad.selfrenderad

import java.io.Serializable

data class CircleStyle(
    /** 半径 */
    var radius: Int = 0,
    /** 圆形的颜色 */
    var color: String = "",
    /** 描边宽度 */
    var borderWidth: Int = 0,
    /** 描边颜色 */
    var borderColor: String = "",
    /** 透明度：0-1 */
    var opacity: Float = 1.0f,
    var left: Int = 0,
    var top: Int = 0
) : Serializable
