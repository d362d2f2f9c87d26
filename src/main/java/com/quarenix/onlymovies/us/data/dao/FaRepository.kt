/*
 * Declares listing lookup by request parameters as a suspend call, while program details and
 * trailer URL resolution are plain blocking calls.
 */
package com.quarenix.onlymovies.us.data.dao

import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.fa.FAProgramDetails

interface FaRepository {
    suspend fun getProgramsByType(params: FAListingType.ListingTypeRequestParams): List<FAProgram>
    fun getProgramDetails(program: FAProgram): FAProgramDetails
    /**
     * Resolves the trailer video URL of a movie.
     */
    fun resolveVideoUrl(movieId: String): String
}
