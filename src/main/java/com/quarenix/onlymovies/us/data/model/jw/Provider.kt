package com.quarenix.onlymovies.us.data.model.jw

import com.google.gson.annotations.SerializedName

/**
 * A streaming provider; shortName is what [ProviderType] titles and request filters hold.
 */
data class Provider(
    @SerializedName("id") val id: String,
    @SerializedName("short_name") val shortName: String,
    @SerializedName("technical_name") val technicalName: String,
    @SerializedName("clear_name") val clearName: String,
    @SerializedName("icon_url") var iconUrl: String
)
