/*
 * Holds one token link plus an optional nested group of four nullable links, all
 * Java-Serializable.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

public data class TokenLinkAcquireInfo(
    val tokenLink: String? = null,
    val tokenLinkArr: TokenLinkArr? = null,
) : Serializable {
    /**
     * Must stay Serializable, or serializing a TokenLinkAcquireInfo with a non-null tokenLinkArr
     * throws NotSerializableException.
     */
    public data class TokenLinkArr(
        val Android: String?,
        val iOS: String?,
        val QQ: String?,
        val WX: String?,
    ) : Serializable
}
