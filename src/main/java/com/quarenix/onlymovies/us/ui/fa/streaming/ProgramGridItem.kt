/*
 * Row model for ProgramGridAdapter, holding either an ad slot or one program.
 */
package com.quarenix.onlymovies.us.ui.fa.streaming

import com.quarenix.onlymovies.us.data.model.Program

sealed class ProgramGridItem {
    data class AdType(
        val unitId: String,
        val height: Int
    ) : ProgramGridItem()

    data class ProgramType(val program: Program) : ProgramGridItem()
}
