/*
 * Filters each favorite channel's programs in a ChannelList down to one time-of-day window and
 * publishes the results one channel at a time. Construction starts a coroutine on viewModelScope
 * that walks the channels in list order. For each favorite, it adds a fresh MutableLiveData as a
 * source of channelPrograms, filters on Dispatchers.Default and posts the result to that source,
 * which forwards it. When the loop ends, channelsLoaded is set on the main thread.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.fa.ScheduleType
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.ChannelList
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MoviesGridViewModel(
        application: Application,
        private val channelList: ChannelList,
        private val scheduleType: ScheduleType,
        private val requestDay: RequestDay,
        private val listingType: TvListingType,
        private val fetchDetails: Boolean
) : AndroidViewModel(application) {

    /**
     * Emits one FilteredChannelPrograms per favorite channel, each as its own value, so an
     * observer receives channels one at a time rather than as a combined list.
     */
    val channelPrograms = MediatorLiveData<FilteredChannelPrograms>()
    val channelsLoaded = MutableLiveData<Int>()

    private val channelRepository = AppComponentHolder.getInstance().getChannelRepository()
    private val programRepository = AppComponentHolder.getInstance().getTvProgramRepository()

    init {
        viewModelScope.launch {
            Log.d("COROUTINES", "Before enrichChannelPrograms")
            enrichChannelPrograms(channelList.channels)
            Log.d("COROUTINES", "After enrichChannelPrograms")
        }
    }

    /**
     * Each withContext call suspends until that channel's filtering finishes, so channels are
     * handled one after another, not in parallel.
     */
    private suspend fun enrichChannelPrograms(channelList: List<Channel>) {
        // For every favorite channel, filter its programs by the schedule type
        // of this page and publish them through channelPrograms
        for (channel in channelList) {
            if (channelRepository.isFavorite(channel)) {
                // Each channel gets its own source because postValue keeps only the latest pending
                // value of a LiveData. If channels shared one source, values posted before the
                // main thread delivers them could be lost.
                val filteredProgramsLiveData = MutableLiveData<FilteredChannelPrograms>()
                channelPrograms.addSource(filteredProgramsLiveData) { programs ->
                    channelPrograms.setValue(programs)
                }
                Log.d("COROUTINES","filteredProgramsLiveData added SOURCE")
                withContext(Dispatchers.Default) {
                    val filteredPrograms = filterByScheduleType(channel.programsList, scheduleType)
                    Log.d("COROUTINES","programs filtered: Channel -> " + channel.name + "  programcount -> " + filteredPrograms.size)

                    // The filtered list holds the same objects as channel.programsList, so setting
                    // channelId here also changes the channel's own programs.
                    if (fetchDetails) {
                        for (program in filteredPrograms) {
                            // Link each program to the channel that airs it
                            program.channelId = channel.id
                            try {
                                Log.d("COROUTINES","detailsLiteFetched: channel -> " + channel.name + ", program -> " + program.title)
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // postValue is needed because this runs on a Default worker thread, where
                    // setValue would throw.
                    filteredProgramsLiveData.postValue(FilteredChannelPrograms(channel, filteredPrograms))
                }
            }
        }
        // Launched after the loop, so it runs only once every favorite channel has been filtered
        // and posted. It runs even when no channel is a favorite.
        viewModelScope.launch(Dispatchers.Main) {
            // notify completion in the Main thread
            Log.d("COROUTINES","channelsLoadedLiveData updated")
            channelsLoaded.value = 0
        }
    }

    /**
     * For ALL, the input list itself is returned unchanged. Every other type builds a new list of
     * the programs whose local start time falls in the window.
     */
    private fun filterByScheduleType(channelPrograms: List<TvProgram>, scheduleType: ScheduleType): List<TvProgram> {
        val filteredChannelPrograms = ArrayList<TvProgram>()
        when(scheduleType) {
            ScheduleType.ALL -> {
                return channelPrograms
            }
            else -> {}
        }
        for(program in channelPrograms) {
            // Every program is required to have a startDate here; a null one throws. Listing times
            // come in UTC, so the start is moved to the device zone the boundaries use.
            val startDate: ZonedDateTime = program.startDate!!.withZoneSameInstant(ZoneId.systemDefault())
            val endDate = program.endDate

            // Windows are set on the start's own local date: morning runs from 07:00 up to 14:00,
            // afternoon from 14:00 up to 21:00, and night from 21:00 onward plus anything before
            // 07:00. For example, a 06:30 start counts as night and a 14:00 start as afternoon.
            val morningDateTime = ZonedDateTime.of(startDate.toLocalDate(), LocalTime.of(7, 0), ZoneId.systemDefault())
            val afternoonDateTime = ZonedDateTime.of(startDate.toLocalDate(), LocalTime.of(14, 0), ZoneId.systemDefault())
            val nightDateTime = ZonedDateTime.of(startDate.toLocalDate(), LocalTime.of(21, 0), ZoneId.systemDefault())
            // The current clock time is moved to yesterday, today or tomorrow; only the NOW case
            // reads it.
            val referenceDateTime = when (requestDay) {
                RequestDay.YESTERDAY -> ZonedDateTime.of(LocalDate.now().minusDays(1), LocalTime.now(), ZoneId.systemDefault())
                RequestDay.TOMORROW -> ZonedDateTime.of(LocalDate.now().plusDays(1), LocalTime.now(), ZoneId.systemDefault())
                else -> ZonedDateTime.of(LocalDate.now(), LocalTime.now(), ZoneId.systemDefault())
            }
            when (scheduleType) {
                ScheduleType.NOW -> { // Only "NOW" if today is TODAY
                    // Both bounds are strict. For a 20:00–21:00 program, a reference time of 20:30
                    // keeps it but exactly 20:00 does not. The first match ends the loop, so the
                    // list holds at most one program.
                    if (referenceDateTime.isAfter(startDate) && referenceDateTime.isBefore(endDate)) {
                        filteredChannelPrograms.add(program)
                        return filteredChannelPrograms
                    }
                }
                ScheduleType.MORNING -> {
                    if ((startDate.isAfter(morningDateTime) || startDate.isEqual(morningDateTime)) && startDate.isBefore(afternoonDateTime)) {
                        filteredChannelPrograms.add(program)
                    }
                }
                ScheduleType.AFTERNOON -> {
                    if ((startDate.isAfter(afternoonDateTime) || startDate.isEqual(afternoonDateTime)) && startDate.isBefore(nightDateTime)) {
                        filteredChannelPrograms.add(program)
                    }
                }
                ScheduleType.NIGHT -> {
                    if (startDate.isAfter(nightDateTime) || startDate.isEqual(nightDateTime) || startDate.hour < morningDateTime.hour) {
                        filteredChannelPrograms.add(program)
                    }
                }
                else -> {}
            }
        }
        return filteredChannelPrograms
    }
}
