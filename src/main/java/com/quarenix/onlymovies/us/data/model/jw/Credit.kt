package com.quarenix.onlymovies.us.data.model.jw

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One person of a title's credits; role is one of the [CreditType] titles.
 */
@Parcelize
data class Credit(
    @SerializedName("role") val role: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("character_name") val characterName: String? = null
) : Parcelable
