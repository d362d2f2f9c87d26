/*
 * Builds TvGuideViewModel instances for ViewModelProvider with a fixed application, repository and
 * time zone, leaving the request day, cache flag and tracker at their defaults. modelClass is not
 * consulted, so every request yields a TvGuideViewModel cast to T.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.data.model.tv.TvTimeZone
import com.quarenix.onlymovies.us.data.repository.TvChannelRepository

class TvGuideViewModelFactory(
    private val application: Application,
    private val channelRepository: TvChannelRepository,
    private val timeZone: TvTimeZone
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        @Suppress("UNCHECKED_CAST")
        return TvGuideViewModel(
            application = application,
            channelRepository = channelRepository,
            timeZone = timeZone
        ) as T
    }
}
