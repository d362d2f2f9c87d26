package com.quarenix.onlymovies.us.ui.decoration

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A sticky header decoration for [RecyclerView]:
 *  - Headers can have any height (not just the same as list items)
 *  - No item decoration margins
 *  - No header margins/padding are taken into account when drawing it
 *  - The inset can be specified via a dimension resource
 */
class StickyHeaderDecoration(
    context: Context,
    private val listener: StickyHeaderProvider,
    insetResId: Int
) :
    RecyclerView.ItemDecoration() {

    /**
     * halfInset is half of the dimension resource, in whole pixels. For example, an inset of 15px
     * gives 7.
     */
    private val inset = context.resources.getDimensionPixelSize(insetResId)
    private val halfInset = inset / 2

    private var headerHeight = 0
    /**
     * NO_POSITION forces the first header to be inflated on the first draw.
     */
    private var currentPosition = RecyclerView.NO_POSITION
    /**
     * Set only after a header position is found; it is not read before then.
     */
    lateinit var currentHeader: View

    override fun onDrawOver(canvas: Canvas, rv: RecyclerView, state: RecyclerView.State) {
        // Drawn over the children, so opaque rows do not cover the header.
        super.onDrawOver(canvas, rv, state)

        // Get current child view
        val topChild = rv.getChildAt(0)
        if (topChild != null) {
            val adapterPosition = rv.getChildAdapterPosition(topChild)
            // The child can be mid-animation or removed, with no adapter position; nothing is
            // drawn in that frame.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return
            }
            val headerPosition = listener.getHeaderPositionForItem(adapterPosition)
            if (headerPosition != RecyclerView.NO_POSITION) {
                // Create and lay out the header when it changes
                if (headerPosition != currentPosition) {
                    currentHeader = inflateHeader(headerPosition, rv)
                    measureAndLayoutHeader(rv, currentHeader)
                    currentPosition = headerPosition
                }

                // Find next header
                val nextHeader = findNextHeader(rv, currentHeader.bottom, headerPosition)
                // A stuck header is drawn only when no header view overlaps its bottom edge. If
                // the overlapping header is the top child, nothing extra is drawn.
                if (nextHeader != null && listener.isHeader(rv.getChildAdapterPosition(nextHeader))) {
                    if (nextHeader != topChild) {
                        // the next header is pushing the current one out
                        drawPushedHeader(canvas, currentHeader, nextHeader)
                    }
                } else {
                    drawHeader(canvas, currentHeader)
                }
            }
        }
    }

    private fun inflateHeader(headerPosition: Int, rv: RecyclerView): View {
        val viewHolder = listener.createHeaderViewHolder(rv, headerPosition)
        listener.bindHeaderData(viewHolder, headerPosition)
        return viewHolder.itemView
    }

    private fun drawHeader(c: Canvas, view: View) {
        // Translate the canvas at the same position as the header
        c.save()
        // X offset is halfInset twice, which matches the width reduction used when measuring.
        c.translate(halfInset.toFloat() + halfInset, 0f)
        view.draw(c)
        c.restore()
    }

    private fun drawPushedHeader(c: Canvas, currentHeader: View, nextHeader: View) {
        // Translate the canvas to the top of the next header and draw at that position
        c.save()
        // Places the current header's bottom halfInset above the next header's top. For example,
        // next top 120, halfInset 8 and height 50 gives y = 62.
        c.translate(halfInset.toFloat() + halfInset, (nextHeader.top - halfInset).toFloat() - currentHeader.height)
        currentHeader.draw(c)
        c.restore()
    }

    /**
     * Returns the first child whose span crosses topHeaderBottom, or null.
     */
    private fun findNextHeader(rv: RecyclerView, topHeaderBottom: Int, headerPosition: Int): View? {
        var nextHeader: View? = null
        val childCount: Int = rv.childCount
        for (i in 0 until childCount) {
            val view: View = rv.getChildAt(i)
            val extraHeight =
                if (headerPosition != i && listener.isHeader(rv.getChildAdapterPosition(view))) {
                    headerHeight - view.height
                } else {
                    0
                }
            // headerHeight replaces the measured height of header children below the top, so their
            // bottom is adjusted by the difference.
            val viewBottom = if (view.top > 0) view.bottom + extraHeight else view.bottom
            if (viewBottom > topHeaderBottom && view.top <= topHeaderBottom) {
                nextHeader = view
                break
            }
        }
        return nextHeader
    }

    private fun measureAndLayoutHeader(parent: ViewGroup, header: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidthSpec: Int = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, header.layoutParams.width)
        val childHeightSpec: Int = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, header.layoutParams.height)
        // Width is fixed to the parent width minus four halfInsets, so both sides leave an inset.
        header.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width - (halfInset + halfInset) * 2, View.MeasureSpec.EXACTLY),
            childHeightSpec)
        // Stored for findNextHeader, which uses it to adjust header bottoms.
        headerHeight = header.measuredHeight
        header.layout(parent.paddingLeft, parent.paddingTop, childWidthSpec - parent.paddingRight, headerHeight)
    }

    /**
     * Interface to be implemented by the adapter that contains the sticky headers
     */
    interface StickyHeaderProvider {

        /**
         * Checks whether the specified position in the adapter is a header.
         */
        fun isHeader(itemPosition: Int): Boolean

        /**
         * Returns the position in the adapter of the header for the specified [itemPosition]
         */
        fun getHeaderPositionForItem(itemPosition: Int): Int

        /**
         * Creates a view holder for header items
         *
         * @param parent The view group of the RecyclerView of this adapter
         * @param headerPosition The position in the adapter of the header
         * @return A view holder for a header item
         */
        fun createHeaderViewHolder(parent: ViewGroup, headerPosition: Int): RecyclerView.ViewHolder

        /**
         * Binds the header view holder to a header item
         *
         * @param viewHolder The view holder to be bound
         * @param headerPosition The position in the adapter of the header
         */
        fun bindHeaderData(viewHolder: RecyclerView.ViewHolder, headerPosition: Int)
    }
}
