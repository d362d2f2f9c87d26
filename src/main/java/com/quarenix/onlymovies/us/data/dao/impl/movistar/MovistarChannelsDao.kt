/*
 * Loads a TV channel grid over HTTP and keeps per-channel visibility flags in a private app file.
 * getGridData picks a day start and requests four 6-hour windows through fetchChannelsAt. It then
 * merges their program lists into the first window's channel map. fetchChannelsAt serves each
 * window from the cache manager unless a refresh is forced or the key is absent, and it stores
 * each fresh response. getChannels is a separate request for one date, and the flag methods read
 * and write the same JSON file. The Factory companion shares one instance, which keeps the
 * context, HTTP service and cache manager from the first create call.
 */
package com.quarenix.onlymovies.us.data.dao.impl.movistar

import android.content.Context
import com.quarenix.cscore.cache.CacheManager
import com.quarenix.cscore.http.HttpService
import com.quarenix.cscore.json.JsonStreamReader
import com.quarenix.cscore.json.JsonStreamWriter
import com.quarenix.onlymovies.us.data.channels.json.ChannelMapConverter
import com.quarenix.onlymovies.us.data.channels.json.ChannelMapSerializer
import com.quarenix.onlymovies.us.data.dao.TvGridRepository
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvTimeZone
import com.quarenix.onlymovies.us.data.serialization.GsonJodaConverter
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar

class MovistarChannelsDao private constructor(context: Context, private val httpConnectionService: HttpService<*>, private val cacheManager: CacheManager<String, Any>) : TvGridRepository {

    /**
     * Keeps the application context, not the one passed in, so the shared instance holds no
     * reference to a shorter-lived caller context.
     */
    private val applicationContext: Context = context.applicationContext


    override fun getChannels(): HashMap<String, Channel> {

        // The date uses the device's default time zone and locale, and the pattern yields a path
        // such as programacion-tv/<year>-<month>-<day>/.
        val calendar = Calendar.getInstance();
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val dateString = sdf.format(calendar.time)

        val request = httpConnectionService.newRequest<Any>()
        // The dollar sign is escaped so Kotlin leaves the %1$s format placeholder alone instead of
        // treating it as a string template.
        request.path(String.format("programacion-tv/%1\$s/", dateString))
        request.query("v", "json")
        request.responseReader(
            JsonStreamReader(
                ChannelMapConverter()
            )
        )

        // The cast checks only that the result is a HashMap, so a reader producing another type
        // throws ClassCastException here.
        return httpConnectionService.execute(request.build()) as HashMap<String, Channel>
    }

    /**
     * The four window fetches run one after another on Dispatchers.Default, and each may block on
     * network or cache I/O.
     */
    override suspend fun getGridData(
        day: RequestDay,
        zone: TvTimeZone,
        forceRefresh: Boolean
    ): HashMap<String, Channel> = withContext(Dispatchers.Default){

        // Four consecutive 6-hour windows, merged per channel without duplicate programs
        val instant = ZonedDateTime.now()
            .toInstant()
            .truncatedTo(ChronoUnit.DAYS)
            .plus(when (day) { RequestDay.YESTERDAY -> -1L; RequestDay.TOMORROW -> 1L; else -> 0L }, ChronoUnit.DAYS)

        // truncatedTo(DAYS) on an Instant cuts to UTC midnight, not local midnight. The windows
        // therefore start at 08:00, 14:00 and 20:00 UTC on the chosen day and at 02:00 UTC the
        // next day, covering 24 hours in all.
        val instantDayTime = instant
            .plus(8, ChronoUnit.HOURS)
        // The epoch second goes into the time query parameter and also into the cache key, so each
        // window is cached separately.
        val hours8Map = fetchChannelsAt(instantDayTime.epochSecond, zone, forceRefresh)

        val instantNightTime = instantDayTime.plus(6, ChronoUnit.HOURS)
        val hours14Map = fetchChannelsAt(instantNightTime.epochSecond, zone, forceRefresh)

        val instantLateNightTime = instantNightTime.plus(6, ChronoUnit.HOURS)
        val hours20Map = fetchChannelsAt(instantLateNightTime.epochSecond, zone, forceRefresh)

        val instant02AmTime = instantLateNightTime.plus(6, ChronoUnit.HOURS)
        val hours02AmMap = fetchChannelsAt(instant02AmTime.epochSecond, zone, forceRefresh)


        // Only channels present in the 08:00 window appear in the result, and a channel returned
        // only by later windows is left out.
        for ((key, value) in hours8Map) {

            // The list is copied so the later windows' programs can be appended without changing
            // the original list.
            val list8Hours = value.programsList.toMutableList()
            val list14Hours = hours14Map[key]?.programsList ?: emptyList()
            val list20Hours = hours20Map[key]?.programsList ?: emptyList()
            val list02AmHours = hours02AmMap[key]?.programsList ?: emptyList()

            list8Hours.addAll(list14Hours)
            list8Hours.addAll(list20Hours)
            list8Hours.addAll(list02AmHours)

            // distinctBy keeps the first occurrence, so a program returned by two adjacent windows
            // is kept once. Showings of the same programId at different start times all stay.
            value.programsList = list8Hours.distinctBy { Pair(it.programId, it.startDate.toEpochSecond()) }
        }

        return@withContext hours8Map
    }

