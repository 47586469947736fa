/*
 * Groups activity entries under one activity type; the list and its entries may be null.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ActivityTypeBean(
    var activityType: Int? = 1,
    var list: List<ActivityBean?>? = null,
) : Serializable
