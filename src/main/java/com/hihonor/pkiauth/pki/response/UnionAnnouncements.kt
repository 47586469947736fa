/*
 * Holds one announcement entry that Gson maps to and from JSON. Each annotated property is bound
 * to the JSON key given in its @SerializedName. Every field is a mutable var, so callers can
 * change an entry after parsing.
 */
package com.hihonor.pkiauth.pki.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnionAnnouncements(
    @SerializedName("shieldLogic")
    @Expose
    var shieldLogic: Int = 0,
    @SerializedName("authCheck")
    @Expose
    var authCheck: Boolean? = false,
    @SerializedName("beginTime")
    @Expose
    var beginTime: Long? = 0,
    @SerializedName("contentName")
    @Expose
    var contentName: String? = null,
    @SerializedName("contentType")
    @Expose
    var contentType: Int? = 0,
    @SerializedName("displayRedPoint")
    @Expose
    var displayRedPoint: Boolean? = false,
    @SerializedName("endTime")
    @Expose
    var endTime: Long? = 0,
    @SerializedName("id")
    @Expose
    var id: Long? = 0,
    @SerializedName("imageURL")
    @Expose
    var imageURL: String? = null,
    @SerializedName("linkURL")
    @Expose
    var linkURL: String? = null,
    @SerializedName("managerSmallImageUrl")
    @Expose
    var managerSmallImageUrl: String? = null,
    @SerializedName("subTitle")
    @Expose
    var subTitle: String? = null,
    @SerializedName("horizonImageURL")
    @Expose
    var horizonImageURL: String? = null,
    @SerializedName("isImage")
    @Expose
    var isImage: Boolean? = null,
    @SerializedName("jumpType")
    @Expose
    var jumpType: Int = 0,
    var isCheck: Boolean = false
)
