package com.quarenix.onlymovies.us.data.dao

import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.data.model.tv.TvProgramDetails

interface TvProgramDetailsMapper {
    /**
     * Converts a single TvProgram into its detail form.
     */
    fun mapToDetails(program: TvProgram): TvProgramDetails
}
