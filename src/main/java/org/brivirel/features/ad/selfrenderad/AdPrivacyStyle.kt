package org.brivirel.features.ad.selfrenderad

import java.io.Serializable

/**
 * Style of the ad privacy component: font size (sp) and text style ("light" gives black text);
 * privacyStyleData is filled from the loaded ad, not from the game.
 */
data class AdPrivacyStyle(
    var fontSize: Int = 0,
    var privacyStyle: String = "",
    var privacyStyleData: PrivacyStyle? = null,
) : Serializable
