/*
 * Creates TheaterScheduleViewModel for ViewModelProvider with a fixed theater id, using the
 * AppComponentHolder repository by default.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository

/**
 * Because theaterId has no default but follows the defaulted repository, Kotlin callers pass it by
 * name, as in theaterId = theater!!.id.
 */
class TheaterScheduleViewModelFactory(private val application: Application,
                                      private val theatersRepository: FATheaterRepository = AppComponentHolder.getInstance().getFATheaterRepository(),
                                      private val theaterId: String) : ViewModelProvider.NewInstanceFactory() {

  override fun <T: ViewModel> create(modelClass: Class<T>): T {
    return TheaterScheduleViewModel(this.application, this.theatersRepository, this.theaterId) as T
  }
}
