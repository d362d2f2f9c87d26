/*
 * Gives every item half the spacing on each side and the list half the spacing as padding, so gaps
 * between items and at the edges both equal the full spacing.
 */
package com.quarenix.onlymovies.us.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EqualSpacingItemDecoration(context: Context, spacingResId: Int) :
    RecyclerView.ItemDecoration() {

    private val spacing = context.resources.getDimensionPixelSize(spacingResId)
    private val halfSpacing = spacing / 2

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The padding is set only once, detected by the left padding. Turning clipToPadding off
        // lets items scroll into the padding.
        if (parent.paddingLeft != halfSpacing) {
            parent.setPadding(halfSpacing, halfSpacing, halfSpacing, halfSpacing)
            parent.clipToPadding = false
        }

        outRect.top = halfSpacing
        outRect.bottom = halfSpacing
        outRect.left = halfSpacing
        outRect.right = halfSpacing
    }
}
