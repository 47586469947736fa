package com.hihonor.pkiauth.pki.response

/**
 * All fields have defaults, so an empty instance has isSuccess "0" and two empty strings.
 */
data class JsBridgeRspDataBean(var requestMethod: String = "", var requestInfoJson: String = "", var isSuccess: String = "0")
