/*
 * Calls the title-search repository directly against the local server, checking the filtering
 * rules that the finder relies on. These rules cover how a `JWRequest`'s query, years, genres,
 * providers, content types and IMDb score bounds narrow the results. Other tests check which
 * provider ids are found and how program credits are read into `extraInfo`. Popular programs and
 * details are fetched with plain calls on the test thread. Provider lookups answer through
 * callbacks, so that test polls and runs the main looper until all four answers arrive or ten
 * seconds pass.
 */
package com.quarenix.onlymovies.us.ui.finder

import android.os.Looper
import com.quarenix.cscore.async.TaskCallback
import com.quarenix.onlymovies.us.LocalHostsTest
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.jw.ContentType
import com.quarenix.onlymovies.us.data.model.jw.GenreType
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.jw.JWProgramDetails
import com.quarenix.onlymovies.us.data.model.jw.JWRequest
import com.quarenix.onlymovies.us.data.model.jw.Provider
import com.quarenix.onlymovies.us.data.model.jw.ProviderType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The rules the finder rests on, through the title-search repository and the local server. */
@RunWith(RobolectricTestRunner::class)
class FinderRulesTest : LocalHostsTest() {

    /**
     * A getter, so each use asks `AppComponentHolder` for the repository at that moment rather
     * than keeping one from construction.
     */
    private val repository get() = AppComponentHolder.getInstance().getContentRepository()

    private fun titles(request: JWRequest) = repository.getPopularPrograms(request).map { it.title }

    @Test
    fun requestJsonIsReadByTheServer() {
        assertEquals(listOf("The Copper Meridian", "Harbor Nights", "Salt and Cinder", "Velvet Switchboard"),
            titles(JWRequest(query = "a", releaseYearFrom = 2018, releaseYearUntil = 2022).apply {
                addGenre(GenreType.DRAMA)
                addGenre(GenreType.COMEDY)
                scoringFilterTypes.imdbScore.minScoringValue = 7
            }))
        assertEquals(listOf("Velvet Switchboard"),
            titles(JWRequest(query = "a", releaseYearFrom = 2018, releaseYearUntil = 2021).apply {
                addProvider(ProviderType.DISNEY_PLUS)
                addProvider(ProviderType.APPLE_TV)
                addContentType(ContentType.SHOW)
            }))
    }

    @Test
    fun scoreFilterKeepsTitlesWithAnImdbScoreInItsBounds() {
        // Raising the IMDb minimum to 8 keeps two titles.
        assertEquals(listOf("Harbor Nights", "Tidal Archive"),
            titles(JWRequest().apply { scoringFilterTypes.imdbScore.minScoringValue = 8 }))
        // The default bounds 0..10 still leave out a title without an IMDb score.
        assertFalse("Harbor of Small Lights" in titles(JWRequest()))
    }

    @Test
    fun providerIsFoundByIdOnlyWhenItsNameIsAFilterProvider() {
        val found = mutableMapOf<String, String>()
        // Four ids, each expected either to match a provider or to fail.
        listOf("8", "384", "386", "1").forEach { id ->
            repository.fetchProvider(id, object : TaskCallback<Provider, Exception> {
                override fun onSuccess(result: Provider) { found[id] = result.shortName }
                // A failure is recorded as its message, so errors and successes can be compared in
                // one map.
                override fun onError(error: Exception) { found[id] = "${error.message}" }
            })
        }
        // The answers arrive asynchronously, so the test polls for up to ten seconds.
        val end = System.currentTimeMillis() + 10_000
        // Stops as soon as all four answers are in, or when the time runs out; the assertion below
        // then reports what is missing.
        while (found.size < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // Sleeps, then runs 20 ms of main-looper work, so callbacks posted to the main looper
            // are delivered while background work moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // 386 is a provider of the list, but none of the eight the finder filters on.
        assertEquals(mapOf("8" to "nfx", "384" to "hbm", "386" to "Provider not found", "1" to "Provider not found"), found)
    }

    @Test
    fun creditsAreReadBeyondTheFirst() {
        // Program "70102" is fetched as a show; the result is cast to `JWProgramDetails` to read
        // `extraInfo`.
        val details = repository.getProgramDetails(JWProgram(programId = "70102", type = "show")) as JWProgramDetails
        // `extraInfo` is keyed by string resource ids, so the expected map uses the same
        // `R.string` keys.
        assertEquals(mapOf(R.string.fa_details_extra_director to "Dana Whitcomb", R.string.fa_details_extra_cast to "Noor Haddad",
            R.string.fa_details_extra_year to "2018", R.string.fa_details_extra_producer to "Rae Lowell",
            R.string.fa_details_extra_rating to "TV-MA"), details.extraInfo)
    }
}
