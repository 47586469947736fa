/*
 * Defines the integer login result codes and maps any code to a readable label, with a generic
 * label for any value other than 0 to 3.
 */
@file:JvmName("LoginConstantKt")

package org.brivirel.game.loading.login

const val NOT_LOGIN = 0
const val LOGIN_SUCCESS = 1
const val LOGIN_FAIL = 2
const val LOGIN_GUEST = 3

fun getLoginResultString(loginResult: Int):String {
    return when (loginResult) {
        NOT_LOGIN -> "not login"
        LOGIN_SUCCESS -> "login success"
        LOGIN_FAIL -> "login fail"
        LOGIN_GUEST -> "login guest"
        else -> "unknown login result"
    }
}
