/*
 * Converts TvProgramDetails to and from a Gson JSON tree with a Gson that reads ZonedDateTime
 * fields from their string form; no other type gets custom handling.
 */
package com.quarenix.onlymovies.us.data.channels.json

import com.quarenix.cscore.json.JsonConverter
import com.quarenix.onlymovies.us.data.model.tv.TvProgramDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class TvProgramDetailsSerializer: JsonConverter<TvProgramDetails> {

    private val gson = buildGson()


    /**
     * Registers the same ZonedDateTime string deserializer as ChannelMapSerializer so both read date-times
     * alike.
     */
    private fun buildGson(): Gson {

        val dateTimeType = TvDetailsDateTimeTypeToken().type

        return GsonBuilder()
            .registerTypeAdapter(dateTimeType, JsonDeserializer { json, _, _ ->
                ZonedDateTime.parse(json.asString, DateTimeFormatter.ISO_DATE_TIME)
            })
            .create()
    }

    override fun fromJson(json: JsonElement?): TvProgramDetails {
        return gson.fromJson(json, TvProgramDetails::class.java)
    }

    /**
     * No serializer is registered for ZonedDateTime, so date-time fields are written in Gson's
     * default reflective form rather than as strings.
     */
    override fun toJson(details: TvProgramDetails?): JsonElement {
        return gson.toJsonTree(details)
    }


    class TvDetailsDateTimeTypeToken : TypeToken<ZonedDateTime>()
}
