/*
 * Kinds of bookmark; because the type is part of the bookmarks key, one program can hold one
 * bookmark of each kind.
 */
package com.quarenix.onlymovies.us.data.model.bookmarks

/**
 * What type of bookmark we created.
 */
enum class BookmarkType {
    JW,
    FA,
    TV;


    companion object {
        fun fromValue(value: String) : BookmarkType {
            // Unknown text falls back to FA instead of throwing as valueOf would.
            return when(value) {
                "FA" -> FA
                "JW" -> JW
                "TV" -> TV
                else -> FA
            }
        }

    }
}
