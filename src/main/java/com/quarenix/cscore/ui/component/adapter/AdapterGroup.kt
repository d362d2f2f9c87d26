package com.quarenix.cscore.ui.component.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * A CompositeAdapter that only appends its child adapters.
 */
class AdapterGroup : CompositeAdapter() {

    /**
     * Index adapters.size puts the new child after all existing ones.
     */
    fun add(adapter: RecyclerView.Adapter<*>) = addAdapter(adapters.size, adapter)
}
