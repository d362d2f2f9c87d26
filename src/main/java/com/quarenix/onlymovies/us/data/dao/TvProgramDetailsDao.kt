package com.quarenix.onlymovies.us.data.dao

import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.data.model.tv.TvProgramDetails

/**
 * A plain, non-suspending call whose result is never null by its type.
 */
interface TvProgramDetailsDao {
    /**
     * Fetches the details of a single TvProgram.
     */
    fun getProgramDetails(program: TvProgram): TvProgramDetails
}
