/*
 * Builds StateListViewModel instances for ViewModelProvider, holding the application and a
 * repository taken from AppComponentHolder unless one is passed in.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository

class StateListViewModelFactory @JvmOverloads constructor(private val application: Application,
                                private val theatersRepository: FATheaterRepository = AppComponentHolder.getInstance().getFATheaterRepository()) : ViewModelProvider.NewInstanceFactory() {

  override fun <T: ViewModel> create(modelClass: Class<T>): T {
    // The requested modelClass is not checked and the result is cast to T, so this factory must
    // only be asked for StateListViewModel.
    return StateListViewModel(this.application, this.theatersRepository) as T
  }
}
