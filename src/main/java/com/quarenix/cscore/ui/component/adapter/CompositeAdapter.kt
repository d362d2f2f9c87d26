package com.quarenix.cscore.ui.component.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the rows of its child adapters one after another in a single RecyclerView. Child view
 * types pass through unchanged, so children that share a view type must create the same holders.
 */
open class CompositeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val adapters = ArrayList<RecyclerView.Adapter<RecyclerView.ViewHolder>>()
    /**
     * The child that last reported a view type creates the holders of that type.
     */
    private val adaptersByViewType = HashMap<Int, RecyclerView.Adapter<RecyclerView.ViewHolder>>()
    /**
     * Only a child's full change is passed on, and it redraws the whole list.
     */
    private val childObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
    }

    /**
     * Inserts a child adapter at an index among the children, not at a row position.
     */
    fun addAdapter(index: Int, adapter: RecyclerView.Adapter<*>) {
        @Suppress("UNCHECKED_CAST")
        adapters.add(index, adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        adapter.registerAdapterDataObserver(childObserver)
        // Rows go in after all earlier children: with children of 3 and 5 rows, index 2 inserts
        // from row 8.
        notifyItemRangeInserted(adapters.take(index).sumBy { it.itemCount }, adapter.itemCount)
    }

    fun insertAdapter(index: Int, adapter: RecyclerView.Adapter<*>) = addAdapter(index, adapter)

    /**
     * Maps a row to its child: with counts 3 and 5, row 4 is row 1 of the second child.
     */
    private fun <T> atPosition(position: Int, block: (RecyclerView.Adapter<RecyclerView.ViewHolder>, Int) -> T): T {
        var childPosition = position
        for (adapter in adapters) {
            if (childPosition < adapter.itemCount) return block(adapter, childPosition)
            childPosition -= adapter.itemCount
        }
        throw IndexOutOfBoundsException("position $position of $itemCount")
    }

    override fun getItemCount() = adapters.sumBy { it.itemCount }

    override fun getItemViewType(position: Int) =
        atPosition(position) { adapter, childPosition -> adapter.getItemViewType(childPosition).also { adaptersByViewType[it] = adapter } }

    /**
     * Relies on getItemViewType having run for a row of this type first; an unseen type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        adaptersByViewType.getValue(viewType).onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        atPosition(position) { adapter, childPosition -> adapter.onBindViewHolder(holder, childPosition) }
}
