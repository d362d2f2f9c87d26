/*
 * Loads the details of one TV program by POSTing its series id to an overview-details endpoint and
 * parsing the JSON reply with TvProgramDetailsSerializer. The Factory companion keeps a single
 * instance, built with the HTTP service from the first create call.
 */
package com.quarenix.onlymovies.us.data.dao.impl.movistar

import com.quarenix.cscore.http.HttpMethod
import com.quarenix.cscore.http.HttpService
import com.quarenix.cscore.json.JsonStreamReader
import com.quarenix.onlymovies.us.data.channels.json.TvProgramDetailsSerializer
import com.quarenix.onlymovies.us.data.dao.TvProgramDetailsDao
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.data.model.tv.TvProgramDetails

class MovistarProgramDetailsDao private constructor(private val httpConnectionService: HttpService<*>) : TvProgramDetailsDao {


 override fun getProgramDetails(program: TvProgram): TvProgramDetails {

  val request = httpConnectionService.newRequest<TvProgramDetails>()
  request.method(HttpMethod.POST)
  // Only program.program.seriesId identifies the request, and the other fields of the program are
  // not sent.
  request.queryParam("programSeriesID", program.program.seriesId)
  request.path("/api/program/overviewDetails")
  request.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
  request.header("Accept", "*/*")
  request.header("Accept-Encoding", "")
  request.responseReader(
   JsonStreamReader(
    TvProgramDetailsSerializer()
   )
  )

  // The cast throws ClassCastException if execute returns anything other than TvProgramDetails.
  return httpConnectionService.execute(request.build()) as TvProgramDetails
 }

 companion object Factory{

  /**
   * Set once by create, and later create calls return it regardless of the service they pass.
   */
  private var instance: MovistarProgramDetailsDao? = null

  fun create(
   httpConnectionService: HttpService<*>
  ): MovistarProgramDetailsDao{

   if(instance == null){
    instance =
     MovistarProgramDetailsDao(
      httpConnectionService
     )
   }

   return instance!!
  }
 }
}
