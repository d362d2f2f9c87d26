package com.quarenix.onlymovies.us.data.model.jw

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One scoring entry of a title, for example provider type "imdb:score" with value 7.3.
 */
@Parcelize
data class Score(
    @SerializedName("provider_type") val providerType: String = "",
    @SerializedName("value") val value: Float = 0f
) : Parcelable
