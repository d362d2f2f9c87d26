/*
 * Declares access to a channel grid keyed by string id, plus per-channel boolean flags stored and
 * read back as a map.
 */
package com.quarenix.onlymovies.us.data.dao

import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvTimeZone

interface TvGridRepository {
    /**
     * refresh has no default and comes last, so a caller that keeps the day and zone defaults must
     * pass it as a named argument.
     */
    suspend fun getGridData(
        day: RequestDay = RequestDay.TODAY,
        zone: TvTimeZone = TvTimeZone.Eastern,
        refresh: Boolean
    ): HashMap<String, Channel>
    fun getChannels() : HashMap<String, Channel>
    fun setChannelFlags(flags: HashMap<String, Boolean>)
    fun getChannelFlags() : HashMap<String, Boolean>
}
