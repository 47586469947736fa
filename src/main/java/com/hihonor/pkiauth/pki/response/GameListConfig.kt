/*
 * Serializable holder for a mutable list of strings, defaulting to an empty list.
 */
package com.hihonor.pkiauth.pki.response

import java.io.Serializable

data class GameListConfig(
    var list: ArrayList<String> = arrayListOf()
): Serializable {
    override fun toString(): String {
        return "GameListConfig(list=$list)"
    }
}
