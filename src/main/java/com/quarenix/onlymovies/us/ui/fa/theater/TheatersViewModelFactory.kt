/*
 * Supplies the Application and repository that TheatersViewModel's constructor needs, since the
 * default factory only calls no-argument constructors.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository

class TheatersViewModelFactory(
    private val application: Application,
    private val theatersRepository: FATheaterRepository
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Always builds a TheatersViewModel, whatever modelClass is.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TheatersViewModel(
            application,
            theatersRepository
        ) as T
    }
}
