package com.hihonor.dlinstall

/**
 * Carries only the package name, with no size or progress fields.
 */
data class DINoneState(val pkgName: String) : DIState()
