/*
 * Combines four user-set inputs (day, cache bypass, refresh trigger, time zone) into one
 * channel-list stream for the TV guide. Each input is a MutableLiveData feeding its own switchMap,
 * which calls fetchData with the current value of every input and falls back to the constructor
 * arguments for any input not yet set. All four switched streams are merged into channels, so each
 * setter call yields a loading state followed by success or error. The setters assign LiveData
 * values directly, so they must run on the main thread.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.quarenix.onlymovies.us.tracking.EventSink
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.tv.ChannelList
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvTimeZone
import com.quarenix.onlymovies.us.data.repository.TvChannelRepository
import kotlinx.coroutines.launch

class TvGuideViewModel(
    application: Application,
    val channelRepository: TvChannelRepository,
    private val timeZone: TvTimeZone,
    requestDay: RequestDay = RequestDay.TODAY,
    ignoreCache: Boolean = false,
    private val analyticsTracker: EventSink = AppComponentHolder.getInstance().getTracker()
) : AndroidViewModel(application) {

    /**
     * Only this stream is public; whichever source emitted last decides its value, so two
     * overlapping fetches can land in either order.
     */
    val channels = MediatorLiveData<Resource<ChannelList>>()

    /**
     * These start with no value, so nothing is fetched until a setter assigns one and channels is
     * observed; the constructor's day and cache flag act only as fallbacks.
     */
    private val requestDay = MutableLiveData<RequestDay>()
    private val ignoreCache = MutableLiveData<Boolean>()
    private val forceRefresh = MutableLiveData<Boolean>()
    private val selectedTimeZone = MutableLiveData<TvTimeZone>()

    // Inside the initializers the constructor parameters shadow the properties, hence the explicit "this."
    private val dayChannels = Transformations.switchMap(this.requestDay) {
        fetchData(it, selectedTimeZone.value ?: timeZone, this.ignoreCache.value ?: ignoreCache)
    }

    private val ignoreCacheChannels = Transformations.switchMap(this.ignoreCache) {
        fetchData(this.requestDay.value ?: requestDay, selectedTimeZone.value ?: timeZone, it)
    }

    /**
     * Any assignment, true or false, refetches with the current inputs; the Boolean itself is not
     * passed on.
     */
    private val forceRefreshChannels = Transformations.switchMap(forceRefresh) {
        fetchData(
            this.requestDay.value ?: requestDay,
            selectedTimeZone.value ?: timeZone,
            this.ignoreCache.value ?: ignoreCache
        )
    }

    private val timeZoneChannels = Transformations.switchMap(selectedTimeZone) {
        fetchData(
            this.requestDay.value ?: requestDay,
            selectedTimeZone.value ?: TvTimeZone.Eastern,
            this.ignoreCache.value ?: ignoreCache
        )
    }

    init {
        channels.addSource(dayChannels, FunctionObserver { channelsValue ->
            channels.value = channelsValue
        })

        channels.addSource(ignoreCacheChannels, FunctionObserver { channelsValue ->
            channels.value = channelsValue
        })

        channels.addSource(forceRefreshChannels, FunctionObserver { channelsValue ->
            channels.value = channelsValue
        })

        channels.addSource(timeZoneChannels, FunctionObserver { channelsValue ->
            channels.value = channelsValue
        })
    }

    private fun fetchData(
        requestDay: RequestDay, timeZone: TvTimeZone, ignoreCache: Boolean
    ): LiveData<Resource<ChannelList>> {

        // A fresh LiveData per call lets switchMap drop the previous one, so a superseded fetch
        // from the same source no longer reaches channels.
        val liveData = MutableLiveData<Resource<ChannelList>>()

        // Triggers loading state
        liveData.value = Resource.loading(null)

        // viewModelScope runs on the main dispatcher and is cancelled when the ViewModel is
        // cleared, so assigning value here is allowed.
        viewModelScope.launch {
            try {
                val list = channelRepository
                    .fetchChannelList(requestDay, timeZone, ignoreCache)

                liveData.value = Resource.success(list)
            } catch (throwable: Exception) {
                // The message can be null, and the error carries no data.
                liveData.value = Resource.error(throwable.localizedMessage, null)
            }
        }

        return liveData
    }

    fun setRequestDay(requestDay: RequestDay) {

        this.requestDay.value = requestDay
        analyticsTracker.track(TrackingEvent.TvSelectedRequestDay(requestDay))
    }

    fun setIgnoreCache(value: Boolean) {

        this.ignoreCache.value = value

    }

    fun setForceRefresh(value: Boolean) {

        this.forceRefresh.value = value
        analyticsTracker.track(TrackingEvent.TvShowImages(value))

    }

    fun setTimeZone(timeZone: TvTimeZone) {

        this.selectedTimeZone.value = timeZone

    }
}
