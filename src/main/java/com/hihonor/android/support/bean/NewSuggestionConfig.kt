/*
 * Carries the options for a suggestion form and passes them through a Parcel. The options are the
 * available question types and whether the customer-service entry, description, attachment,
 * frequency and contact fields are shown or required. The Parcel constructor must read values in
 * the same order writeToParcel writes them. The types list goes last, as a count followed by each
 * entry's title and subtitle list.
 */
package com.hihonor.android.support.bean

import android.os.Parcel
import android.os.Parcelable

class NewSuggestionConfig() : Parcelable {

    /**
     * 问题类型
     */
    var types: List<SelectType>? = null

    /**
     * 是否显示人工客服入口
     */
    var isCustomerServiceShow = false

    /**
     * 人工客服跳转地址
     */
    var customerServiceJumpUrl: String? = ""

    /**
     * 描述是否必须填写
     */
    var isDescribeMust = false

    /**
     * 附件是否显示
     */
    var isAttachShow = false

    /**
     * 附件是否必须填写
     */
    var isAttachMust = false

    /**
     * 发生频率是否显示
     */
    var isFrequencyShow = false

    /**
     * 联系方式是否显示
     */
    var isContactShow = false

    /**
     * 联系方式是否必须
     */
    var isContactMust = false

    constructor(parcel: Parcel) : this() {
        // The field order here must match writeToParcel exactly, so a new field has to go in at
        // the same position in both methods.
        isCustomerServiceShow = parcel.readByte() != 0.toByte()
        customerServiceJumpUrl = parcel.readString()
        isDescribeMust = parcel.readByte() != 0.toByte()
        isAttachShow = parcel.readByte() != 0.toByte()
        isAttachMust = parcel.readByte() != 0.toByte()
        isFrequencyShow = parcel.readByte() != 0.toByte()
        isContactShow = parcel.readByte() != 0.toByte()
        isContactMust = parcel.readByte() != 0.toByte()
        // A negative count means the list was null when written, and zero gives an empty list. For
        // example, two types are read as 2, then a title and its subtitles, then another title and
        // its subtitles.
        val typeCount = parcel.readInt()
        types = if (typeCount < 0) null else List(typeCount) {
            // The arguments come in the order title then subtitles, matching what writeToParcel
            // writes for each entry. Reading them the other way round would shift every later
            // value.
            SelectType(parcel.readString(), parcel.createStringArrayList())
        }
    }


    /**
     * Layout: one flag byte, the jump address string, six flag bytes, then the types list
     * (its size, -1 for null, then each type's title and subtitles).
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isCustomerServiceShow) 1 else 0)
        parcel.writeString(customerServiceJumpUrl)
        parcel.writeByte(if (isDescribeMust) 1 else 0)
        parcel.writeByte(if (isAttachShow) 1 else 0)
        parcel.writeByte(if (isAttachMust) 1 else 0)
        parcel.writeByte(if (isFrequencyShow) 1 else 0)
        parcel.writeByte(if (isContactShow) 1 else 0)
        parcel.writeByte(if (isContactMust) 1 else 0)
        parcel.writeInt(types?.size ?: -1)
        types?.forEach {
            parcel.writeString(it.title)
            parcel.writeStringList(it.subTitle)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewSuggestionConfig> {
        override fun createFromParcel(parcel: Parcel): NewSuggestionConfig {
            return NewSuggestionConfig(parcel)
        }

        override fun newArray(size: Int): Array<NewSuggestionConfig?> {
            return arrayOfNulls(size)
        }
    }
}
