/*
 * State variant carrying only a package name, with no size or progress data.
 */
package com.hihonor.dlinstall.state

data class DINoneState(val pkgName: String) : DIState()
