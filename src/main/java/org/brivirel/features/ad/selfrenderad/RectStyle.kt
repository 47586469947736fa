package org.brivirel.features.ad.selfrenderad

import java.io.Serializable

/**
 * 通用矩形样式配置数据类
 */
data class RectStyle(
    var left: Int = 0,
    var top: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var color: String = "", // 背景色，如 "#FFFFFF"
    var borderRadius: Int = 0, // 圆角
    var borderWidth: Int = 0, // 边框宽度
    var borderColor: String = "", // 边框颜色
    var opacity: Float = 1.0f, // 透明度
) : Serializable
