package com.hihonor.pkiauth.pki.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 *  "shieldLogic": 1,
 *  "totalLimit": 0,
 *  "dailyLimit": 0,
 *  "authCheck": false,
 *  "beginTime": 0,
 *  "contentName": "string",
 *  "contentType": 1,
 *  "displayRedPoint": false,
 *  "endTime": 0,
 *  "id": "string",
 *  "imageURL": "string",
 *  "linkURL": "string",
 *  "managerSmallImageUrl": "string",
 *  "subTitle": "string"
 */
data class UnionActivities(
    @Expose
    @SerializedName("shieldLogic")
    var shieldLogic: Int = 1,
    @Expose
    @SerializedName("totalLimit")
    var totalLimit: Int = 0,
    @Expose
    @SerializedName("dailyLimit")
    var dailyLimit: Int = 0,
    @Expose
    @SerializedName("authCheck")
    var authCheck: Boolean? = false,
    @Expose
    @SerializedName("beginTime")
    var beginTime: Long? = 0L,
    @Expose
    @SerializedName("contentName")
    var contentName: String? = null,
    @Expose
    @SerializedName("contentType")
    var contentType: Int? = 0,
    @Expose
    @SerializedName("displayRedPoint")
    var displayRedPoint: Boolean? = false,
    @Expose
    @SerializedName("endTime")
    var endTime: Long? = 0L,
    @Expose
    @SerializedName("id")
    var id: String? = "",
    @Expose
    @SerializedName("imageURL")
    var imageURL: String? = null,
    @Expose
    @SerializedName("linkURL")
    var linkURL: String? = null,
    @Expose
    @SerializedName("managerSmallImageUrl")
    var managerSmallImageUrl: String? = null,
    @Expose
    @SerializedName("subTitle")
    var subTitle: String? = null,
    @Expose
    @SerializedName("customButton")
    var customButton: Int = 0,
    @Expose
    @SerializedName("customButtonLinkUrl")
    var customButtonLinkUrl: String? = null,
    @Expose
    @SerializedName("customButtonName")
    var customButtonName: String? = null,
    @Expose
    @SerializedName("horizonImageURL")
    var horizonImageURL: String? = null,
    @Expose
    @SerializedName("jumpType")
    var jumpType: Int = 0,
    var isCheck: Boolean = false
)
