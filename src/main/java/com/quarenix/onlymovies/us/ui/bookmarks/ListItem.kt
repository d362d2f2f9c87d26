package com.quarenix.onlymovies.us.ui.bookmarks

import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark

/**
 * One row of the bookmarks list: a saved bookmark, an ad slot or the header of a bookmark type.
 */
sealed class ListItem {

    data class BookmarkType(val bookmark: Bookmark) : ListItem()

    data class AdType(val unitId: String, val height:Int): ListItem()

    data class HeaderType(val type: com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType): ListItem()
}
