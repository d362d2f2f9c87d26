/*
 * Builds ProgramFinderDetailsViewModel from the application and the bookmark repository. create
 * ignores modelClass and always returns that class through an unchecked cast to T.
 */
package com.quarenix.onlymovies.us.ui.finder

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository

class ProgramDetailsViewModelFactory(
        private val application: Application,
        private val bookmarkRepository: BookmarkRepository) :
        ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ProgramFinderDetailsViewModel(application, bookmarkRepository) as T
    }
}
