/*
 * Carries optional rating, year and genre text for an upcoming episode so it can be passed through
 * a Parcel. writeToParcel and Creator must agree on field order.
 */
package com.quarenix.onlymovies.us.data.model.tv

import android.os.Parcel
import android.os.Parcelable

data class UpcomingEpisodeInfo(val displayRating: String? = null,
                               val releaseYear: String? = null,
                               val programGenres: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is rating, year, genres, and createFromParcel reads in that same order.
     * Reordering only one side would swap fields after a round trip. Null values are written as
     * they are.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.displayRating)
        dest.writeString(this.releaseYear)
        dest.writeString(this.programGenres)
    }

    class Creator : Parcelable.Creator<UpcomingEpisodeInfo> {
        override fun createFromParcel(source: Parcel): UpcomingEpisodeInfo {
            return UpcomingEpisodeInfo(source.readString(), source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<UpcomingEpisodeInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android looks for a
         * Parcelable creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UpcomingEpisodeInfo> = Creator()
    }
}
