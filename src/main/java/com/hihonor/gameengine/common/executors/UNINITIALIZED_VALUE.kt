/*
 * Marker, compared by identity, meaning a lazy value is still unset.
 */
package com.hihonor.gameengine.common.executors

object UNINITIALIZED_VALUE
