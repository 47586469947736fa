/*
 * Holds a title and an optional list of subtitle strings; both fields are nullable and mutable.
 */
package com.hihonor.android.support.bean

import androidx.annotation.Keep

@Keep
data class SelectType(var title: String?, var subTitle: List<String>?)
