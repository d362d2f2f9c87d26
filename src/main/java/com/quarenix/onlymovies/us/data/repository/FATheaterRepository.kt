package com.quarenix.onlymovies.us.data.repository

import androidx.lifecycle.s
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.CityTheaters
import com.quarenix.onlymovies.us.data.model.fa.State
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule
import com.quarenix.onlymovies.us.data.model.fa.TheaterSchedule

/**
 * Lookups return observable s values wrapping Resource, keyed by city, theater id or theater id
 * plus program id.
 */
interface FATheaterRepository {

    val states: s<Resource<List<State>>>

    fun getCityTheaters(city: String): s<Resource<List<CityTheaters>>>

    fun getTheaterMovieSchedules(theaterId: String, programId: String): s<Resource<List<TheaterMovieSchedule>>>

    fun getTheaterSchedule(theaterId: String): s<Resource<TheaterSchedule>>

}
