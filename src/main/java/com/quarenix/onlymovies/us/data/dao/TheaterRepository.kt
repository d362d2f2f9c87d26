package com.quarenix.onlymovies.us.data.dao

import com.quarenix.onlymovies.us.data.model.fa.CityTheaters
import com.quarenix.onlymovies.us.data.model.fa.State
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule
import com.quarenix.onlymovies.us.data.model.fa.TheaterSchedule

interface TheaterRepository {
    fun getFavorites(): List<String>
    /**
     * Replaces the stored list of favorite theater ids.
     */
    fun saveFavorites(theaterIds: List<String>)
    fun getCityTheaters(stateId: String): List<CityTheaters>
    /**
     * Needs both the movie id and the state id to select the schedules.
     */
    fun getTheaterMovieSchedules(movieId: String, stateId: String): List<TheaterMovieSchedule>
    fun getStates(): List<State>
    /**
     * Looks the schedule up by theater id.
     */
    fun getTheaterSchedule(theaterId: String): TheaterSchedule
}
