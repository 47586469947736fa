/*
 * Converts a gift info response into a GiftBriefInfo, putting defaults in place of missing fields
 * and building the description from the gift contents' item names. Also formats epoch-millisecond
 * timestamps as year/month/day strings.
 */
@file:JvmName("GiftBriefInfoKt")

package org.brivirel.game.menubar.gift

import com.hihonor.pkiauth.pki.response.GiftContent
import com.hihonor.pkiauth.pki.response.GiftInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Missing ids and texts become empty strings, missing purpose and type become -1, and missing
 * timestamps become 0. received is true only when the response says true, and giftCode keeps its
 * null.
 */
fun giftInfoToGiftBriefInfo(giftInfo: GiftInfo): GiftBriefInfo {
    return GiftBriefInfo(
        giftCode = giftInfo.giftCode,
        giftId = giftInfo.giftId ?: "",
        giftName = giftInfo.giftName ?: "",
        giftPurpose = giftInfo.giftPurpose ?: -1,
        giftType = giftInfo.giftType ?: -1,
        receiveInstruction = giftInfo.receiveInstruction ?: "",
        giftStartDateGmt = giftInfo.giftStartDateGmt ?: 0L,
        giftEndDateGmt = giftInfo.giftEndDateGmt ?: 0L,
        giftReceived = giftInfo.giftReceived == true,
        giftContents = giftInfo.giftContent ?: emptyList(),
        giftIconUrl = giftInfo.giftIconUrl ?: "",
        giftDescription = assembleGiftDescription(giftInfo.giftContent ?: emptyList()),
        impId = giftInfo.impId ?: "",
        isProcessing = false
    )
}

/**
 * 格式化时间戳为日期字符串
 */
fun formatTimestampToDate(timestamp: Long): String {
    // A new formatter is made on each call and uses the default locale and time zone; for example,
    // 0 gives 1970/01/01 in UTC.
    val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
    return sdf.format(Date(timestamp))
}

fun assembleGiftDescription(giftContents: List<GiftContent>): String {
    if (giftContents.isEmpty()) {
        return ""
    }
    // Entries with a null merchName are dropped; for example, names A, null and B give "A、B".
    val giftDescription =  giftContents.mapNotNull {
        it.merchName
    }.joinToString(separator = "、")
    return giftDescription
}
