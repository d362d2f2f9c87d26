/*
 * Exposes the repository's state list to the UI as LiveData of Resource values, passing each
 * emitted value through an identity map; StateListViewModelFactory supplies the application and
 * repository it needs.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.State
import com.quarenix.onlymovies.us.data.repository.FATheaterRepository

class StateListViewModel(application: Application, theatersRepository: FATheaterRepository)  : AndroidViewModel(application) {

  val stateListLiveData: LiveData<Resource<List<State>>> =
          Transformations.map(theatersRepository.getStateList()) {
            it
          }

}
