/*
 * Pairs one program with its list of session maps and moves both through a Parcel. The list is
 * written as a count followed by each element, and the Parcel constructor reads that count first
 * to rebuild a list of that exact length.
 */
package com.quarenix.onlymovies.us.data.model.fa

import android.os.Parcel
import android.os.Parcelable

data class MovieSchedule(
    var program: FAProgram,
    var sessionMapList: List<MovieSessionMap> = listOf()
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readParcelable(MovieSchedule::class.java.classLoader) as FAProgram,
            List(parcel.readInt()) {
                parcel.readParcelable(MovieSchedule::class.java.classLoader) as MovieSessionMap
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(program, flags)
        // The count must precede the elements, since the constructor reads it before any element.
        parcel.writeInt(sessionMapList.size)
        sessionMapList.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MovieSchedule> {
        override fun createFromParcel(parcel: Parcel): MovieSchedule {
            return MovieSchedule(parcel)
        }

        override fun newArray(size: Int): Array<MovieSchedule?> {
            return arrayOfNulls(size)
        }
    }
}
