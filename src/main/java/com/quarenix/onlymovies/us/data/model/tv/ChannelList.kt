/*
 * Collects channels into a mutable list that can be appended to, sorted by channel number, and
 * parcelled as a count followed by each channel's fields inline.
 */
package com.quarenix.onlymovies.us.data.model.tv

import android.os.Parcel
import android.os.Parcelable

class ChannelList(
    var channels: MutableList<Channel> = mutableListOf()
) : Parcelable {

    fun appendChannel(channel: Channel) {
        channels.add(channel)
    }

    fun sortChannels() {
        // sortBy is stable, so channels sharing a position keep their insertion order; lists of
        // zero or one entry are left untouched.
        if (channels.size > 1) channels.sortBy { it.position }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.run {
            channels.run {
                writeInt(size)
                forEach { it.writeToParcel(parcel, 0) }
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ChannelList> {
            override fun createFromParcel(source: Parcel): ChannelList {
                return ChannelList(
                    mutableListOf<Channel>().run {
                        val listSize = source.readInt()
                        // Reads through Channel.CREATOR directly because writeToParcel wrote no
                        // class header before each channel.
                        for (i in listSize downTo 1) add(Channel.CREATOR.createFromParcel(source))
                        this
                    }
                )
            }

            override fun newArray(size: Int): Array<ChannelList?> = arrayOfNulls(size)
        }
    }
}
