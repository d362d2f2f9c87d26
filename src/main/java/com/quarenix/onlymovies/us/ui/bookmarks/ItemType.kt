package com.quarenix.onlymovies.us.ui.bookmarks

/**
 * View type keys separating movie rows from ad rows and type headers.
 */
enum class ItemType {
    TYPE_MOVIE,
    TYPE_AD,
    TYPE_HEADER
}
