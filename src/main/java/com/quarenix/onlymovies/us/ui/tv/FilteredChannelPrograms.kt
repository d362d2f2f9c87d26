/*
 * Pairs a channel with its program list as one data value.
 */
package com.quarenix.onlymovies.us.ui.tv

import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.TvProgram

data class FilteredChannelPrograms(val channel: Channel, val programs: List<TvProgram>)
