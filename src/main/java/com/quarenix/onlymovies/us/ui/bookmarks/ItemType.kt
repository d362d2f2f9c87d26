/*
 * Marks a list row as either a movie entry or an ad slot.
 */
package com.quarenix.onlymovies.us.ui.bookmarks

enum class ItemType {
    TYPE_MOVIE,
    TYPE_AD
}
