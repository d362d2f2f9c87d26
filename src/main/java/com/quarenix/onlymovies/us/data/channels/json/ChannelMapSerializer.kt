/*
 * Converts a JSON object holding a "channels" array into a HashMap of Channel keyed by each
 * channel's id, keeping only movie events. fromJson hands the element to a Gson whose custom map
 * deserializer builds each Channel and parses each event through a second Gson that reads
 * ZonedDateTime fields from ISO strings. toJson uses the first Gson's default map handling, so its
 * output does not take the "channels"/"events" shape that fromJson reads.
 */
package com.quarenix.onlymovies.us.data.channels.json

import com.quarenix.cscore.json.JsonConverter
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.lang.reflect.Type

class ChannelMapSerializer : JsonConverter<HashMap<String, Channel>> {

    /**
     * The deserializer built here refers to tvProgramGson, which is assigned on the next line;
     * this works because that reference is read only when fromJson runs, after construction has
     * finished.
     */
    private val gson = buildChannelGson()
    private val tvProgramGson = buildTvProgramGson()

    private fun buildChannelGson(): Gson {

        val channelMapType = ChannelMapTypeToken().type
        val tvProgramType = TvProgramTypeToken().type

        return GsonBuilder().registerTypeAdapter(channelMapType, object : JsonDeserializer<HashMap<String, Channel>> {
            override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): HashMap<String, Channel> {

                val channelMap = HashMap<String, Channel>()

                // A missing channels, callSign, channelId, channelNo or events member makes
                // parsing throw, while a missing thumbnail just yields null.
                for (channel in json.asJsonObject["channels"].asJsonArray) {
                    val channelObj = channel.asJsonObject

                    val callSign = channelObj["callSign"].asString
                    val channelId = channelObj["channelId"].asString
                    val channelNo = channelObj["channelNo"].asInt
                    val thumbnail = channelObj["thumbnail"]?.asString

                    val theChannel = Channel(callSign, channelId, channelNo, thumbnail)

                    val programsJsonList = channelObj["events"].asJsonArray

                    val programsList = ArrayList<TvProgram>()
                    for (programElem in programsJsonList) {
                        val programObj = programElem.asJsonObject
                        // Use a tvProgramSpecific gson to properly deserialize TvProgram from json
                        val program = tvProgramGson.fromJson<TvProgram>(programObj, tvProgramType)
                        // The channel id is set on every event, including those the filter below
                        // drops, so each kept program points back to its channel in the map.
                        program.channelId = theChannel.id

                        // Add programs that are of type - movie
                        program.filters?.let {
                            // A program with null filters is dropped too; filters holding
                            // "filter-movie" and "filter-news" keep it, while "filter-news" alone
                            // drops it.
                            if (it.contains("filter-movie"))
                                programsList.add(program)
                        }
                    }

                    theChannel.programsList = programsList
                    // Channels sharing an id overwrite earlier entries, so the last one in the
                    // array wins.
                    channelMap[theChannel.id] = theChannel
                }

                return channelMap
            }
        }).create()
    }

    private fun buildTvProgramGson(): Gson {

        val dateTimeType = DateTimeTypeToken().type

        // Date-time fields of type ZonedDateTime are read from their string value with ISO_DATE_TIME; other
        // fields use default Gson handling.
        return GsonBuilder()
            .registerTypeAdapter(dateTimeType, JsonDeserializer { json, _, _ ->
                ZonedDateTime.parse(json.asString, DateTimeFormatter.ISO_DATE_TIME)
            })
            .create()
    }

    class ChannelMapTypeToken : TypeToken<HashMap<String, Channel>>()
    class DateTimeTypeToken : TypeToken<ZonedDateTime>()
    class TvProgramTypeToken : TypeToken<TvProgram>()
    class ChannelMapFromJsonTypeToken : TypeToken<HashMap<String, Channel>>()


    override fun fromJson(jsonElement: JsonElement): HashMap<String, Channel> {
        /**
         * This token gives the same HashMap<String, Channel> type that was registered through
         * ChannelMapTypeToken, and Gson matches registrations by type equality, so the custom
         * deserializer handles this call.
         */
        val hashMapType = ChannelMapFromJsonTypeToken().type
        return gson.fromJson<HashMap<String, Channel>>(jsonElement, hashMapType)
    }

    override fun toJson(theObject: HashMap<String, Channel>): JsonElement = gson.toJsonTree(theObject)

}
