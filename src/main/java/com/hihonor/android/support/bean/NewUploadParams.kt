/*
 * Collects one problem report and carries it through a Parcel. The report holds the time it
 * happened, the question, description, operation, type, frequency, contact, app, ROM, MagicUI and
 * system versions, and a file flag. The ROM, MagicUI and system versions default to values from
 * AppLogUtils at construction. devInfo is not parcelled, so a restored instance gets a fresh
 * DeviceInfo from the no-arg constructor rather than the sender's.
 */
package com.hihonor.android.support.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.hihonor.android.support.logservice.utils.AppLogUtils

@Keep
class NewUploadParams() : Parcelable {
    
    /**
     * 手机型号等信息
     */
    var devInfo: DeviceInfo = DeviceInfo()

    /**
     * 发生时间
     */
    var occurredTime: Long? = 0

    /**
     * 自定义的问题
     */
    var question: String? = ""

    /**
     * 问题描述
     */
    var problemDesc: String? = ""

    /**
     * 当时操作
     */
    var operationType: String? = ""

    /**
     * 问题类型
     */
    var problemType: String? = ""

    /**
     * 发生频率
     */
    var frequency: String? = ""

    /**
     * 联系方式
     */
    var contactInformation: String? = ""

    /**
     * app版本
     */
    var appVersion: String? = ""

    /**
     * rom版本
     */
    var romVersion: String? = AppLogUtils.getSystemRomVer()

    /**
     * MagicUI版本号
     */
    var magicVersion: String? = AppLogUtils.getMagicUIVer()

    /**
     * 系统版本号
     */
    var systemVersion: String? = AppLogUtils.getSystemVer()

    /**
     * 文件唯一标识
     */
    var fileUniqueFlag: String? = ""

    /**
     * This calls this() first, so every default, including devInfo, is set before the parcelled
     * fields overwrite them in the order writeToParcel uses.
     */
    constructor(parcel: Parcel) : this() {
        // writeValue lets a null occurredTime survive the round trip. The safe cast yields null if
        // the stored value is not a Long.
        occurredTime = parcel.readValue(Long::class.java.classLoader) as? Long
        question = parcel.readString()
        problemDesc = parcel.readString()
        operationType = parcel.readString()
        problemType = parcel.readString()
        frequency = parcel.readString()
        contactInformation = parcel.readString()
        appVersion = parcel.readString()
        // These version strings replace the ones this() just read locally, so the sender's values
        // are the ones kept.
        romVersion = parcel.readString()
        magicVersion = parcel.readString()
        systemVersion = parcel.readString()
        fileUniqueFlag = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // occurredTime goes first and uses writeValue rather than writeLong because it is
        // nullable.
        parcel.writeValue(occurredTime)
        parcel.writeString(question)
        parcel.writeString(problemDesc)
        parcel.writeString(operationType)
        parcel.writeString(problemType)
        parcel.writeString(frequency)
        parcel.writeString(contactInformation)
        parcel.writeString(appVersion)
        parcel.writeString(romVersion)
        parcel.writeString(magicVersion)
        parcel.writeString(systemVersion)
        parcel.writeString(fileUniqueFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewUploadParams> {
        override fun createFromParcel(parcel: Parcel): NewUploadParams {
            return NewUploadParams(parcel)
        }

        override fun newArray(size: Int): Array<NewUploadParams?> {
            return arrayOfNulls(size)
        }
    }


}
