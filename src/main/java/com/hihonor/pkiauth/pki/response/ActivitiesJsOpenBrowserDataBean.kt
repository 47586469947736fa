/*
 * Serializable holder for a single browser URL, empty by default.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class ActivitiesJsOpenBrowserDataBean(
    var url: String = ""
) : Serializable
