/*
 * Carries one template's title, images, button text and deeplink; every field is nullable.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

/**
 * jumpType defaults to 1, isImage to false.
 */
@Keep
data class GeneralTemplateBean(
    var title: String? = null,
    var subtitle: String? = null,
    var jumpType: Int? = 1,
    var isImage: Boolean? = false,
    var verticalImageURL: String? = null,
    var horizontalImageURL: String? = null,
    var buttonText: String? = null,
    var deeplink: String? = null
): Serializable
