package com.hihonor.pkiauth.pki.response.appconfig

import androidx.annotation.Keep
import java.io.Serializable

/*
*
* 功能描述
* 优惠券使用引导弹窗
*/
@Keep
data class CouponUsePopupBean(
    var title: String? = null,              // 标题
    var subtitle: String? = null,           // 副标题
    var confirmButtonText: String?= null,   // 确定按钮文案
    var additionText: String? = null,       // 角标文字
    var confirmDeeplink: String?= null,     // deeplink
    var coupons: List<CouponVo>? = null
) : Serializable
