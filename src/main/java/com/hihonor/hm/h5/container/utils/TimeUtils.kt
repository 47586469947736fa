/*
 * Formats a millisecond epoch timestamp as text with the given pattern and the device's default
 * locale, building a new formatter on each call.
 */
package com.hihonor.hm.h5.container.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 将Long类型时间戳格式化为字符串
 * @param pattern 日期格式，默认为"yyyy-MM-dd HH:mm:ss"
 */
fun Long.formatTimestamp(pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    val sdf = SimpleDateFormat(pattern, Locale.getDefault())
    return sdf.format(Date(this))
}
