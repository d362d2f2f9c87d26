package com.quarenix.onlymovies.us.data.repository

import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.CityTheaters
import com.quarenix.onlymovies.us.data.model.fa.State
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule
import com.quarenix.onlymovies.us.data.model.fa.TheaterSchedule

/**
 * Lookups return MutableLiveData values wrapping Resource, keyed by state id, theater id or
 * movie id plus state id.
 */
interface FATheaterRepository {

    fun getStateList(): MutableLiveData<Resource<List<State>>>

    fun getCityTheaters(stateId: String): MutableLiveData<Resource<List<CityTheaters>>>

    fun getTheaterMovieSchedules(movieId: String, stateId: String): MutableLiveData<Resource<List<TheaterMovieSchedule>>>

    fun getTheaterSchedule(theaterId: String): MutableLiveData<Resource<TheaterSchedule>>

}
