/*
 * Builds MoviesGridViewModel with its six constructor arguments, since the view model needs more
 * than the Application that the default factory supplies.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.data.model.fa.ScheduleType
import com.quarenix.onlymovies.us.data.model.tv.ChannelList
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType

class MoviesGridViewModelFactory(
        private val application: Application,
        private val channelList: ChannelList,
        private val scheduleType: ScheduleType,
        private val requestDay: RequestDay,
        private val listingType: TvListingType,
        private val fetchDetails: Boolean
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each call builds a new view model from the stored values and casts it to the requested
        // type.
        return MoviesGridViewModel(application, channelList, scheduleType, requestDay, listingType, fetchDetails) as T
    }
}
