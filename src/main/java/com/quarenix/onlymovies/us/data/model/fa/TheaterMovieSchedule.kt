/*
 * Ties a movie id and title to one Theater and a list of MovieSessionMap entries, flattening the
 * tree into a Parcel: strings, the theater inline, then a count and each entry, which the reader
 * consumes in the same sequence.
 */
package com.quarenix.onlymovies.us.data.model.fa

import android.os.Parcel
import android.os.Parcelable

/**
 * theater has no default, so every constructor call, from Kotlin or Java, must supply it.
 */
data class TheaterMovieSchedule @JvmOverloads constructor(var movieId : String = "",
                                var movieTitle : String = "",
                                var theater : Theater,
                                var sessionMapList : List<MovieSessionMap> = listOf()) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(movieId)
        writeString(movieTitle)
        theater.writeToParcel(dest, 0)
        writeInt(sessionMapList.size)
        sessionMapList.forEach { it.writeToParcel(dest, 0) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TheaterMovieSchedule> = object : Parcelable.Creator<TheaterMovieSchedule> {
            override fun createFromParcel(source: Parcel): TheaterMovieSchedule = with(source) {
                val movieId = readString()!!
                val movieTitle= readString()!!
                // Theater.CREATOR reads the nested theater here, between the title and the list
                // count.
                val theater: Theater = Theater.CREATOR.createFromParcel(source)
                val size = readInt()
                val mutableList : MutableList<MovieSessionMap> = mutableListOf()
                (0 until size).forEach { _ ->
                    mutableList.add(MovieSessionMap.CREATOR.createFromParcel(source))
                }
                TheaterMovieSchedule(movieId, movieTitle, theater, mutableList)
            }
            override fun newArray(size: Int): Array<TheaterMovieSchedule?> = arrayOfNulls(size)
        }
    }
}
