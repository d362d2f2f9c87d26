/*
 * Room data access for the bookmarks table: an observable list of all rows, a lookup by the
 * composite key, and insert and delete.
 */
package com.quarenix.onlymovies.us.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType

@Dao
interface BookmarkDao {

    @Query("select * from bookmarks")
    fun getAllBookmarks() : LiveData<List<Bookmark>>

    /**
     * Both key columns are matched, so at most one row comes back, or null if there is none; being
     * non-observable, it runs blocking on the caller's thread.
     */
    @Query("select * from bookmarks where programId=:programId and bookmarkType=:bookmarkType")
    fun getBookmark(programId: String, bookmarkType: BookmarkType): Bookmark?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bookmark: Bookmark)

    /**
     * Rows are matched by primary key, which is programId plus bookmarkType.
     */
    @Delete
    fun delete(bookmark: Bookmark)

}
