/*
 * Reads the fragment's arguments into a schedule type, day, listing type and display mode, then
 * picks a banner ad unit and builds two adapters but attaches only the one that matches the mode.
 * A view model built from the same arguments publishes channels one at a time through
 * channelPrograms, and each channel is appended to the active adapter and remembered. When
 * channelsLoaded fires, one ad is placed at a random spot among the channels already shown.
 * Tapping a program in the grid adapter opens a details screen, passing the day and listing type
 * as ordinals. The argument keys written in newInstance must match the ones read in onViewCreated.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.fa.ScheduleType
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.ChannelList
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.ui.NativeAdAdapter
import com.quarenix.onlymovies.us.ui.EqualSpacingItemDecoration
import com.quarenix.onlymovies.us.ui.decoration.StickyHeaderDecoration
import java.util.Random

/**
 * Shows a schedule's channels either as a two-column image grid or as a plain list, with one ad
 * inserted once loading finishes. Instances come from newInstance, or from the fragment manager
 * when it recreates one with its saved arguments, so the argument keys below are set.
 */
class TvGridFragment : Fragment() {
    private lateinit var adapter: ChannelListAdapter
    private lateinit var adapterNew: TvGridAdapter
    private lateinit var viewModel: MoviesGridViewModel
    /**
     * These defaults are replaced from the arguments in onViewCreated before any adapter or
     * listener uses them.
     */
    private var showImages = false
    private var requestDay = RequestDay.TODAY
    private var listingType = TvListingType.MOVIES

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_movies_grid,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Enums travel as ordinals, so this lookup depends on ScheduleType keeping the same order
        // that newInstance wrote with.
        val scheduleType = ScheduleType.values()[arguments?.getInt("args_schedule_type", 0) ?: 0]
        // A missing key gives 1, but missing arguments give 0, so the two cases can map to
        // different days.
        requestDay = RequestDay.fromInt(arguments?.getInt("args_request_day", 1) ?: 0)
        listingType = TvListingType.values()[arguments?.getInt("args_listing_type", 0) ?: 0]
        showImages = arguments?.getBoolean("args_show_images") ?: false

        // The when is an exhaustive expression over ScheduleType, so adding a schedule type needs
        // a new branch here.
        val adUnitIdStringResId = when (scheduleType) {
            ScheduleType.ALL -> R.string.ad_banner_all_unit_id
            ScheduleType.MORNING -> R.string.ad_banner_morning_unit_id
            ScheduleType.AFTERNOON -> R.string.ad_banner_afternoon_unit_id
            ScheduleType.NIGHT -> R.string.ad_banner_evening_unit_id
            ScheduleType.NOW -> {
                R.string.ad_banner_now_unit_id
            }
        }
        val bannerAdUnitId = getString(adUnitIdStringResId)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // Both adapters are always created because setListener below is called on adapterNew even
        // in list mode, and lateinit fields would throw if left unset.
        adapterNew = TvGridAdapter(bannerAdUnitId, scheduleType)
        adapter = ChannelListAdapter()
        recyclerView.adapter = if (showImages) adapterNew else adapter
        if (showImages) {
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // Add an item decoration to control the spacing between grid items
            recyclerView.addItemDecoration(
                EqualSpacingItemDecoration(
                    requireContext(),
                    R.dimen.constant_grid_spacing
                )
            )
            // Add the StickyHeaderDecoration to the RecyclerView
            recyclerView.addItemDecoration(
                StickyHeaderDecoration(
                    requireContext(),
                    adapterNew,
                    R.dimen.constant_grid_spacing
                )
            )
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }


