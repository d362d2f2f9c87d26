/*
 * Checks the TV guide rules: which channels and programs the movie grid keeps, and how
 * `MoviesGridViewModel` splits a day into morning, afternoon and night pages shown in device time.
 * The first test reads today's Eastern listing from the channel repository. The second test builds
 * two channels from six programs, each placed at a minute on either side of a page boundary. It
 * marks one channel as a favourite and the other not, then reads the titles each page publishes
 * for each channel. The default time zone is switched to New York for that test and restored in
 * `finally`.
 */
package com.quarenix.onlymovies.us.ui.tv

import com.quarenix.onlymovies.us.LocalHostsTest
import com.quarenix.onlymovies.us.waitUntil
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.fa.ScheduleType
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.ChannelList
import com.quarenix.onlymovies.us.data.model.tv.EventProgram
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.data.model.tv.TvTimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import java.util.TimeZone

/**
 * Runs under Robolectric, which provides the application and the repositories reached through
 * `AppComponentHolder`.
 */
@RunWith(RobolectricTestRunner::class)
class TvGuideRulesTest : LocalHostsTest() {

    @Test
    fun gridKeepsMoviesAndDropsChannelsWithoutThem() = runBlocking {
        val list = AppComponentHolder.getInstance().getChannelRepository().fetchChannelList(RequestDay.TODAY, TvTimeZone.Eastern, false)!!
        // Channel 312 airs only series.
        assertEquals((301..311).toList(), list.channels.map { it.position })
        // Every program kept carries exactly one filter, "filter-movie".
        assertTrue(list.channels.flatMap { it.programsList }.all { it.filters == listOf("filter-movie") })
    }

    @Test
    fun pagesSplitTheDayInDeviceTimeAndShowOnlyVisibleChannels() {
        val deviceZone = TimeZone.getDefault()
        // Fixes the device zone so the local times below mean the same thing on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // Listing times come in UTC; these are the device's local starts.
            val programs = listOf("06:59", "07:00", "13:59", "14:00", "20:59", "21:00").map {
                // The local wall time is turned into the same instant in UTC, because listing
                // times come in UTC.
                val start = LocalDateTime.parse("2024-03-01T$it").atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC)
                // The time string is passed as the event's text fields, so each page reports the
                // starts it kept by their times.
                TvProgram(startDate = start, endDate = start.plusMinutes(30), program = EventProgram(it, "", "", "", it))
            }
            val shown = Channel("shown", "test-shown", 1, programsList = programs)
            val hidden = Channel("hidden", "test-hidden", 2, programsList = programs)
            AppComponentHolder.getInstance().getChannelRepository().apply {
                setChannelFavorite(shown, true)
                // Only the favourite channel should appear on any page; the hidden one has the
                // same programs, so its absence comes from this flag.
                setChannelFavorite(hidden, false)
            }
            fun page(type: ScheduleType): Map<String, List<String>> {
                // A new view model is built for each schedule type, so the pages do not share
                // state.
                val viewModel = MoviesGridViewModel(RuntimeEnvironment.getApplication(), ChannelList(mutableListOf(shown, hidden)),
                    type, RequestDay.TODAY, TvListingType.MOVIES, false)
                val pages = mutableMapOf<String, List<String>>()
                // Each published channel overwrites its entry by name, so the map holds the latest
                // titles for each channel.
                viewModel.channelPrograms.observeForever { pages[it.channel.name] = it.programs.map { program -> program.title } }
                // The page is read once `channelsLoaded` has a value.
                waitUntil { viewModel.channelsLoaded.value != null }
                return pages
            }
            // Morning runs from 07:00 to 13:59; for example, 06:59 falls outside it and lands on
            // the night page.
            assertEquals(mapOf("shown" to listOf("07:00", "13:59")), page(ScheduleType.MORNING))
            assertEquals(mapOf("shown" to listOf("14:00", "20:59")), page(ScheduleType.AFTERNOON))
            // Night takes both the 21:00 start and the 06:59 start, so it covers the evening and
            // the early morning.
            assertEquals(mapOf("shown" to listOf("06:59", "21:00")), page(ScheduleType.NIGHT))
        } finally {
            // Restores the saved zone even when an assertion fails, so later tests run in the
            // machine's own zone.
            TimeZone.setDefault(deviceZone)
        }
    }
}
