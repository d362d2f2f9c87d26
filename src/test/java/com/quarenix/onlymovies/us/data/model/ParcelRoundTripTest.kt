/*
 * Writes each model the screens exchange into a Parcel, reads it back and compares the fields or
 * the whole value. The covered models are the FA listing models, bookmarks, the TV guide models
 * and the title-search models with their nested lists. roundTrip is the single path for every
 * case; ThreeTen is set up before the shared start time is built.
 */
package com.quarenix.onlymovies.us.data.model

import android.app.Application
import android.os.Parcel
import android.os.Parcelable
import com.jakewharton.threetenabp.AndroidThreeTen
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.jw.BackDrop
import com.quarenix.onlymovies.us.data.model.jw.Clip
import com.quarenix.onlymovies.us.data.model.jw.ContentType
import com.quarenix.onlymovies.us.data.model.jw.Credit
import com.quarenix.onlymovies.us.data.model.jw.GenreType
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.jw.JWProgramDetails
import com.quarenix.onlymovies.us.data.model.jw.JWRequest
import com.quarenix.onlymovies.us.data.model.jw.Offer
import com.quarenix.onlymovies.us.data.model.jw.ProviderType
import com.quarenix.onlymovies.us.data.model.jw.Score
import com.quarenix.onlymovies.us.data.model.tv.EventProgram
import com.quarenix.onlymovies.us.data.model.tv.Overview
import com.quarenix.onlymovies.us.data.model.tv.ProgramMember
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.data.model.tv.TvProgramDetails
import com.quarenix.onlymovies.us.data.model.tv.UpcomingEpisodeInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/**
 * The models the screens pass to each other in Bundles come back whole from a Parcel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParcelRoundTripTest {

    /**
     * Kotlin runs initializers in declaration order, so this block runs before start below is
     * created with ThreeTen types.
     */
    init {
        AndroidThreeTen.init(RuntimeEnvironment.getApplication())
    }

    private val start = ZonedDateTime.of(2019, 10, 21, 14, 0, 0, 0, ZoneOffset.UTC)

    /**
     * writeParcelable records the class name, so readParcelable needs a class loader able to load
     * T. The !! makes a null read fail the test.
     */
    private inline fun <reified T : Parcelable> roundTrip(value: T): T = Parcel.obtain().run {
        writeParcelable(value, 0)
        // Writing leaves the position at the end of the data, so it is rewound to 0 before
        // reading.
        setDataPosition(0)
        readParcelable<T>(T::class.java.classLoader)!!.also { recycle() }
    }

    @Test
    fun listingAndTvModels() {
        // Every constructor argument is set, including a start time and a Rating, so each one is
        // checked after the round trip.
        with(roundTrip(FAProgram("810001", "Copper", "/i.jpg", "/t", start, "98 min.", Rating(3.4f, 100)))) {
            assertEquals(listOf("810001", "Copper", "/i.jpg", "/t", start, "98 min.", Rating(3.4f, 100)),
                listOf(programId, title, image, trailer, startTime, duration, rating))
        }
        // With only an id and a title, rating stays null and must still be null after reading.
        assertEquals(null, roundTrip(FAProgram("1", "No rating")).rating)

        val bookmark = Bookmark("810001", "Copper", null, 3.4f, faListingType = FAListingType.CINEMA, startDate = start,
            bookmarkType = BookmarkType.FA, insertDate = 5)
        // The whole bookmark is compared with equals, so any field lost or changed in the Parcel
        // fails the check, including insertDate = 5.
        assertEquals(bookmark, roundTrip(bookmark))

        // title and programId are read from the nested EventProgram ("Ferry", "MV1"), so the
        // nested object must survive as well.
        with(roundTrip(TvProgram(104, "p1", startDate = start, filters = listOf("filter-movie"),
                program = EventProgram("MV1", "1994", "d", "s1", "Ferry"), channelId = "19"))) {
            assertEquals(listOf(104, start, listOf("filter-movie"), "19", "Ferry", "MV1"),
                listOf(myDuration, startDate, filters, channelId, title, programId))
        }

        val member = ProgramMember("Owen Pryce", "", 1, "Writer", "crew", "a1")
        // The cast and crew lists hold the same member, differing only in role. A swap between the
        // two lists would therefore be caught.
        with(roundTrip(TvProgramDetails(title = "Ferry", overView = Overview(mutableListOf(member.copy(role = "Actor")), mutableListOf(member)),
                upcomingEpisodes = listOf(UpcomingEpisodeInfo("PG", "1994", "Drama")), rating = 4f, startDate = start, script = "x"))) {
            assertEquals(listOf("Ferry", listOf(member.copy(role = "Actor")), listOf(member), listOf(UpcomingEpisodeInfo("PG", "1994", "Drama")), 4f, start, "x"),
                listOf(title, overView!!.cast, overView!!.crew, upcomingEpisodes, rating, startDate, script))
        }
    }

    @Test
    fun titleSearchModels() {
        val scores = listOf(Score("imdb:score", 7.3f))
        // Only some arguments are named, so fields after type take their defaults apart from
        // scores.
        with(roundTrip(JWProgram("70101", "Copper", "/us/movie/copper", type = "movie", scores = scores))) {
            assertEquals(listOf("70101", "Copper", "/us/movie/copper", "movie", scores), listOf(programId, title, fullPath, type, scores))
        }

        // All fifteen values are positional, and two of them are null. The check below covers the
        // nested lists and the null ageCertification.
        val details = JWProgramDetails("70101", "Copper", "/p", listOf(BackDrop("/b")), "A ship.", "2019", "movie", null, "/i",
            listOf(Offer(8)), listOf(Clip("youtube", "cm1", "https://youtu.be/cm1")), scores, listOf(Credit("ACTOR", "Dee", "Ada")), 128, null)
        with(roundTrip(details)) {
            assertEquals(listOf("70101", listOf(BackDrop("/b")), "A ship.", listOf(Offer(8)), listOf(Clip("youtube", "cm1", "https://youtu.be/cm1")),
                scores, listOf(Credit("ACTOR", "Dee", "Ada")), 128, null),
                listOf(id, backdrops, description, offers, clips, this.scores, credits, runtime, ageCertification))
        }

        // Filters are added through the request's methods, and a nested scoring value is set.
        // Equality then covers state that is not passed to the constructor.
        val request = JWRequest(page = 2, releaseYearUntil = 2020, query = "ship").apply {
            addProvider(ProviderType.NETFLIX)
            addContentType(ContentType.SHOW)
            addGenre(GenreType.DRAMA)
            scoringFilterTypes.imdbScore.minScoringValue = 6
        }
        assertEquals(request, roundTrip(request))
    }
}
