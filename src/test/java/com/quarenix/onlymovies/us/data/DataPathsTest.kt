/*
 * Drives the repositories from the component holder end to end against the local servers the base
 * class starts. It covers listings, film details and trailer, states and theaters, showtimes,
 * title search, providers, the TV grid, TV details and bookmarks. Repositories that answer with
 * LiveData of Resource are waited on with await, which idles the main looper until the status
 * leaves loading; data also requires success. Suspend calls run in runBlocking. The expected
 * titles, ids and counts are the ones the local servers answer with.
 */
package com.quarenix.onlymovies.us.data

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.LocalHostsTest
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.database.AppDataBase
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.fa.FAProgramDetails
import com.quarenix.onlymovies.us.data.model.jw.ContentType
import com.quarenix.onlymovies.us.data.model.jw.GenreType
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.jw.JWProgramDetails
import com.quarenix.onlymovies.us.data.model.jw.JWRequest
import com.quarenix.onlymovies.us.data.model.jw.ProviderType
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.model.tv.TvTimeZone
import com.quarenix.onlymovies.us.data.repository.impl.ProgramRepositoryImpl
import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * Each data path through the repositories the composition root joins, against the local servers.
 */
@RunWith(RobolectricTestRunner::class)
class DataPathsTest : LocalHostsTest() {

    /**
     * Read when the test instance is built, after the base class has set the host properties, so
     * the clients the component builds point at the local servers.
     */
    private val component = AppComponentHolder.getInstance()

