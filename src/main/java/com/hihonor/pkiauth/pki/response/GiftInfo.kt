/*
 * Holds one gift record from a response. Every field is a nullable var that defaults to null, so
 * any value the data lacks simply stays null. Implementing Serializable lets instances pass
 * through Java serialization.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

/**
 * Start, end and receive times each appear twice, once as a String and once as a Long with the Gmt
 * suffix; nothing here keeps each pair in step.
 */
data class GiftInfo(
    var giftCode: String? = null,
    var giftContent: List<GiftContent>? = null,
    var giftEndDate: String? = null,
    var giftEndDateGmt: Long? = null,
    var giftIconUrl: String? = null,
    var giftId: String? = null,
    var giftName: String? = null,
    var giftPurpose: Int? = null,
    var giftReceived: Boolean? = null,
    var giftStartDate: String? = null,
    var giftStartDateGmt: Long? = null,
    var giftType: Int? = null,
    var impId: String? = null,
    var needQueryGameRole: Int? = null,
    var packageName: String? = null,
    var receiveDate: String? = null,
    var receiveDateGmt: Long? = null,
    var receiveInstruction: String? = null,
    var redeemStatus: Int? = null,
    var url: String? = null,
    var urlType: String? = null
): Serializable
