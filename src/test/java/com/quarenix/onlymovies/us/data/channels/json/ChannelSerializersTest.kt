/*
 * Feeds hand-built JSON, parsed with Gson's JsonParser, to three converters and checks the model
 * objects they build. The grid serializer returns channels keyed by id and keeps only movie
 * events. The program details serializer reads texts, the start date and crew by role into a map
 * keyed by string resources. The channel list converter keys channels by code and builds each logo
 * address. A plain Application is configured so that the app's own start does not run.
 */
package com.quarenix.onlymovies.us.data.channels.json

import android.app.Application
import com.google.gson.JsonParser
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.tv.Channel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/**
 * The TV listings converters on small documents in the shape of the grid, program details and
 * channel list answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChannelSerializersTest {

    /**
     * Builds one event. filter is spliced in just before program, so it must end with a comma or
     * be empty. Thumbnail, seriesId and title all derive from the id, which shows which event
     * survived.
     */
    private fun event(id: String, filter: String) = """{"duration": 104, "thumbnail": "p$id", "startTime": "2019-10-21T14:00Z",
        "endTime": "2019-10-21T15:44Z", $filter "program": {"id": "$id", "releaseYear": "1994", "shortDesc": "d",
        "seriesId": "s$id", "title": "T$id"}}"""

    @Test
    fun gridKeepsOnlyMovieEventsOfEachChannel() {
        val channels = ChannelMapSerializer().fromJson(JsonParser.parseString("""{"channels": [
            {"callSign": "KABC", "channelId": "19", "channelNo": 307, "thumbnail": "//img/k.png", "events": [
              ${event("MV1", """"filter": ["filter-movie"],""")}, ${event("SH2", """"filter": ["filter-sports"],""")}, ${event("SH3", "")}]},
            {"callSign": "DOCS", "channelId": "20", "channelNo": 308, "events": []}]}"""))

        // A channel with no events is still a key of the map.
        assertEquals(setOf("19", "20"), channels.keys)
        with(channels["19"]!!) {
            // A logo address that starts with // gets the https scheme.
            assertEquals(listOf("KABC", 307, "https://img/k.png"), listOf(name, position, image))
            // Of the three events, only the one whose filter list holds filter-movie is kept. Both
            // the sports filter and the missing filter are dropped.
            val movie = programsList.single()
            // duration comes back as the text 104, not as a number.
            assertEquals(listOf("TMV1", "19", "104"), listOf(movie.title, movie.channelId, movie.duration))
            assertEquals(ZonedDateTime.of(2019, 10, 21, 14, 0, 0, 0, ZoneOffset.UTC), movie.startDate)
            assertEquals("sMV1", movie.program.seriesId)
        }
        assertEquals(0, channels["20"]!!.programsList.size)
    }

    @Test
    fun programDetailsReadCrewByRole() {
        // Every member has the same type field. The expected map places Actors under cast and
        // Director, Producer and Writer under their own labels, so the role decides the slot.
        fun member(name: String, role: String) = """{"name": "$name", "characterName": "", "priority": 1, "role": "$role", "type": "crew", "assetId": "a"}"""
        val details = TvProgramDetailsSerializer().fromJson(JsonParser.parseString("""{"seriesTitle": "Midnight Ferry",
            "seriesDescription": "A ferry.", "seriesImage": "p1", "seriesGenres": "Thriller|Mystery", "duration": 104,
            "startDate": "2019-10-21T14:00Z",
            "overviewTab": {"cast": [${member("Helen Marsh", "Actor")}, ${member("Victor Lane", "Actor")}],
                            "crew": [${member("Owen Pryce", "Director")}, ${member("Lila Moss", "Producer")}, ${member("Ann Roe", "Writer")}]},
            "upcomingEpisodeTab": [{"displayRating": "PG-13", "releaseYear": "1994", "programGenres": "Thriller|Mystery"}]}"""))

        with(details) {
            // durationText appends min. to the number, and the genres text puts the release year
            // first, then the pipe-separated genres, all joined by a spaced bar.
            assertEquals(listOf("Midnight Ferry", "A ferry.", "104 min.", "1994 | Thriller | Mystery"),
                listOf(title, description, durationText, getGenresText()))
            assertEquals(ZonedDateTime.of(2019, 10, 21, 14, 0, 0, 0, ZoneOffset.UTC), startDate)
            // Year, rating and genre come from the first upcoming episode, and its genres are
            // rejoined with spaces around the bar.
            assertEquals(mapOf(R.string.fa_details_extra_cast to "Helen Marsh, Victor Lane", R.string.fa_details_extra_director to "Owen Pryce",
                R.string.fa_details_extra_producer to "Lila Moss", R.string.fa_details_extra_script to "Ann Roe",
                R.string.fa_details_extra_year to "1994", R.string.fa_details_extra_rating to "PG-13",
                R.string.fa_details_extra_genre to "Thriller | Mystery"), extraInfo)
        }
    }

    @Test
    fun channelListKeyedByCode() {
        @Suppress("UNCHECKED_CAST")
        val channels = ChannelMapConverter().fromJson(JsonParser.parseString("""{"data": {"a": {"DATOS_CADENA":
            {"CODIGO": "TVE", "NOMBRE": "La 1", "DIAL_PRINCIPAL": 1}}, "b": {"DATOS_CADENA": {"CODIGO": "C4", "NOMBRE": "Cuatro", "DIAL_PRINCIPAL": 4}}}}""")) as Map<String, Channel>

        // Keys are the CODIGO values, not the outer a and b keys. Each thumbnail is a fixed prefix
        // followed by the code and .png.
        assertEquals(mapOf("TVE" to Triple("La 1", 1, "http://www.movistarplus.es/recorte/m-NEO/canal/TVE.png"), "C4" to Triple("Cuatro", 4,
            "http://www.movistarplus.es/recorte/m-NEO/canal/C4.png")), channels.mapValues { Triple(it.value.name, it.value.position, it.value.thumbnail) })
    }
}
