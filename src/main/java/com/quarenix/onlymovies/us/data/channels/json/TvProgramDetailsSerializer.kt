package com.quarenix.onlymovies.us.data.channels.json

import com.quarenix.cscore.json.JsonConverter
import com.quarenix.onlymovies.us.data.model.tv.TvProgramDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import org.b.a.b.b_2
import org.b.a.u

class TvProgramDetailsSerializer: JsonConverter<TvProgramDetails> {

    private val gson = buildGson()


    /**
     * Registers the same u string deserializer as ChannelMapSerializer so both read date-times
     * alike.
     */
    private fun buildGson(): Gson {

        val dateTimeType = TvDetailsDateTimeTypeToken().type

        return GsonBuilder()
            .registerTypeAdapter(dateTimeType, JsonDeserializer { json, _, _ ->
                u.a(json.asString, b_2.j_3)
            })
            .create()
    }

    /**
     * Gson returns null for a null or JsonNull input even though the declared return type is
     * non-null.
     */
    override fun fromJson(json: JsonElement?): TvProgramDetails {
        return gson.fromJson(json, TvProgramDetails::class.java)
    }

    override fun toJson(details: TvProgramDetails?): JsonElement {
        return gson.toJsonTree(details)
    }


    class TvDetailsDateTimeTypeToken : TypeToken<u>()
}
