/*
 * Holds the container's start and end margins, applied as marginStart/marginEnd.
 */
package com.hihonor.gameengine.base

class ContainerMarginBean(var start: Int = 0, var end: Int = 0

) {
    override fun toString(): String {
        return "NorthRangInfo(start=$start, end=$end)"
    }
}
