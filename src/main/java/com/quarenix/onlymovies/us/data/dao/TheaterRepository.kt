package com.quarenix.onlymovies.us.data.dao

import com.quarenix.onlymovies.us.data.model.fa.CityTheaters
import com.quarenix.onlymovies.us.data.model.fa.State
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule
import com.quarenix.onlymovies.us.data.model.fa.TheaterSchedule

interface TheaterRepository {
    fun getFavorites(): List<String>
    /**
     * Replaces the stored list of city names.
     */
    fun saveFavorites(cityNames: List<String>)
    fun getCityTheaters(cityName: String): List<CityTheaters>
    /**
     * Needs both the theater name and the movie path to select the schedules.
     */
    fun getTheaterMovieSchedules(theaterName: String, moviePath: String): List<TheaterMovieSchedule>
    fun getStates(): List<State>
    /**
     * Looks the schedule up by theater id, not by the name used in the methods above.
     */
    fun getTheaterSchedule(theaterId: String): TheaterSchedule
}
