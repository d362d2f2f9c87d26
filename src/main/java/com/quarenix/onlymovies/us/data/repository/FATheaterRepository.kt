package com.quarenix.onlymovies.us.data.repository

import androidx.lifecycle.MutableLiveData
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

    fun getStateList(): MutableLiveData<Resource<List<State>>>

    fun getCityTheaters(city: String): MutableLiveData<Resource<List<CityTheaters>>>

    fun getTheaterMovieSchedules(theaterId: String, programId: String): MutableLiveData<Resource<List<TheaterMovieSchedule>>>

    fun getTheaterSchedule(theaterId: String): MutableLiveData<Resource<TheaterSchedule>>

}
