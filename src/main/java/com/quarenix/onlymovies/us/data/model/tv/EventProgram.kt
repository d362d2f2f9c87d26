/*
 * Holds one programme's identifiers, release year, short description and title, all as strings,
 * and parcels them as five strings in field order.
 */
package com.quarenix.onlymovies.us.data.model.tv

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class EventProgram(
    val id: String,
    val releaseYear: String,
    @SerializedName("shortDesc") val shortDescription: String,
    val seriesId: String,
    val title: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match the positional constructor call in createFromParcel, since a
     * Parcel stores values without names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(id)
            writeString(releaseYear)
            writeString(shortDescription)
            writeString(seriesId)
            writeString(title)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EventProgram> = object : Parcelable.Creator<EventProgram> {
            // Each read is asserted non-null with !!, matching the non-null fields; a parcel
            // holding a null string at any of these positions throws.
            override fun createFromParcel(source: Parcel): EventProgram = EventProgram(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int): Array<EventProgram?> = arrayOfNulls(size)
        }
    }
}
