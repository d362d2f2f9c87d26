/*
 * Describes one TV channel and its list of TvProgram events as parsed by Gson, with Parcelable
 * support and ordering by channel number. writeToParcel and createFromParcel share one fixed
 * sequence: name, id, position, thumbnail, program count, then each program.
 */
package com.quarenix.onlymovies.us.data.model.tv

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Channel @JvmOverloads constructor(
    @SerializedName("callSign") var name: String,
    @SerializedName("channelId") var id: String,
    @SerializedName("channelNo") var position: Int = 0,
    @SerializedName("thumbnail") var thumbnail: String? = null,
    @SerializedName("events") var programsList: List<TvProgram> = emptyList()
) : Parcelable, Comparable<Channel> {

    val image: String
        get() = "https:$thumbnail"

    /**
     * Orders ascending by position: position 3 against 7 returns -4, so channel 3 comes first.
     */
    override fun compareTo(other: Channel): Int = this.position - other.position


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(name)
            writeString(id)
            writeInt(position)
            writeString(thumbnail)
            programsList.let {
                writeInt(it.size)
                it.forEach { program -> writeParcelable(program, flags) }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Channel> = object : Parcelable.Creator<Channel> {
            override fun createFromParcel(source: Parcel): Channel {
                return Channel(
                    name = source.readString()!!,
                    id = source.readString()!!,
                    position = source.readInt(),
                    thumbnail = source.readString(),
                    programsList = mutableListOf<TvProgram>().run {
                        // The loop runs listSize times and adds nothing when the count is zero;
                        // the class loader lets readParcelable find the TvProgram class.
                        val listSize = source.readInt()
                        for (i in listSize downTo 1) {
                            add(source.readParcelable(Channel::class.java.classLoader))
                        }
                        this
                    }
                )
            }

            override fun newArray(size: Int): Array<Channel?> = arrayOfNulls(size)
        }
    }
}
