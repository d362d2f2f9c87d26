/*
 * Shows TV channels as rows, each row backed by its own sub-adapter. The `channels` list runs
 * parallel to those sub-adapters, so one index is both a channel's place in the list and its row's
 * adapter slot. Rows stay ordered by the third component of each channel.
 */
package com.quarenix.onlymovies.us.ui.tv

import com.quarenix.cscore.ui.component.adapter.CompositeAdapter
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.model.tv.TvProgram

class ChannelListAdapter : CompositeAdapter() {
    private val channels = ArrayList<Channel>()

    fun addChannel(channel: Channel, programs: List<TvProgram>, date: RequestDay?, listingType: TvListingType?) {
        // A channel with no programs gets no row.
        if (programs.size > 0) {
            with(findInsertPosition(channel)) {
                channels.add(this, channel)
                addAdapter(this, ChannelRow(channel, programs, date, listingType))
            }

        }
    }

    /**
     * Find position in the adapter and list of channels based on the channel position index
     */
    fun findInsertPosition(newChannel: Channel): Int {
        // Finds the first channel whose position is larger, and appending is the default. For
        // positions [1, 3, 5] a new 3 goes at index 2, after the equal one, and an empty list
        // gives 0.
        var insertPosition = channels.size
        channels.forEachIndexed { index, (_, _, position) ->
            if (newChannel.position < position) {
                insertPosition = index
                return insertPosition
            }
        }

        return insertPosition
    }
}
