/*
 * Result of a gift claim: gift identifiers, the code, the app claim instruction, the transaction
 * number and optional token-link details, all nullable.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class AcquireGiftResponse(
    // 礼包ID,礼包标识
    var giftId: String? = null,
    // 礼包用途
    var giftPurpose: Int? = null,
    // 礼包类型
    var giftType: Int? = null,
    // 礼包码
    var giftCode: String? = null,
    // 领取指令，下发给APP的领取礼包指令
    var receiveInstruction: String? = null,
    // 本次领取记录流水号
    var transactionId: String? = null,
    // token聚合礼包详情
    var tokenLinkVO: TokenLinkAcquireInfo? = null
) : Serializable
