/*
 * Builds BookmarksViewModel from a given application and repository, leaving the tracker at its
 * default.
 */
package com.quarenix.onlymovies.us.ui.bookmarks

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository

class BookmarksViewModelFactory(private val application: Application, private val bookmarkRepository: BookmarkRepository) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Returns a BookmarksViewModel for any requested class, using an unchecked cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BookmarksViewModel(application, bookmarkRepository) as T
    }

}
