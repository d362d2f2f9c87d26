/*
 * Holds an optional time and ticket link for one session, parceled as two nullable strings in the
 * order time, then link.
 */
package com.quarenix.onlymovies.us.data.model.fa

import android.os.Parcel
import android.os.Parcelable

class MovieSession(
    var time: String? = null,
    var ticketsLink: String? = null
) : Parcelable {

    /**
     * Reads in the same order `writeToParcel` writes; either value may come back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(time)
        parcel.writeString(ticketsLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MovieSession> {
        override fun createFromParcel(parcel: Parcel): MovieSession {
            return MovieSession(parcel)
        }

        override fun newArray(size: Int): Array<MovieSession?> {
            return arrayOfNulls(size)
        }
    }
}
