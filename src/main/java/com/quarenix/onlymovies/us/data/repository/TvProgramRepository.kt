/*
 * Looks up one TvProgram by id for a RequestDay and TvListingType, paired with its Channel in
 * ProgramChannelResult; both the result and its channel may be null.
 */
package com.quarenix.onlymovies.us.data.repository

import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.model.tv.TvProgram

interface TvProgramRepository {

    suspend fun fetchPrograms(programId: String, requestDay: RequestDay, listingType: TvListingType): ProgramChannelResult?

    data class ProgramChannelResult(val program: TvProgram, val channel: Channel?)
}
