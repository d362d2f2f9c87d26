/*
 * Holds a projection type with its list of SessionMap entries and writes the whole nested tree to
 * an Android Parcel and back, each SessionMap writing its own fields inline after a count.
 */
package com.quarenix.onlymovies.us.data.model.fa

import android.os.Parcel
import android.os.Parcelable

data class MovieSessionMap(var projectionType: String = "", var sessionsMap : List<SessionMap> = listOf()) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(projectionType)
        // The element count goes first so createFromParcel knows how many SessionMap records
        // follow; an empty list writes 0 and reads back no entries.
        writeInt(sessionsMap.size)
        sessionsMap.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MovieSessionMap> = object : Parcelable.Creator<MovieSessionMap> {
            override fun createFromParcel(source: Parcel): MovieSessionMap = with(source) {
                val projectionType = readString()!!
                val size = readInt()
                val mutableList: MutableList<SessionMap> = mutableListOf()
                (0 until size).forEach { _ ->
                    mutableList.add(SessionMap.CREATOR.createFromParcel(source))
                }
                MovieSessionMap(projectionType, mutableList)
            }
            override fun newArray(size: Int): Array<MovieSessionMap?> = arrayOfNulls(size)
        }
    }
}
