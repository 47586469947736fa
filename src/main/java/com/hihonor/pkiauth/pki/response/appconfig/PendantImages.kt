/*
 * Holds a pendant's GIF and still image URLs, each defaulting to empty.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class PendantImages(
    var gifUrl : String = "",
    var imageUrl : String = ""
) : Serializable
