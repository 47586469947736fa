/*
 * Holds one gift package's display and claim state. The purpose, type, code, instruction, received
 * and in-progress fields are mutable, so they can change after the object is built. deepCopy
 * builds a new instance in which the in-progress flag is always cleared.
 */
package org.brivirel.game.menubar.gift

import com.hihonor.pkiauth.pki.response.GiftContent

data class GiftBriefInfo(
    // 礼包编码
    val giftId: String,
    // 礼包名
    val giftName: String,
    // 赠品类型
    var giftPurpose: Int,
    // 赠品领取类型
    var giftType: Int,
    // 赠品码
    var giftCode: String?,
    // 领取指令
    var receiveInstruction: String,
    // 领取时间开始时间戳
    val giftStartDateGmt: Long,
    // 领取时间结束时间戳
    val giftEndDateGmt: Long,
    // 是否已领取
    var giftReceived: Boolean,
    // 活动ID
    val impId: String,
    // 次数+物品名称
    val giftContents: List<GiftContent>,
    // 赠品图标
    val giftIconUrl: String,
    // 礼包描述
    val giftDescription: String,
    // 领取中
    var isProcessing: Boolean,
) {

    /**
     * isProcessing is set to false rather than copied, so a copy taken while a claim is pending
     * starts out idle. The contents list is a new list built by map, which calls copy() on each
     * entry.
     */
    fun deepCopy(): GiftBriefInfo {
        return GiftBriefInfo(
            giftId = this.giftId,
            giftName = this.giftName,
            giftPurpose = this.giftPurpose,
            giftType = this.giftType,
            giftCode = this.giftCode,
            receiveInstruction = this.receiveInstruction,
            giftStartDateGmt = this.giftStartDateGmt,
            giftEndDateGmt = this.giftEndDateGmt,
            giftReceived = this.giftReceived,
            impId = this.impId,
            giftContents = this.giftContents.map { it.copy() },
            giftIconUrl = this.giftIconUrl,
            giftDescription = this.giftDescription,
            isProcessing = false
        )
    }

}
