package com.quarenix.onlymovies.us.data.model.jw

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Where a title can be watched; providerId is the id of a [Provider].
 */
@Parcelize
data class Offer(@SerializedName("provider_id") val providerId: Int? = null) : Parcelable
