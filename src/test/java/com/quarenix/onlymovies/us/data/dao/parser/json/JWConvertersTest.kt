/*
 * Feeds small JSON documents through JsonStreamReader with each title-search converter and checks
 * the models built from them: a popular-titles list, one title's details and the provider list.
 * Each test passes a converter and a literal string to read, which parses and casts the untyped
 * result to the type the test declares. The tests share no state and can run in any order.
 */
package com.quarenix.onlymovies.us.data.dao.parser.json

import android.app.Application
import com.quarenix.cscore.json.JsonConverter
import com.quarenix.cscore.json.JsonStreamReader
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.jw.JWProgramDetails
import com.quarenix.onlymovies.us.data.model.jw.Provider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The title-search converters on small documents in the shape of the three answers, read through
 * the stream reader the repository uses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JWConvertersTest {

    /**
     * The cast is unchecked, so a wrong T fails only where the result is first used, not inside
     * this helper.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> read(converter: JsonConverter<Any?>, json: String): T =
        JsonStreamReader(converter).parse(json.byteInputStream()) as T

    @Test
    fun popularListSkipsNonObjectsAndBuildsPostersAndRating() {
        // The bare 5 in items must be skipped. The second item has a string id and an empty
        // poster, so both the number and the string forms of an id are covered.
        val programs: List<JWProgram> = read(JWProgramListConverter(), """{"total": 2, "items": [
            {"id": 70101, "title": "Copper", "full_path": "/us/movie/copper", "poster": "/poster/91/{profile}",
             "object_type": "movie", "original_release_year": 2019,
             "scoring": [{"provider_type": "imdb:score", "value": 7.3}, {"provider_type": "tomato:rating", "value": 6.2},
                         {"provider_type": "jw:score", "value": 1.0}]},
            5,
            {"id": "70102", "title": "Salt", "full_path": "/us/movie/salt", "poster": ""}]}""")

        // Ids come out as strings whether the JSON held a number (70101) or a string ("70102").
        assertEquals(listOf("70101", "70102"), programs.map { it.programId })
        with(programs[0]) {
            // The poster's {profile} placeholder becomes s332, and the last segment of full_path
            // ("copper") is appended under the images host.
            assertEquals("https://images.justwatch.com/poster/91/s332/copper", image)
            assertEquals(listOf("movie", "2019"), listOf(type, releaseYear))
            // The expected 3.375 is (7.3 + 6.2) / 2 / 2: the imdb and tomato values are averaged
            // and halved, and jw:score is left out.
            assertEquals(3.375f, rating!!.rating, 0.0001f)
        }
        // An empty poster gives an empty image rather than a bare host URL.
        assertEquals("", programs[1].image)
    }

    @Test
    fun detailsJoinEachCreditRoleAndLinkYoutubeClips() {
        val details: JWProgramDetails = read(JWProgramDetailsConverter(), """{"id": 70101, "title": "Copper",
            "full_path": "/us/movie/copper", "poster": "/poster/91/{profile}", "short_description": "A ship.",
            "original_release_year": 2019, "runtime": 128, "age_certification": "PG-13",
            "offers": [{"provider_id": 8, "monetization_type": "flatrate"}], "backdrops": [{"backdrop_url": "/b/1"}],
            "clips": [{"provider": "youtube", "external_id": "cm1"}, {"provider": "vimeo", "external_id": "v2"}],
            "scoring": [{"provider_type": "imdb:score", "value": 7.3}],
            "credits": [{"role": "ACTOR", "name": "Dee", "character_name": "Ada"}, {"role": "DIRECTOR", "name": "Maren Holt"},
                        {"role": "ACTOR", "name": "Eve"}, {"role": "SCREENPLAY", "name": "Ann"}]}""")

        with(details) {
            assertEquals("https://images.justwatch.com/poster/91/s332/copper", image)
            // The youtube clip becomes a youtu.be link built from external_id. The vimeo clip is
            // kept, but its url is empty.
            assertEquals(listOf("https://youtu.be/cm1", ""), clips!!.map { it.url })
            assertEquals(listOf(8), offers!!.map { it.providerId })
            // A runtime of 128 is shown as "128 min.".
            assertEquals("128 min.", durationText)
            // With only the imdb score present, the expected rating is 7.3 / 2 = 3.65.
            assertEquals(3.65f, rating!!, 0.0001f)
            // Credits are grouped by role and keyed by string resource. Both ACTOR names are
            // joined with ", " in document order, character_name is not shown, and the year and
            // age certification land in the same map.
            assertEquals(mapOf(R.string.fa_details_extra_director to "Maren Holt", R.string.fa_details_extra_cast to "Dee, Eve",
                R.string.fa_details_extra_year to "2019", R.string.fa_details_extra_script to "Ann",
                R.string.fa_details_extra_rating to "PG-13"), extraInfo)
        }
    }

    @Test
    fun providersFromTheRootArray() {
        // The root is an array, not an object, and its non-object element "ignored" must be
        // dropped.
        val providers: List<Provider> = read(JWProviderListConverter(), """[
            {"id": 8, "short_name": "nfx", "technical_name": "netflix", "clear_name": "Netflix", "icon_url": "/icon/8007/{profile}"},
            "ignored"]""")

        // The numeric id 8 becomes "8", and the icon's {profile} becomes s100 with technical_name
        // appended.
        assertEquals(listOf(Provider("8", "nfx", "netflix", "Netflix", "https://images.justwatch.com/icon/8007/s100/netflix")), providers)
    }
}
