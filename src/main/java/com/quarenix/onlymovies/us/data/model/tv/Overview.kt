/*
 * Groups a programme's cast and crew as two ProgramMember lists and parcels them one after the
 * other, each prefixed by its size. Members are written inline with no class header, so the reader
 * gets ProgramMember's Creator through parcelableCreator and calls it directly.
 */
package com.quarenix.onlymovies.us.data.model.tv

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class Overview(
    val cast: MutableList<ProgramMember>,
    val crew: MutableList<ProgramMember>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.run {
            cast.run {
                writeInt(size)
                forEach { it.writeToParcel(parcel, 0) }
            }
            // Crew must follow cast, because createFromParcel fills the first constructor argument
            // from the first count-prefixed block.
            crew.run {
                writeInt(size)
                forEach {
                    it.writeToParcel(parcel, 0)
                }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Overview> {
            override fun createFromParcel(source: Parcel): Overview {
                return Overview(
                    mutableListOf<ProgramMember>().run {
                        val listSize = source.readInt()
                        // The loop runs listSize times, so a list written with count 0 reads back
                        // empty; parcelableCreator is looked up again for each element.
                        for (i in listSize downTo 1) add(parcelableCreator<ProgramMember>().createFromParcel(source))
                        this
                    },
                    mutableListOf<ProgramMember>().run {
                        val listSize = source.readInt()
                        for (i in listSize downTo 1) add(parcelableCreator<ProgramMember>().createFromParcel(source))
                        this
                    }
                )
            }

            override fun newArray(size: Int): Array<Overview?> = arrayOfNulls(size)
        }
    }
}
