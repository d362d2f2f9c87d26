/*
 * Stores bookmarks: all of them as observable LiveData, plus suspending insert, delete and lookup
 * by id and BookmarkType, where the lookup returns null on no match.
 */
package com.quarenix.onlymovies.us.data.repository

import androidx.lifecycle.LiveData
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType

interface BookmarkRepository {

    fun getBookmarks(): LiveData<List<Bookmark>>

    suspend fun insertBookmark(bookmark: Bookmark)

    suspend fun findBookmark(id: String, type: BookmarkType): Bookmark?

    suspend fun deleteBookmark(bookmark: Bookmark)
}
