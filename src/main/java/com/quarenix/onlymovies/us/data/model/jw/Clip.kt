package com.quarenix.onlymovies.us.data.model.jw

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A video of a title; url is filled by the converter for youtube clips.
 */
@Parcelize
data class Clip(
    @SerializedName("provider") val provider: String = "",
    @SerializedName("external_id") val externalId: String? = null,
    var url: String = ""
) : Parcelable
