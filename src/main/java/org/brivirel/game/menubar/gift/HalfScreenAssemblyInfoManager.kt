/*
 * Holds process-wide red-dot flags for the gift and vajra entries, a cache of gift info keyed by
 * gift id, and the last recorded gift id. A red dot is due when the id passed to shouldShowRedDot
 * differs from the one last stored by recordLatestGiftId.
 */
package org.brivirel.game.menubar.gift

import android.text.TextUtils

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * gift dialog's redDot controller
 */
object HalfScreenAssemblyInfoManager {
    /**
     * These flags are exposed to Java as plain static fields and are only declared here.
     */
    @JvmField
    var isGiftRedDotShow = false
    @JvmField
    var isGiftRedDotShowMore = false
    @JvmField
    var isVajraRedDotShow = false
    @JvmField
    var isVajraRedDotShowMore = false
    @JvmField
    var giftRedDotExposed = false
    var latestGiftId: String = ""
    private val giftBriefInfoCache = mutableMapOf<String, GiftBriefInfo>()

    /**
     * find giftinfo by giftId
     */
    @JvmStatic
    fun findGiftBriefInfoById(giftId: String): GiftBriefInfo? {
        return giftBriefInfoCache[giftId]
    }

    /**
     * insert the giftInfo
     */
    @JvmStatic
    fun insertNewGiftBriefInfo(giftBriefInfo: GiftBriefInfo) {
        giftBriefInfoCache.remove(giftBriefInfo.giftId)
        // Stores a deep copy, so later changes to the caller's object do not reach the cache; any
        // existing entry with the same id is replaced.
        giftBriefInfoCache[giftBriefInfo.giftId] = giftBriefInfo.deepCopy()
    }

    /**
     * record the latest giftId
     */
    @JvmStatic
    fun recordLatestGiftId(latestGiftId: String) {
        // Empty input is ignored, so the previously recorded id stays in place.
        if (TextUtils.isEmpty(latestGiftId)) {
            return
        }
        this.latestGiftId = latestGiftId
    }

    /**
     *  should expose redDot
     */
    @JvmStatic
    fun shouldShowRedDot(latestGiftId: String): Boolean {
        // Example: with "a" recorded, passing "b" returns true and passing "a" returns false.
        return !TextUtils.equals(this.latestGiftId, latestGiftId)
    }
}
