/*
 * Builds a TheaterMovieViewModel with a movie id and state id, which the default no-argument
 * factory cannot supply.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository

class TheaterMovieViewModelFactory(
    private val application: Application,
    private val theatersRepository: FATheaterRepository,
    private val movieId: String,
    private val stateId: String
): ViewModelProvider.NewInstanceFactory() {

    /**
     * Ignores modelClass and always returns a TheaterMovieViewModel through an unchecked cast, so
     * it should be requested only for that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
         TheaterMovieViewModel(application, theatersRepository, movieId, stateId) as T
}
