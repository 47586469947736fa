package com.hihonor.pkiauth.pki.response

/**
 * 礼包相关常量定义
 */
object GiftConstants {

    /**
     * 礼包类型常量
     */
    object GiftType {
        /**
         * Type and purpose codes share the values 1 and 2, so never compare across groups.
         */
        const val CODED = 1          // 带码礼包
        const val UNCODED = 2        // 不带码礼包
    }

    /**
     * 礼包用途常量
     */
    object GiftPurpose {
        const val RESERVATION = 1    // 预约礼包
        const val DOWNLOAD = 2       // 下载礼包
        const val ACTIVITY = 3       // 活动礼包
    }
}
