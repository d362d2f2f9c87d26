/*
 * Lets ViewModelProvider build the FA details view model with the application and bookmark
 * repository.
 */
package com.quarenix.onlymovies.us.ui.fa

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository

class FAProgramDetailsViewModelFactory(
    private val application: Application,
    private val bookmarkRepository: BookmarkRepository
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * The requested class is ignored, and an FAProgramDetailsViewModel is returned through an
     * unchecked cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FAProgramDetailsViewModel(application, bookmarkRepository) as T
    }
}
