/*
 * Holds a minimum and maximum IMDB score bound for a filter query, read from the JSON keys by Gson
 * and flattened to a Parcel as two ints.
 */
package com.quarenix.onlymovies.us.data.model.jw

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 *  Class to get the IMDB scores to be used in the filter query
 * */
data class ScoreFilter(
    @SerializedName("min_scoring_value") var minScoringValue: Int = 0,
    @SerializedName("max_scoring_value") var maxScoringValue: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes min before max; createFromParcel passes the two reads positionally to the
     * constructor, so both sides must keep this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(minScoringValue)
            writeInt(maxScoringValue)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ScoreFilter> = object : Parcelable.Creator<ScoreFilter> {
            override fun createFromParcel(source: Parcel): ScoreFilter = ScoreFilter(
                source.readInt(),
                source.readInt()
            )

            override fun newArray(size: Int): Array<ScoreFilter?> = arrayOfNulls(size)
        }
    }
}
