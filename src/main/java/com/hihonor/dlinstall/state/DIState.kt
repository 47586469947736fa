/*
 * Sealed root of these states, so a when over them needs no else branch.
 */
package com.hihonor.dlinstall.state

sealed class DIState
