/*
 * Builds ProgramDetailsViewModel with the held Application and BookmarkRepository, because that
 * view model has no no-argument constructor for ViewModelProvider to use.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository

class ProgramDetailsViewModelFactory(
    private val application: Application,
    private val bookmarkRepository: BookmarkRepository
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is never checked, so every request returns a ProgramDetailsViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ProgramDetailsViewModel(
            application, bookmarkRepository
        ) as T
    }
}
