/*
 * Shows one channel as a single RecyclerView row, with every program on its own line, so each
 * channel needs its own adapter.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

/**
 * One row of the plain channel list: the channel name and one "HH:mm title" line per program,
 * in the device zone like the grid.
 */
class ChannelRow(
    private val channel: Channel,
    private val programs: List<TvProgram>,
    date: RequestDay?,
    listingType: TvListingType?
) : RecyclerView.Adapter<ChannelRow.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.channel_name)
        val programsText: TextView = view.findViewById(R.id.channel_programs)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.channel_list_row, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nameText.text = channel.name
        // Programs keep the list's order; an empty list leaves the programs text blank.
        holder.programsText.text = programs.joinToString("\n") {
            // Start times move to the device zone before formatting: 20:00 at offset -05:00 shows
            // as 01:00 on a device set to UTC.
            it.startDate.withZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("HH:mm")) + "  " + it.title
        }
    }

    /**
     * Always one row, so binding never reads position; the whole channel is that one item.
     */
    override fun getItemCount() = 1
}
