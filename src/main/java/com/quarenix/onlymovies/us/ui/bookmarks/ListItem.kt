/*
 * A list row holds either a saved bookmark or an ad unit id with its height.
 */
package com.quarenix.onlymovies.us.ui.bookmarks

import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark

sealed class ListItem {

    data class BookmarkType(val bookmark: Bookmark) : ListItem()

    data class AdType(val unitId: String, val height:Int): ListItem()
}
