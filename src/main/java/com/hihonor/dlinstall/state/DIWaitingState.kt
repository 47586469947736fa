package com.hihonor.dlinstall.state

/**
 * A download queued behind others, not started yet.
 */
data class DIWaitingState(val pkgName: String) : DIState()
