/*
 * Lists the two kinds of grid row; each entry's ordinal serves as the RecyclerView view-type code.
 */
package com.quarenix.onlymovies.us.ui.fa.streaming

enum class ItemViewType {
    TYPE_MOVIE,
    TYPE_AD
}
