/*
 * Exposes the repository's schedules for one movie in one state as LiveData, requested once when
 * the view model is constructed.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository

class TheaterMovieViewModel(
    application: Application,
    theatersRepository: FATheaterRepository,
    movieId: String,
    stateId: String
): AndroidViewModel(application) {

    /**
     * The map lambda returns its input unchanged, so observers receive the repository's resources
     * exactly as emitted.
     */
    val schedules: LiveData<Resource<List<TheaterMovieSchedule>>> =
        Transformations.map(theatersRepository.getTheaterMovieSchedules(movieId, stateId)) { resourcesList ->
            resourcesList
        }
}
