/*
 * Holds one coupon's condition, face amount, remaining days, validity text and count as a
 * serializable record.
 */
package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CouponVo(
    var validCondition: String, //"满100"
    var faceAmountPattern: String, // 200
    var validLeftDays: Int, // 180
    var validTimeDesc: String, //"有效时长"
    var couponNum: Int // 2
) : Serializable
