/*
 * Lists the three kinds of item a TV list can hold: movie, channel and ad.
 */
package com.quarenix.onlymovies.us.ui.tv

enum class TvItemType {
    TYPE_MOVIE,
    TYPE_CHANNEL,
    TYPE_AD;
}
