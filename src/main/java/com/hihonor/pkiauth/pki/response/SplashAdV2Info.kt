package com.hihonor.pkiauth.pki.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.hihonor.pkiauth.pki.response.appconfig.FrequencyConfigBean
import java.io.Serializable

/**
 * v2版本广告信息
 */
@Keep
data class SplashAdV2Info(
    @SerializedName("adUnitId")
    var adUnitId: String? = null,
    @SerializedName("exItemReportInfo")
    var exItemReportInfo: String? = null,
    @SerializedName("frequencyConfig")
    var frequencyConfig: FrequencyConfigBean? = null
) : Serializable
