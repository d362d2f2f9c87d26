/*
 * Adds even gaps around every RecyclerView item by giving each side half the spacing dimension, so
 * two neighbours together leave the full spacing between them while outer edges get half.
 */
package com.quarenix.onlymovies.us.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(context: Context, @DimenRes spacingRes: Int) : RecyclerView.ItemDecoration() {
    private val spacing = context.resources.getDimensionPixelSize(spacingRes)
    /**
     * Integer division truncates: 15 px gives 7 per side and 14 between items.
     */
    private val halfSpacing = spacing / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = halfSpacing
        outRect.bottom = halfSpacing
        outRect.left = halfSpacing
        outRect.right = halfSpacing
    }
}
