package com.hihonor.dlinstall

/**
 * Sealed, so a when over DIState can be exhaustive without else.
 */
sealed class DIState
