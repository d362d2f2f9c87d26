package com.quarenix.onlymovies.us.data.repository

import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource

/**
 * Delivers details wrapped in a Resource through a MutableLiveData for the given program.
 */
interface ProgramDetailsRepository {

    fun getProgramDetails(program: Program): MutableLiveData<Resource<ProgramDetails>>

}
