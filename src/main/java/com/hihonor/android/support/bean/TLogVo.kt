/*
 * Serializable, immutable record pairing a problem description with the timestamp at which the app
 * problem occurred.
 */
package com.hihonor.android.support.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TLogVo(
    /**
     * 问题描述
     */
    public val problemDesc: String,
    /**
     * APP发生问题时间戳
     */
    val occurredTime: Long
) : Serializable
