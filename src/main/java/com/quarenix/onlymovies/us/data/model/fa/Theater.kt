/*
 * Describes a theater with an optional address and web link plus a favorite flag, written to a
 * Parcel field by field and rebuilt in the same order.
 */
package com.quarenix.onlymovies.us.data.model.fa

import android.os.Parcel
import android.os.Parcelable

data class Theater(var address : String? = null,
                   var id : String = "",
                   var name: String = "",
                   var webUrl : String? = null,
                   var isFavorite : Boolean = false) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(address)
        writeString(id)
        writeString(name)
        writeString(webUrl)
        // The flag goes out as an int, 1 for true and 0 otherwise, and is read back as true for
        // any nonzero value.
        writeInt((if (isFavorite) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Theater> = object : Parcelable.Creator<Theater> {
            override fun createFromParcel(source: Parcel): Theater = Theater(
                source.readString(),
                source.readString()!!,
                source.readString()!!,
                source.readString(),
                source.readInt() != 0
            )
            override fun newArray(size: Int): Array<Theater?> = arrayOfNulls(size)
        }
    }
}
