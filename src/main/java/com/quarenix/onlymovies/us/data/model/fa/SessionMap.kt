/*
 * Pairs a key with a list of MovieSession values and serializes both to a Parcel; MovieSessionMap
 * writes these records inline, so this layout is part of its layout.
 */
package com.quarenix.onlymovies.us.data.model.fa

import android.os.Parcel
import android.os.Parcelable

data class SessionMap(var key: String = "", var movieSessions : List<MovieSession> = listOf()) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeInt(movieSessions.size)
        movieSessions.forEach { it.writeToParcel(dest, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SessionMap> = object : Parcelable.Creator<SessionMap> {
            override fun createFromParcel(source: Parcel): SessionMap = with(source) {
                // Reads the key, then the count, then that many MovieSession records, matching the
                // write order; a null key makes the !! throw.
                val key = readString()!!
                val size = readInt()
                val mutableList: MutableList<MovieSession> = mutableListOf()
                (0 until size).forEach { _ ->
                    mutableList.add(MovieSession.CREATOR.createFromParcel(source))
                }
                SessionMap(key, mutableList)
            }
            override fun newArray(size: Int): Array<SessionMap?> = arrayOfNulls(size)
        }
    }
}