        // A null or missing list falls back to an empty ChannelList, which newInstance allows by
        // taking a nullable list.
        val channelList = arguments?.getParcelable<ChannelList>("args_channel_list") ?: ChannelList()
        // Without an attached activity, no view model, observers or click listener are set up and
        // the view stays empty.
        activity?.let {
            // These are rebuilt on each onViewCreated call, so a recreated view starts counting
            // from nothing.
            var totalElements = 0
            val addedChannels = mutableListOf<Channel>()
            val factory =
                MoviesGridViewModelFactory(it.application, channelList, scheduleType, requestDay, listingType, showImages)
            viewModel = ViewModelProvider(this, factory).get(MoviesGridViewModel::class.java)
            viewModel.channelPrograms.observe(
                viewLifecycleOwner,
                Observer { filteredPrograms ->
                    Log.d(
                        "COROUTINES",
                        "filteredProgramsLiveData updated: ${filteredPrograms.channel.name}, programs: ${filteredPrograms.programs.size}"
                    )
                    // Each published channel goes to whichever adapter is attached, so the two
                    // modes never share rows.
                    filteredPrograms?.let { it ->
                        if (showImages) {
                            adapterNew.addChannelWithPrograms(it)
                        } else adapter.addChannel(filteredPrograms.channel, filteredPrograms.programs, requestDay, listingType)
                        // Each channel counts as one row plus one per program, so a channel with 3
                        // programs adds 4.
                        totalElements += (1 + it.programs.size)
                        addedChannels.add(it.channel)
                    }
                })
            // The emitted value is ignored. Only the signal matters, and the ad is placed after
            // the channels that have arrived so far.
            viewModel.channelsLoaded.observe(viewLifecycleOwner, Observer {
                if (showImages) {
                    adapterNew.insertAdAtRandomPosition( GridElementType.AdType(bannerAdUnitId, height = 150))
                } else {
                    // With no channels added, the ad goes at position 0.
                    var insertPosition = 0
                    if (addedChannels.size >= 1) {
                        // nextInt returns 0 up to size minus 1, so with 5 channels any of indexes
                        // 0 to 4 can be picked, and the adapter turns that channel into a list
                        // position.
                        val randomChannelIndex = Random().nextInt(addedChannels.size)
                        insertPosition = adapter.findInsertPosition(addedChannels[randomChannelIndex])
                    }
                    adapter.insertAdapter(insertPosition, NativeAdAdapter(bannerAdUnitId))
                }

            })

            adapterNew.setListener(
                object : TvGridAdapter.OnProgramClickListener {
                    override fun onProgramClick(program: TvProgram) {
                        // The receiving screen reads the program, day and listing type from a
                        // bundle stored under the "program" extra, not from top-level extras.
                        val intent = Intent(view.context, ProgramDetailsActivity::class.java).apply {
                            val bundle = Bundle().apply {
                                putParcelable("args_program", program)
                                // Ordinals again, so the details screen must index RequestDay and
                                // TvListingType in this same order.
                                putInt("args_request_day", requestDay.ordinal)
                                putInt("args_listing_type", listingType.ordinal)
                            }
                            putExtra("program", bundle)
                        }
                        // The activity captured by let starts the screen.
                        it.startActivity(intent)
                    }
                }
            )

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model hands a new view only its last channel, so it goes with this view and the
        // next view gets a new one that publishes every channel again.
        viewModelStore.clear()
    }

    companion object {
        /**
         * Creates a new instance of this fragment with the given arguments.
         */
        fun newInstance(
            channelList: ChannelList?,
            scheduleType: ScheduleType,
            requestDay: RequestDay,
            listingType: TvListingType,
            showImages: Boolean
        ) = TvGridFragment().apply {
            // These keys and ordinal encodings must stay in step with the reads in onViewCreated.
            val bundle = Bundle().apply {
                this.putInt("args_schedule_type", scheduleType.ordinal)
                this.putParcelable("args_channel_list", channelList)
                this.putInt("args_request_day", requestDay.ordinal)
                this.putInt("args_listing_type", listingType.ordinal)
                this.putBoolean("args_show_images", showImages)
            }
            // Setting arguments rather than constructor parameters lets the fragment manager
            // recreate the fragment with the same values.
            arguments = bundle
        }
    }
}
