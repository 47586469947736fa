package org.brivirel.gamecenter.adapterhelper.loadState

/**
 * The state of a load: none yet, not loading (with whether the end of the pages was reached),
 * loading, or failed with an error.
 */
sealed class LoadState(val endOfPaginationReached: Boolean) {

    object None : LoadState(false)

    class NotLoading(endOfPaginationReached: Boolean) : LoadState(endOfPaginationReached) {
        override fun equals(other: Any?): Boolean =
            other is NotLoading && endOfPaginationReached == other.endOfPaginationReached

        override fun hashCode(): Int = endOfPaginationReached.hashCode()
    }

    object Loading : LoadState(false)

    class Error(val error: Throwable) : LoadState(false) {
        override fun equals(other: Any?): Boolean = other is Error && error == other.error

        override fun hashCode(): Int = error.hashCode()
    }
}
