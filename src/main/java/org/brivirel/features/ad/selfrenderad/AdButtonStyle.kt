package org.brivirel.features.ad.selfrenderad

import java.io.Serializable

/**
 * Style of the ad button component: text colour, font size (sp), opacity, place and size.
 */
data class AdButtonStyle(
    var textColor: String = "",
    var fontSize: Int = 0,
    var opacity: Float = 1.0f,
    var left: Int = 0,
    var top: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
) : Serializable
