package org.brivirel.features.ad.selfrenderad

import java.io.Serializable

/**
 * left and top become the component's left and top margins.
 */
data class AdLogoStyle(
    var left: Int = 0,
    var top: Int = 0,
) : Serializable