    /** Runs the main looper until the repository has posted something other than loading. */
    private fun <T> LiveData<Resource<T>>.await(): Resource<T> {
        // Allows ten seconds. A null value counts as not yet answered, like loading. Each pass
        // sleeps briefly so background threads can post, then idles the looper to deliver what
        // they posted.
        val deadline = System.currentTimeMillis() + 10_000
        while (value.let { it == null || it.status == Resource.LOADING }) {
            assertTrue("no answer", System.currentTimeMillis() < deadline)
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Returns the first value that is not loading, which may be an error. The not-found test
        // reads such an error directly.
        return value!!
    }

    private fun <T> LiveData<Resource<T>>.data(): T = await().let {
        // The resource message serves as the assertion message, so a failure shows the error the
        // repository reported.
        assertEquals(it.message, Resource.SUCCESS, it.status)
        it.data
    }

    @Test
    fun listing() {
        // fetchListings is a suspend call that returns the list itself, so it runs in runBlocking
        // instead of through await.
        val programs = runBlocking { component.getFAListingRepository().fetchListings(FAListingType.CINEMA.recentsRequestParams) }
        assertEquals(listOf("Paper Kites", "The Copper Meridian", "Quiet Hours"), programs.map { it.title })
        with(programs[1]) {
            assertEquals("810001", programId)
            assertEquals(3.7f, rating!!.rating, 0.01f)
            assertEquals("https://www.youtube.com/embed/cm1Trl0001", trailer)
            // The expected date is counted back from today, so the check holds on any day the test
            // runs.
            assertEquals(LocalDate.now().minusDays(9), startTime!!.toLocalDate())
        }
    }

    @Test
    fun filmDetailsAndTrailerUrl() {
        val details = component.getFAProgramDetailsRepository().getProgramDetails(FAProgram(programId = "810001")).data() as FAProgramDetails
        assertEquals("The Copper Meridian", details.title)
        assertEquals("Maren Holt", details.director)
        assertEquals(3.7f, details.rating, 0.01f)

        // loadStreamUrl fills a LiveData that the caller supplies instead of returning one. It is
        // reached through a cast to ProgramRepositoryImpl, because the type the component returns
        // does not expose it.
        val trailer = MutableLiveData<Resource<String>>()
        (component.getFAProgramDetailsRepository() as ProgramRepositoryImpl).loadStreamUrl("810001", trailer)
        assertEquals("https://www.youtube.com/embed/cm1Trl0001", trailer.data())
    }

    @Test
    fun notFoundReachesTheCallerAsTheServerError() {
        // An id the server does not know ends as an error resource, not an exception. Its message
        // carries the HTTP status, here 404.
        val answer = component.getFAProgramDetailsRepository().getProgramDetails(FAProgram(programId = "999999")).await()
        assertEquals(Resource.ERROR, answer.status)
        assertEquals("something went wrong on the server. ResponseCode: 404", answer.message)
    }

    @Test
    fun states() {
        val states = component.getFATheaterRepository().getStateList().data()
        assertEquals(listOf("NY" to "New York", "CA" to "California", "IL" to "Illinois"), states.map { it.stateId to it.name })
    }

    @Test
    fun stateTheatersWithAFavouriteFlagged() {
        // Saving one favourite first lets the state query flag theater 401102 while 401101 stays
        // unflagged.
        component.getTheaterRepository().saveFavorites(listOf("401102"))
        val cities = component.getFATheaterRepository().getCityTheaters("NY").data()
        assertEquals(listOf("New York", "Buffalo"), cities.map { it.city })
        assertEquals(listOf("401101" to false, "401102" to true), cities[0].theaterList.map { it.id to it.isFavorite })
        assertEquals("54 Bleecker Street", cities[0].theaterList[1].address)
    }

    @Test
    fun theaterSchedule() {
        val schedule = component.getFATheaterRepository().getTheaterSchedule("401101").data()
        assertEquals(listOf("The Copper Meridian", "Quiet Hours", "Iron Orchard"), schedule.movieScheduleList.map { it.program.title })
        val copper = schedule.movieScheduleList[0].sessionMapList
        assertEquals(listOf("2D", "IMAX"), copper.map { it.projectionType })
        // copper[1] is the IMAX block, and its first day holds both sessions.
        assertEquals(listOf("2:00 PM", "8:45 PM"), copper[1].sessionsMap[0].movieSessions.map { it.time })
    }

    @Test
    fun movieShowtimesInAState() {
        val schedules = component.getFATheaterRepository().getTheaterMovieSchedules("810001", "NY").data()
        assertEquals(listOf("401101", "401201"), schedules.map { it.theater.id })
        assertEquals(listOf("2D", "IMAX"), schedules[0].sessionMapList.map { it.projectionType })
        assertEquals(2, schedules[1].sessionMapList[0].sessionsMap.size)
    }

    @Test
    fun titleSearchWithFilters() {
        // The request filters by provider, content type, genre and a release year from 2019. The
        // two expected titles are the ones the server returns for these filters.
        val request = JWRequest(releaseYearFrom = 2019).apply {
            addProvider(ProviderType.NETFLIX)
            addContentType(ContentType.MOVIE)
            addGenre(GenreType.DRAMA)
        }
        val found = component.getFinderRepository().getPrograms(request).data()
        assertEquals(listOf("The Copper Meridian", "Salt and Cinder"), found.map { it.title })
        assertEquals(3.625f, found[0].rating!!.rating, 0.001f)

        // Swapping the genre on the same request object must give an empty list, not an error, so
        // the second call also goes through data.
        request.addGenre(GenreType.DOCUMENTARY)
        request.removeGenre(GenreType.DRAMA)
        assertEquals(emptyList<JWProgram>(), component.getFinderRepository().getPrograms(request).data())
    }

    @Test
    fun providerList() {
        // providers is a property holding LiveData, so it is awaited like the resources returned
        // by methods.
        val providers = component.getFinderRepository().providers.data()
        assertEquals(9, providers.size)
        with(providers[0]) {
            assertEquals("8" to "nfx", id to shortName)
            assertEquals("https://images.justwatch.com/icon/8007/s100/netflix", iconUrl)
        }
    }

    @Test
    fun titleDetails() {
        // Details are looked up by id and type, so the program sets only those two fields.
        val program = JWProgram(programId = "70101", type = "movie")
        val details = component.getJWProgramDetailsRepository().getProgramDetails(program).data() as JWProgramDetails
        assertEquals("The Copper Meridian", details.title)
        assertEquals(128, details.runtime)
        assertEquals(listOf(8, 9), details.offers!!.map { it.providerId })
        assertEquals("https://youtu.be/cm1Trl0001", details.clips!![0].url)
    }

    @Test
    fun tvGridForATimeZoneAndDay() {
        val channels = runBlocking { component.getChannelRepository().fetchChannelList(RequestDay.TODAY, TvTimeZone.Pacific, true) }!!.channels
        // DOCS shows no films, so it is left out; the others come in channel number order.
        assertEquals((301..311).toList(), channels.map { it.position })
        val ferry = channels[0].programsList.filter { it.title == "Midnight Ferry" }
        // The film appears more than once on the first channel. In Pacific time its showings start
        // at hours 0 and 19, and distinct plus sorted make the check ignore repeats and order.
        assertEquals(listOf(0, 19), ferry.map { it.startDate.withZoneSameInstant(ZoneId.of("America/Los_Angeles")).hour }.distinct().sorted())
        // Every program kept in the grid carries the movie filter, and a null filters list would
        // fail here.
        assertTrue(channels.all { channel -> channel.programsList.all { it.filters!!.contains("filter-movie") } })

        val tomorrow = runBlocking { component.getChannelRepository().fetchChannelList(RequestDay.TOMORROW, TvTimeZone.Pacific, false) }!!.channels
        // Reads the first program's start as a Pacific local date-time, so tomorrow's first
        // program must start exactly one day after today's.
        val local = { channel: Channel -> channel.programsList[0].startDate.withZoneSameInstant(ZoneId.of("America/Los_Angeles")).toLocalDateTime() }
        assertEquals(local(channels[0]).plusDays(1), local(tomorrow[0]))
    }

    @Test
    fun tvProgramDetails() {
        // fetchPrograms finds the program with this id for the given day and listing type. Its
        // program object is then passed to the details repository.
        val found = runBlocking { component.getTvProgramRepository().fetchPrograms("MV1001020000", RequestDay.TODAY, TvListingType.MOVIES) }!!
        val details = component.getTvProgramDetailsRepository().getProgramDetails(found.program).data()
        assertEquals("The Long Orchard", details.title)
        // extraInfo is keyed by string resource ids, so the director is looked up by its label
        // resource.
        assertEquals("Ruth Kellan", details.extraInfo!![R.string.fa_details_extra_director])
    }

    @Test
    fun bookmarkSavedReadBackAndRemoved() = runBlocking {
        // Clears every table on a separate thread and joins it, so the bookmark checks start from
        // an empty database. The lambda passed to getDatabase runs each task it receives straight
        // away.
        thread { AppDataBase.getDatabase(RuntimeEnvironment.getApplication()) { it.run() }.clearAllTables() }.join()
        val bookmarks = component.getBookmarkRepository()
        val bookmark = Bookmark("810001", "The Copper Meridian", null, rating = 3.7f,
            faListingType = FAListingType.CINEMA, bookmarkType = BookmarkType.FA)
        // findBookmark must return a Bookmark equal to the one inserted, so every field written
        // has to read back unchanged.
        bookmarks.insertBookmark(bookmark)
        assertEquals(bookmark, bookmarks.findBookmark("810001", BookmarkType.FA))

        val all = bookmarks.getBookmarks()
        // An observer is attached so the LiveData becomes active and receives values.
        all.observeForever { }
        val deadline = System.currentTimeMillis() + 10_000
        // Unlike await, this loop ends quietly at the deadline. The assertion after it then fails
        // on a null or empty list.
        while (all.value.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("810001"), all.value!!.map { it.programId })

        bookmarks.deleteBookmark(bookmark)
        // After the delete, the same lookup finds nothing.
        assertNull(bookmarks.findBookmark("810001", BookmarkType.FA))
    }
}
