/*
 * Loads states, city theater lists, movie showtimes and theater showtimes from HTML pages through
 * one HttpService, parsing each with its own parser and casting the untyped result. Favorite
 * theater ids live in the default SharedPreferences under a single key. saveFavorites writes that
 * key, and the city and movie-schedule lookups read it to mark matching theaters.
 */
package com.quarenix.onlymovies.us.data.dao.impl

import android.annotation.SuppressLint
import android.content.Context
import android.preference.PreferenceManager
import com.quarenix.cscore.http.HttpService
import com.quarenix.onlymovies.us.application.html.HtmlInputSerializer
import com.quarenix.onlymovies.us.data.dao.TheaterRepository
import com.quarenix.onlymovies.us.data.dao.parser.CityTheatersParser
import com.quarenix.onlymovies.us.data.dao.parser.MovieScheduleParser
import com.quarenix.onlymovies.us.data.dao.parser.StateListParser
import com.quarenix.onlymovies.us.data.dao.parser.TheaterScheduleParser
import com.quarenix.onlymovies.us.data.model.fa.CityTheaters
import com.quarenix.onlymovies.us.data.model.fa.State
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule
import com.quarenix.onlymovies.us.data.model.fa.TheaterSchedule

/**
 * Process-wide singleton; favorites are read from preferences on every lookup.
 */
class TheaterDaoImpl private constructor(
    context: Context,
    private val httpConnectionService: HttpService<*>
) : TheaterRepository {

    /**
     * Keeping only the application context means the long-lived instance does not hold a
     * shorter-lived context it was given.
     */
    private val appContext: Context = context.applicationContext

    override fun getFavorites(): List<String> {
        return loadFavoriteTheaters()
    }

    override fun getStates(): List<State> = httpConnectionService.newRequest<List<State>>()
        .apply {
            path("/theaters.php")
            query("state", "ES-TO")
            responseReader(HtmlInputSerializer(StateListParser()))
        }
        .build()
        .let { httpConnectionService.execute<Any>(it) }
        .let { it as List<State> }

    override fun getCityTheaters(stateId: String): List<CityTheaters> = httpConnectionService.newRequest<List<CityTheaters>>()
        .apply {
            path("/theaters.php")
            query("state", stateId)
            responseReader(HtmlInputSerializer(CityTheatersParser()))
        }
        .build()
        .let { httpConnectionService.execute<Any>(it) }
        .let { (it as List<CityTheaters>) }
        .apply {
            // Flag the theaters stored as favorites
            val favorites = getFavorites()
            // Favorites are read once per call. This step only ever sets flags to true, so a flag
            // already set by parsing stays set. With stored ids {"12"}, a theater whose id is "12"
            // is flagged.
            forEach {
                it.theaterList.forEach {
                    if (favorites.contains(it.id)) it.isFavorite = true
                }
            }
        }

    override fun getTheaterMovieSchedules(movieId: String, stateId: String): List<TheaterMovieSchedule> =
        httpConnectionService.newRequest<List<TheaterMovieSchedule>>()
        .apply {
            path("/movie-showtimes.php")
            query("id", movieId)
            query("state", stateId)
            responseReader(HtmlInputSerializer(MovieScheduleParser()))
        }
        .build()
        .let { httpConnectionService.execute<Any>(it) }
        .let { (it as List<TheaterMovieSchedule>) }
        .apply { val favorites = getFavorites()
            forEach {
            val theater = it.theater
            // A schedule without a theater is skipped by the safe calls, and a null id matches no
            // stored id.
            if (favorites.contains(theater?.id)) it.theater?.isFavorite = true
        } }

    override fun getTheaterSchedule(theaterId: String): TheaterSchedule = httpConnectionService.newRequest<TheaterSchedule>()
        .apply {
            path("/theater-showtimes.php")
            query("id", theaterId)
            responseReader(HtmlInputSerializer(TheaterScheduleParser()))
        }
        .build()
        .let { httpConnectionService.execute<Any>(it) }
        .let { it as TheaterSchedule }

    override fun saveFavorites(theaters: List<String>) {
        // The HashSet drops duplicate ids, and the whole stored set is replaced. apply() updates
        // the in-memory preferences at once, so the next getFavorites sees the new ids.
        HashSet(theaters).let{(PreferenceManager.getDefaultSharedPreferences(appContext).edit().putStringSet("favoriteTheatersSet", it).apply())}
    }

    /**
     * The key must match the one in saveFavorites. If nothing has been saved yet, the null default
     * yields an empty list. Copying into a new ArrayList detaches callers from the preference set,
     * and the order is not fixed.
     */
    private fun loadFavoriteTheaters(): List<String> = PreferenceManager.getDefaultSharedPreferences(appContext)
            .getStringSet("favoriteTheatersSet", null)
            .let{ list ->
                ArrayList<String>().apply {
                    if(list !=null) addAll(list)
                }
            }

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var instance: TheaterDaoImpl? = null

        /**
         * Later calls return the first instance and ignore their context and service arguments.
         */
        fun getInstance(context: Context, httpConnectionService: HttpService<*>) = instance ?: let {
            instance = TheaterDaoImpl(context, httpConnectionService)
            instance!!
        }
    }

}
