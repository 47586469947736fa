/*
 * Shared constants for the coupon views. Style codes are passed through to each coupon view,
 * setData switches on the ticket counts, and SpaceItemDecoration uses the dp spacings.
 */
package com.hihonor.gameengine.welfare.coupon

/**
 * COUPON_NUM_SIX is never matched directly; setData's else branch handles six or more tickets.
 */
object CouponViewUtils {

    /**
     * 代金券样式---奖励领取
     */
    const val COUPON_STYLE_CURRENCY  = 1

    /**
     * 代金券样式---vip领取页
     */
    const val COUPON_STYLE_VIP_RECEIVE  = 2

    /**
     * 代金券样式---vip升级提醒页
     */
    const val COUPON_STYLE_VIP_UPGRADE_REMIND  = 3

    /**
     * 1张代金券
     */
    const val COUPON_NUM_ONE  = 1

    /**
     * 2张代金券
     */
    const val COUPON_NUM_TWO  = 2

    /**
     * 3张代金券
     */
    const val COUPON_NUM_THREE  = 3

    /**
     * 4张代金券
     */
    const val COUPON_NUM_FOUR  = 4

    /**
     * 5张代金券
     */
    const val COUPON_NUM_FIVE  = 5

    /**
     * 6张代金券
     */
    const val COUPON_NUM_SIX  = 6

    /**
     * 代金券间距(dp)
     */
    const val SPACE_ITEM_INTERVAL_MIDDLE  = 4

    /**
     * 左右两边的代金券与屏幕之间控件间距(dp)
     */
    const val SPACE_ITEM_INTERVAL_BOTH_END  = 24

}
