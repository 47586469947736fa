/*
 * Wraps a nullable list of popup bubble configurations in one serializable object.
 */
package com.hihonor.pkiauth.pki.response

import com.hihonor.pkiauth.pki.response.appconfig.PopupBubbleConfig
import java.io.Serializable

data class BubbleConfig(
   var popupBubbleConfigList: List<PopupBubbleConfig>?=null
): Serializable
