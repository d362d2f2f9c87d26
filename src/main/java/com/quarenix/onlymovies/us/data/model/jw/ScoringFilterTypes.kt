/*
 * Wraps a ScoreFilter under the "imdb:score" key so Gson nests it inside a filter body, and
 * parcels it by writing the inner filter's two ints inline with no header.
 */
package com.quarenix.onlymovies.us.data.model.jw

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 *  Model of the IMDB score to be used in the filter query
 * */
data class ScoringFilterTypes(
    @SerializedName("imdb:score") var imdbScore: ScoreFilter = ScoreFilter()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // No class name or null marker is written, so the reader must call ScoreFilter.CREATOR
            // directly, as createFromParcel does.
            imdbScore.writeToParcel(this, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScoringFilterTypes> =
            object : Parcelable.Creator<ScoringFilterTypes> {
                override fun createFromParcel(source: Parcel): ScoringFilterTypes =
                    ScoringFilterTypes(
                        ScoreFilter.CREATOR.createFromParcel(source)
                    )

                override fun newArray(size: Int): Array<ScoringFilterTypes?> = arrayOfNulls(size)
            }
    }
}
