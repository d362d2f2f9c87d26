/*
 * A title's backdrop image URL, read by Gson; null when the JSON has none.
 */
package com.quarenix.onlymovies.us.data.model.jw

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class BackDrop(@SerializedName("backdrop_url") val backdropUrl: String? = null) : Parcelable
