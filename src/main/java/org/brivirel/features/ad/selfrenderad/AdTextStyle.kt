package org.brivirel.features.ad.selfrenderad

import java.io.Serializable

/**
 * Style of the ad text component; only the "title" text style is rendered, showing the ad's title.
 */
data class AdTextStyle(
    var textStyle: String = SelfRenderConstant.TITLE,
    var color: String = "",
    var fontSize: Int = 0,
    var left: Int = 0,
    var top: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
) : Serializable
