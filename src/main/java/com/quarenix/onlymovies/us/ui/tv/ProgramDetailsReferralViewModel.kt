/*
 * Loads one program together with its channel through TvProgramRepository.fetchPrograms and
 * reports the outcome as a Resource. Each fetchProgram call creates a new LiveData, launches a
 * coroutine on viewModelScope and returns that LiveData at once. The value arrives later, either
 * as success or as error carrying the exception's localized message.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.repository.TvProgramRepository
import kotlinx.coroutines.launch

class ProgramDetailsReferralViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var programLiveData: MutableLiveData<Resource<TvProgramRepository.ProgramChannelResult>>

    fun fetchProgram(programId: String, requestDay: RequestDay, listingType: TvListingType): MutableLiveData<Resource<TvProgramRepository.ProgramChannelResult>> {
        val repository = AppComponentHolder.getInstance().getTvProgramRepository()
        programLiveData = MutableLiveData()
        viewModelScope.launch {
            try {
                // value is set directly because viewModelScope runs on the main thread, while
                // fetchPrograms suspends.
                programLiveData.value = Resource.success(repository.fetchPrograms(programId, requestDay, listingType))
            } catch (e: Exception) {
                programLiveData.value = Resource.error(e.localizedMessage, null)
            }
        }
        return programLiveData
    }
}
