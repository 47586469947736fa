/*
 * Installing state, identified only by the package name.
 */
package com.hihonor.dlinstall.state

data class DIInstallingState(val pkgName: String) : DIState()
