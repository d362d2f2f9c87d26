/*
 * Exposes providers and JWProgram listings, each wrapped in a Resource inside MutableLiveData; it
 * holds a mutable JWRequest alongside getPrograms, which takes its own request argument.
 */
package com.quarenix.onlymovies.us.data.repository

import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.jw.JWRequest
import com.quarenix.onlymovies.us.data.model.jw.Provider

interface JWRepository {

    var request: JWRequest

    val providers: MutableLiveData<Resource<List<Provider>>>
    fun getPrograms(request: JWRequest): MutableLiveData<Resource<List<JWProgram>>>

}
