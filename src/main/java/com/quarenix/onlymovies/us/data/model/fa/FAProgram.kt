/*
 * Holds one program entry and moves it between Android components through a Parcel.
 * `writeToParcel` and the Parcel constructor must handle the same fields in the same order, with
 * `startTime` stored as a Serializable and `rating` preceded by a presence flag.
 */
package com.quarenix.onlymovies.us.data.model.fa

import android.os.Parcel
import android.os.Parcelable

import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.Rating

import kotlinx.parcelize.parcelableCreator
import org.threeten.bp.ZonedDateTime

class FAProgram(
    override var programId: String = "",
    override var title: String = "",
    override var image: String? = null,
    var trailer: String? = null,
    var startTime: ZonedDateTime? = null,
    override var duration: String? = null,
    override var rating: Rating? = null
) : Parcelable, Program{
    /**
     * Always reports the same value as `image`; anything assigned to it is discarded.
     */
    override var imageFullSize: String?
        get() = image
        set(_) {}

    /**
     * Reads mirror `writeToParcel` field by field; `programId` and `title` use `!!` because they
     * are written from non-null properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as ZonedDateTime?,
        parcel.readString(),
        if (parcel.readInt() != 0) {
            // A flag of 1 means a `Rating` body follows at this point in the parcel; 0 means none
            // was written.
            parcelableCreator<Rating>().createFromParcel(parcel)
        } else {
            null
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(programId)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(trailer)
        parcel.writeSerializable(startTime)
        parcel.writeString(duration)

        // Writes the presence flag read by the Parcel constructor, then the rating's own fields
        // only when a rating exists.
        rating?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run { parcel.writeInt(0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FAProgram> {
        override fun createFromParcel(parcel: Parcel): FAProgram {
            return FAProgram(parcel)
        }

        override fun newArray(size: Int): Array<FAProgram?> {
            return arrayOfNulls(size)
        }
    }
}
