/*
 * Holds one theater's schedule for the UI, mapping the repository's LiveData for the given theater
 * id unchanged; the map only subscribes to the repository source while the result has active
 * observers.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.TheaterSchedule
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository

class TheaterScheduleViewModel(application: Application, theatersRepository: FATheaterRepository, theaterId: String)
  : AndroidViewModel(application) {

  val scheduleLiveData: LiveData<Resource<TheaterSchedule>> =
          Transformations.map(theatersRepository.getTheaterSchedule(theaterId)){
            it
          }

}
