/*
 * Serializable holder for a single "checked" string, empty by default.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class ActivitiesJsDataBean(
    var checked: String = ""
) : Serializable
