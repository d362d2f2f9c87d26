/*
 * Holds one credited person of a TV program as parcelable data read by Gson, with the JSON field
 * assetId filling image.
 */
package com.quarenix.onlymovies.us.data.model.tv

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProgramMember (
    val name : String,
    val characterName : String,
    val priority : Int,
    val role : String,
    val type : String,
    @SerializedName("assetId") val image : String
) : Parcelable
