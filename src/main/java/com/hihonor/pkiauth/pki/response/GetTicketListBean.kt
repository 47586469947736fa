/*
 * Gson-mapped model of a ticket list response whose payload holds two coupon groups, vipAccess and
 * vipUnused. Each @SerializedName gives the JSON key, so batchInfo is filled from "batchInfoV2".
 * Every constructor parameter has a default, so Kotlin emits a no-arg constructor and keys absent
 * from the JSON keep those defaults. The toString overrides print every property by name.
 */
package com.hihonor.pkiauth.pki.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The payload sits under the "data" key and stays null when that key is absent.
 */
data class GetTicketListBean(
    @SerializedName("data") @Expose var data: GetTicketData? = null
) {
    /**
     * Either group may be null when its key is missing or null in the JSON, so readers must
     * null-check both.
     */
    data class GetTicketData(
        @SerializedName("vipAccess") @Expose var vipAccess: VipAccess? = null,
        @SerializedName("vipUnused") @Expose var vipUnused: VipUnused? = null
    ) {
        override fun toString(): String {
            return "GetTicketData(vipAccess=$vipAccess, vipUnused=$vipUnused)"
        }
    }

    /**
     * Nullable Int and Boolean fields default to 0 or false only when the key is absent; an
     * explicit JSON null sets them to null. jumpType is a non-null Int, so it stays 0 whether the
     * key is missing or null.
     */
    data class VipAccess(
        @SerializedName("batchInfoV2") @Expose var batchInfo: ArrayList<TicketInfoBean>? = null,
        @SerializedName("needShow") @Expose var needShow: Boolean? = false,
        @SerializedName("showRateLimit") @Expose var showRateLimit: Int? = 0,
        @SerializedName("totalValue") @Expose var totalValue: Int? = 0,
        @SerializedName("maxDiscountTotalAmount") @Expose var maxDiscountTotalAmount: String? = null,
        @SerializedName("vipLevel") @Expose var vipLevel: Int? = 0,
        @SerializedName("count") @Expose var count: Int? = 0,
        @SerializedName("gameCenterCouponDeeplink") @Expose var gameCenterCouponDeeplink: String? = null,
        @SerializedName("jumpType") @Expose var jumpType: Int = 0
    ) {
        override fun toString(): String {
            return "VipAccess(batchInfo=$batchInfo, needShow=$needShow, showRateLimit=$showRateLimit, totalValue=$totalValue, maxDiscountTotalAmount=$maxDiscountTotalAmount, vipLevel=$vipLevel, count=$count, gameCenterCouponDeeplink=$gameCenterCouponDeeplink, jumpType=$jumpType)"
        }
    }

    /**
     * Has the same keys and defaults as VipAccess, as a separate type for the vipUnused key.
     */
    data class VipUnused(
        @SerializedName("batchInfoV2") @Expose var batchInfo: ArrayList<TicketInfoBean>? = null,
        @SerializedName("needShow") @Expose var needShow: Boolean? = false,
        @SerializedName("showRateLimit") @Expose var showRateLimit: Int? = 0,
        @SerializedName("totalValue") @Expose var totalValue: Int? = 0,
        @SerializedName("maxDiscountTotalAmount") @Expose var maxDiscountTotalAmount: String? = null,
        @SerializedName("vipLevel") @Expose var vipLevel: Int? = 0,
        @SerializedName("count") @Expose var count: Int? = 0,
        @SerializedName("gameCenterCouponDeeplink") @Expose var gameCenterCouponDeeplink: String? = null,
        @SerializedName("jumpType") @Expose var jumpType: Int = 0
    ) {
        override fun toString(): String {
            return "VipUnused(batchInfo=$batchInfo, needShow=$needShow, showRateLimit=$showRateLimit, totalValue=$totalValue, maxDiscountTotalAmount=$maxDiscountTotalAmount, vipLevel=$vipLevel, count=$count, gameCenterCouponDeeplink=$gameCenterCouponDeeplink, jumpType=$jumpType)"
        }
    }
}
