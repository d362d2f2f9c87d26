/*
 * Cells of the TV grid: a program, a channel row, or an ad carrying its unit id and height.
 */
package com.quarenix.onlymovies.us.ui.tv

import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.TvProgram

sealed class GridElementType {
    data class MovieType(val program: TvProgram) : GridElementType()
    data class ChannelType(val channel: Channel) : GridElementType()
    data class AdType(val unitId: String, val height: Int) : GridElementType()
}
