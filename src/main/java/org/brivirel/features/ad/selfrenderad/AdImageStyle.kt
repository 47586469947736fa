package org.brivirel.features.ad.selfrenderad

import java.io.Serializable

/**
 * Style of the ad image component: which of the ad's images it shows (img1, img2, img3 or icon),
 * the URL chosen for it, its place, size and corner radius.
 */
data class AdImageStyle(
    var imageStyle: String = "",
    var imageUrl: String = "",
    var left: Int = 0,
    var top: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var borderRadius: Int = 0,
) : Serializable
