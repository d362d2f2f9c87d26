/*
 * Builds a ProgramFinderViewModel from the given application, repository and start query, whatever
 * model class is asked for.
 */
package com.quarenix.onlymovies.us.ui.finder

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.data.repository.JWRepository

class ProgramFinderViewModelFactory(
    private val application: Application,
    private val programFinderRepository: JWRepository,
    private val query: String
) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ProgramFinderViewModel(application, programFinderRepository, query) as T
}
