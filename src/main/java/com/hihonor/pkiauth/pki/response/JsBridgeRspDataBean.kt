package com.hihonor.pkiauth.pki.response

/**
 * All fields have defaults, so an empty instance has success "0" and two empty strings.
 */
data class JsBridgeRspDataBean(var requestMethod: String = "", var requestInfoJson: String = "", var success: String = "0")
