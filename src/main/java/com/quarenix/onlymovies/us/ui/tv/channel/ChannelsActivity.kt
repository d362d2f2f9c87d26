/*
 * Lists the channels from the repository, each with a check bound to its favorite flag. Each check
 * change is written to the repository at once and sets a flag. When the screen closes, finish
 * refreshes the repository if the flag is set and returns the flag to the caller.
 */
package com.quarenix.onlymovies.us.ui.tv.channel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.tv.Channel

/**
 * Lists every channel with a check for its visibility in the guide. The choice is saved when the
 * screen closes, and the result extra "channels_changed" tells the guide to reload.
 */
class ChannelsActivity : AppCompatActivity() {

    /**
     * One repository serves the list, the favorite checks, the saves and the refresh in finish.
     */
    private val channelRepository = AppComponentHolder.getInstance().getChannelRepository()
    /**
     * Set by any user change to a check and never cleared, so checking and then unchecking the
     * same channel still reports a change.
     */
    private var channelsChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val channelsList = findViewById<RecyclerView>(R.id.channels_list)
        channelsList.layoutManager = LinearLayoutManager(this)
        // Each successful emission that has data replaces the adapter, so every row rebinds from
        // the repository's current favorites; loading and error emissions leave the list as it is.
        channelRepository.getChannels().observe(this, Observer { resource ->
            // Channels are listed in their guide order.
            if (resource?.status == Resource.SUCCESS && resource.data != null) {
                // Sorting uses Channel's natural order and drops the map's keys.
                channelsList.adapter = ChannelsAdapter(resource.data.values.sorted())
            }
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * The up button calls finish directly, and the default back press also ends in finish, so the
     * refresh and the result are set however the screen closes.
     */
    override fun finish() {
        if (channelsChanged) {
            channelRepository.refreshChannels()
        }
        // The result code is always RESULT_OK; the boolean extra is what tells the caller whether
        // anything changed.
        setResult(RESULT_OK, Intent().putExtra("channels_changed", channelsChanged))
        super.finish()
    }

    private inner class ChannelsAdapter(private val channels: List<Channel>) :
        RecyclerView.Adapter<ChannelViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChannelViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.channel_select_row, parent, false)
        )

        override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
            val channel = channels[position]
            holder.nameText.text = channel.name
            // The listener is dropped before the check is set, so binding a recycled row does not
            // count as a change.
            holder.check.setOnCheckedChangeListener(null)
            holder.check.isChecked = channelRepository.isFavorite(channel)
            holder.check.setOnCheckedChangeListener { _, isChecked ->
                channelRepository.setChannelFavorite(channel, isChecked)
                // Only user-driven changes reach this line, because binding sets the check while
                // no listener is attached.
                channelsChanged = true
            }
            // A tap anywhere on the row toggles the check, which fires the listener above and
            // saves the change.
            holder.itemView.setOnClickListener { holder.check.toggle() }
        }

        override fun getItemCount() = channels.size
    }

    private class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.channel_name)
        val check: CheckBox = view.findViewById(R.id.channel_check)
    }
}
