/*
 * Fetches listing, program-detail and video-URL pages through one HttpService. Each call builds a
 * single request with a path, query values and an HTML parser wrapped in HtmlInputSerializer, then
 * casts the untyped execute result to the expected type. Only the listing call is suspend and
 * switches to Dispatchers.IO; the other two run on the caller's thread. One instance is kept in
 * the companion object.
 */
package com.quarenix.onlymovies.us.data.dao.impl

import com.quarenix.cscore.http.HttpService
import com.quarenix.onlymovies.us.application.html.HtmlInputSerializer
import com.quarenix.onlymovies.us.data.dao.FaRepository
import com.quarenix.onlymovies.us.data.dao.parser.ListingParser
import com.quarenix.onlymovies.us.data.dao.parser.ProgramDetailsParser
import com.quarenix.onlymovies.us.data.dao.parser.VideoUrlParser
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.fa.FAProgramDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FAListingDaoImpl private constructor(
    private val httpConnectionService: HttpService<*>
) : FaRepository {

    override suspend fun getProgramsByType(params: FAListingType.ListingTypeRequestParams): List<FAProgram>
        = withContext(Dispatchers.IO) {
            httpConnectionService.newRequest<List<FAProgram>>()
                .apply {
                    path(params.path)
                    // The params pair supplies exactly one query name and its value.
                    query(params.params.first, params.params.second)
                    responseReader(HtmlInputSerializer(ListingParser()))
                }
                .build()
                .let { httpConnectionService.execute<Any>(it) }
                .let { it as List<FAProgram> }
        }

    override fun getProgramDetails(program: FAProgram): FAProgramDetails
        = httpConnectionService.newRequest<FAProgramDetails>()
            .apply {
                // A programId of 123 produces the path /film123.html.
                path("/film" + program.programId + ".html")
                responseReader(HtmlInputSerializer(ProgramDetailsParser()))
            }
            .build()
            .let { httpConnectionService.execute<Any>(it) }
            .let { it as FAProgramDetails }
            .apply { program.title = title }

    override fun resolveVideoUrl(movieId: String): String
        = httpConnectionService.newRequest<String>()
            .apply {
                path("/evideos.php")
                query("movie_id", movieId)
                responseReader(HtmlInputSerializer(VideoUrlParser()))
            }
            .build()
            .let { httpConnectionService.execute<Any>(it) }
            .let { it as String }

    companion object {
        private var instance: FAListingDaoImpl? = null

        /**
         * The first call creates and stores the instance; later calls return it and ignore the
         * service argument.
         */
        fun getInstance(httpConnectionService: HttpService<*>) = instance ?: let {
            instance = FAListingDaoImpl(httpConnectionService)
            instance!!
        }
    }
}
