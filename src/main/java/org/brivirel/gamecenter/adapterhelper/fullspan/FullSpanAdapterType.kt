package org.brivirel.gamecenter.adapterhelper.fullspan

/**
 * Marks an adapter or view holder whose items take the full span of a grid or staggered layout.
 */
interface FullSpanAdapterType
