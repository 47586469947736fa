/*
 * Holds a titled tree node with optional children and expand and select flags, and carries it
 * through a Parcel. The Parcel constructor reads fields in the exact order writeToParcel writes
 * them, and it rebuilds children recursively through CREATOR.
 */
package com.hihonor.android.support.bean

import android.os.Parcel
import android.os.Parcelable

data class GroupItem(
    var id: String?,
    var title: String?,
    var parentTitle: String? = "",
    var childItems: List<GroupItem>? = null,
    var isExpanded: Boolean = false,
    var isSelect: Boolean = false
) : Parcelable {
    /**
     * Each boolean is stored as one byte, and any nonzero byte reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(CREATOR),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(parentTitle)
        // A null childItems is written as a marker that createTypedArrayList turns back into null,
        // so null and empty lists stay distinct.
        parcel.writeTypedList(childItems)
        parcel.writeByte(if (isExpanded) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isSelect) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupItem> {
        override fun createFromParcel(parcel: Parcel): GroupItem {
            return GroupItem(parcel)
        }

        override fun newArray(size: Int): Array<GroupItem?> {
            return arrayOfNulls(size)
        }
    }
}
