/*
 * Persists bookmarks through the DAO and runs each suspend operation on the IO dispatcher, while
 * the full list comes straight from the DAO as LiveData. Bookmarks are looked up by program id and
 * bookmark type, and insertBookmark toggles on that pair.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import androidx.lifecycle.LiveData
import com.quarenix.onlymovies.us.data.database.dao.BookmarkDao
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarkRepositoryImpl (private val bookmarkDao: BookmarkDao) : BookmarkRepository {

    override fun getBookmarks(): LiveData<List<Bookmark>> = bookmarkDao.getAllBookmarks()

    // Inserts the bookmark when it is not stored yet, otherwise removes it
    override suspend fun insertBookmark(bookmark: Bookmark) {
        withContext(Dispatchers.IO) {
            // The lookup uses only the program id and type, so any stored row with the same pair
            // counts as present.
            val storedBookmark = bookmarkDao.getBookmark(bookmark.programId, bookmark.bookmarkType)
            if (storedBookmark == null) {
                // The insert time is stamped in epoch milliseconds on the caller's object, and
                // only when a new row is written.
                bookmark.apply { insertDate = Date().time }
                bookmarkDao.insert(bookmark)
            }
            else {
                bookmarkDao.delete(bookmark)
            }
        }
    }

    override suspend fun findBookmark(programId: String, bookmarkType: BookmarkType) = withContext(Dispatchers.IO) { bookmarkDao.getBookmark(programId, bookmarkType) }

    override suspend fun deleteBookmark(bookmark: Bookmark) {
        withContext(Dispatchers.IO) {
            bookmarkDao.delete(bookmark)
        }
    }



}