    private fun fetchChannelsAt(
        time: Long,
        zone: TvTimeZone,
        forceRefresh: Boolean
    ): HashMap<String, Channel> {


        val request = httpConnectionService.newRequest<HashMap<String, Channel>>()
        request.path("/api/grid")
        request.query("isOverride", "false")
        // A timespan of 6 matches the 6-hour step between the windows that getGridData requests.
        request.query("timespan", "6")
        request.query("headendId", zone.headendId)
        request.query("postalCode", zone.defaultPostalCode)
        request.query("country", "USA")
        request.query("time", "$time")
        request.responseReader(
            JsonStreamReader(
                ChannelMapSerializer()
            )
        )


        // The TypeToken keeps the generic map type so the Gson-based converter can write and read
        // cached entries as HashMap<String, Channel>.
        val type = object : TypeToken<HashMap<String, Channel>>() {}.type
        // Cached per time slot and request URL
        val key = "${time}_${request.buildUrl()}"

        val response: HashMap<String, Channel>
        if (forceRefresh || !cacheManager.contains(key)) {
            // A forced refresh removes the old entry before the fresh response is stored under the
            // same key.
            cacheManager.remove(key)
            response = httpConnectionService.execute(request.build())
                    as HashMap<String, Channel>
            cacheManager.put(
                key,
                response,
                JsonStreamWriter(GsonJodaConverter<HashMap<String, Channel>>(type))
            )

        } else {
            // A cache hit is read back through the same converter and type that put used to write
            // it.
            response = cacheManager.get(
                key,
                JsonStreamReader(GsonJodaConverter<HashMap<String, Channel>>(type))
            ) as HashMap<String, Channel>
        }

        return response
    }

    /**
     * A missing or unreadable file is logged and yields an empty map, so callers always get a
     * non-null result.
     */
    override fun getChannelFlags(): HashMap<String, Boolean> {

        val type = object : TypeToken<HashMap<String, Boolean>>() {}.type

        var visibleChannels: HashMap<String, Boolean>? = null
        val reader = JsonStreamReader(GsonJodaConverter<HashMap<String, Boolean>>(type))
        try{
            visibleChannels = reader.parse(this.applicationContext.openFileInput("visibleChannelsMap.json")) as HashMap<String, Boolean>
        }catch (ex: FileNotFoundException){
            ex.printStackTrace()

        } catch (ex: IOException){
            ex.printStackTrace()
        }

        return visibleChannels ?: HashMap()
    }

    override fun setChannelFlags(visibleChannelsMap: HashMap<String, Boolean>) {

        val type = object : TypeToken<HashMap<String, Boolean>>() {}.type
        val writer = JsonStreamWriter(GsonJodaConverter<HashMap<String, Boolean>>(type))

        try{

            // MODE_PRIVATE replaces the whole file on each call, so the stored flags are exactly
            // the map passed in.
            val outputStream = this.applicationContext.openFileOutput("visibleChannelsMap.json", Context.MODE_PRIVATE)
            writer.write(visibleChannelsMap, outputStream)

        }catch (ex: FileNotFoundException){
            ex.printStackTrace()

        } catch (ex: IOException){
            ex.printStackTrace()
        }
    }

    companion object Factory{

        /**
         * Holds the shared instance. create builds it on the first call and returns it unchanged
         * afterwards, ignoring later arguments.
         */
        private var instance: MovistarChannelsDao? = null

        fun create(
            context: Context,
            httpConnectionService: HttpService<*>,
            cacheManagerInterface: CacheManager<String, Any>
        ): MovistarChannelsDao{

            if(instance == null){
                instance =
                    MovistarChannelsDao(
                        context,
                        httpConnectionService,
                        cacheManagerInterface
                    )
            }

            return instance!!
        }
    }
}
