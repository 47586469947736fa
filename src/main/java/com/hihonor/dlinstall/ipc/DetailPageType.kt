/*
 * Integer codes for showing a detail page either full screen (0) or half screen (1).
 */
package com.hihonor.dlinstall.ipc

object DetailPageType {
    const val FULL_SCREEN = 0
    const val HALF_SCREEN = 1
}
