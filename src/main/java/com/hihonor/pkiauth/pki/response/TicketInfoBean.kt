package com.hihonor.pkiauth.pki.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 优惠券信息。
 */
public data class TicketInfoBean(
    /**
     * 优惠券名称。
     */
    @Expose @SerializedName("couponName") public var couponName: String? = "",

    /**
     * 面值模版。
     */
    @Expose @SerializedName("faceAmountPattern") public var faceAmountPattern: String? = "",

    /**
     * 使用条件。
     */
    @Expose @SerializedName("validCondition") public var validCondition: String? = "",

    /**
     * 有效期剩余天数。
     */
    @Expose @SerializedName("validLeftDays") public var validLeftDays: Int? = 0,

    /**
     * 有效时间描述。
     */
    @Expose @SerializedName("validTimeDesc") public var validTimeDesc: String? = "",

    /**
     * 待领取优惠券个数。
     */
    @Expose @SerializedName("toReceiveNum") public var toReceiveNum: Int? = 0,

    /**
     * 可用优惠券个数。
     */
    @Expose @SerializedName("unUsedNum") public var couponNum: Int? = 0
)
