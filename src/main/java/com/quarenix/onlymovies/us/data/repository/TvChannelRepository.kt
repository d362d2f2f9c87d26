/*
 * Declares channel access: the String-keyed channel map and single channels as Resource-wrapped
 * MutableLiveData, a suspending per-day, per-time-zone ChannelList fetch, favorite flags per
 * channel and a refresh trigger.
 */
package com.quarenix.onlymovies.us.data.repository

import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.ChannelList
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvTimeZone
import java.util.HashMap

interface TvChannelRepository {
    fun getChannels(): MutableLiveData<Resource<HashMap<String, Channel>>>
    fun getChannel(channelId: String): MutableLiveData<Resource<Channel>>
    /**
     * This call suspends, unlike the LiveData getters, so it must run in a coroutine, and callers
     * must handle a null ChannelList.
     */
    suspend fun fetchChannelList(requestDay: RequestDay, timeZone: TvTimeZone, forceRefresh: Boolean): ChannelList?
    fun setChannelFavorite(channel: Channel, favorite: Boolean)
    fun isFavorite(channel: Channel): Boolean

    fun refreshChannels()
}
