/*
 * Constants for coupon expiry day counts zero through three and the default VIP level.
 */
package com.hihonor.gameengine.welfare.coupon

object CouponCons {
    const val COUPON_EXPIRED_DAYS_0 = 0

    const val COUPON_EXPIRED_DAYS_1 = 1

    const val COUPON_EXPIRED_DAYS_2 = 2

    const val COUPON_EXPIRED_DAYS_3 = 3

    const val VIP_LEVEL_DEFAULT = 0
}
