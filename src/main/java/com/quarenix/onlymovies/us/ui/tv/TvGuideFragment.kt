/*
 * Shows a fragment with a TV listings grid for one listing type, split into pager tabs by time of
 * day, with spinners for the day and the time zone. The time zone and the show-images flag are
 * read from default shared preferences, and the view model is built with that zone. Changing the
 * day, the zone, the images switch or pulling to refresh only calls the view model. The fragment
 * then reacts to whatever the observed channels resource emits: a loading state updates the date
 * label, an error shows the error view, and a non-empty success rebuilds the pager and its tabs.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.tv.ChannelList
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.model.tv.TvTimeZone
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.ui.RewardedAdFragment
import com.quarenix.onlymovies.us.ui.tv.channel.ChannelsActivity
import com.quarenix.onlymovies.us.util.UiUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ui.banner.HighlightTarget
import ui.banner.TooltipOverlay
import java.text.SimpleDateFormat
import java.util.Calendar

class TvGuideFragment : RewardedAdFragment() {
    companion object {
        /**
         * Stores the enum ordinal under "ARGS_LISTING_TYPE", and onViewCreated turns it back into
         * a TvListingType by indexing values().
         */
        fun newInstance(tvListingType: TvListingType): TvGuideFragment {
            val args = Bundle()
            args.putInt("ARGS_LISTING_TYPE", tvListingType.ordinal)
            val fragment = TvGuideFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var tvListingType: TvListingType
    private lateinit var timeZone: TvTimeZone
    private lateinit var pagerAdapter: TvPagerAdapter
    private lateinit var viewPager: ViewPager2
    /**
     * Stays null until the first successful load, because setupPages creates a mediator only when
     * there are pages to attach.
     */
    private var tabMediator: TabLayoutMediator? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var dateLabel: TextView
    private lateinit var datesSpinner: Spinner
    private lateinit var timeZoneSpinner: Spinner
    private lateinit var fab: FloatingActionButton
    private lateinit var errorContainer: View
    private lateinit var showImagesSwitch: SwitchCompat
    /**
     * This is the position in the days spinner, not a RequestDay. It is converted with
     * RequestDay.fromInt wherever a day is needed, including tab titles and the loading date
     * label.
     */
    private var daySelected: Int = 0
    private lateinit var viewModel: TvGuideViewModel

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return layoutInflater.inflate(R.layout.fragment_tv_guide, viewGroup, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the arguments or the key are missing, the index falls back to 0, which is the first
        // TvListingType.
        tvListingType =
            TvListingType.values()[arguments?.getInt("ARGS_LISTING_TYPE", 0)
                ?: 0]

        activity?.let {
            // The stored name is written by TimeZoneSelectedListener, and when nothing is stored
            // the zone name defaults to "Eastern".
            timeZone = TvTimeZone.fromName(
                PreferenceManager.getDefaultSharedPreferences(it).getString(
                    "tv_time_zone", "Eastern"
                )!!
            )
            val factory = TvGuideViewModelFactory(
                it.application,
                AppComponentHolder.getInstance().getChannelRepository(),
                timeZone
            )

            // The view model is scoped to this fragment, so the factory's time zone only takes
            // effect when the view model is first created; later zone changes go through
            // setTimeZone.
            viewModel = ViewModelProvider(this, factory).get(TvGuideViewModel::class.java)

            // The observer is registered before the views below are found. LiveData only delivers
            // to a started owner, and onViewCreated runs before onStart, so every lateinit view is
            // assigned before handleChannelsResource runs.
            viewModel.channels.observe(viewLifecycleOwner, Observer { channelListResource ->
                handleChannelsResource(channelListResource)
            })

            viewPager = view.findViewById(R.id.view_pager)
            tabLayout = view.findViewById(R.id.tab_layout)
            refreshLayout = view.findViewById(R.id.swipe_refresh)
            dateLabel = view.findViewById(R.id.date_label)
            datesSpinner = view.findViewById(R.id.days_spinner)
            timeZoneSpinner = view.findViewById(R.id.show_type_spinner)
            errorContainer = view.findViewById(R.id.error_container)
            showImagesSwitch = view.findViewById(R.id.show_images_switch)

            // The button is looked up in the activity, not in this fragment's layout, so the
            // fragment only changes its icon, click handler and visibility.
            fab = it.findViewById(R.id.floating_action_button)

            setupFab(tvListingType)
            setupViewPager()

            ArrayAdapter.createFromResource(
                it,
                R.array.days_array,
                R.layout.spinner_day_item
            ).also { adapter ->
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                datesSpinner.adapter = adapter
            }

            datesSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Removes the old day's pages at once; new pages appear only when
                    // handleChannelsResource gets a non-empty success.
                    viewPager.adapter = null
                    daySelected = position
                    viewModel.setRequestDay(RequestDay.fromInt(daySelected))
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

            setupTimeZoneSpinner()

            refreshLayout.setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorPrimary
            )
            val displayMetrics = resources.displayMetrics

            // Needs half the screen height before a pull triggers a refresh, e.g. 800 dp tall
            // gives a 400 dp pull, so vertical scrolling in the grid rarely refreshes by accident.
            // The distance is in pixels.
            refreshLayout.setDistanceToTriggerSync(displayMetrics.heightPixels / 2)
            refreshLayout.setOnRefreshListener {
                // Pulling to refresh passes true, while a return from the channels screen passes
                // false in onActivityResult.
                viewModel.setIgnoreCache(true)
            }
            // With animate set to false the spinner just moves to position 1. daySelected is also
            // set directly, so the tab titles and the date label use position 1 even before the
            // listener runs.
            datesSpinner.setSelection(1, false)
            daySelected = 1
            setupImagesSwitch()
        }

    }

    private fun setupViewPager() {
        // Pull to refresh is allowed only on the first tab; the other tabs turn it off so a
        // vertical drag there just scrolls.
        viewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateRefreshEnabled(position == 0)
            }
        })
    }

    private fun updateRefreshEnabled(isEnabled: Boolean) {
        refreshLayout.isEnabled = isEnabled
    }

    private fun setupImagesSwitch() {
        val sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        showImagesSwitch.isChecked = sharedPreferences.getBoolean("gridShowImages", true)
        // The new value is saved after the view model is told. The pager itself only picks up the
        // switch state the next time setupPages builds an adapter.
        showImagesSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setForceRefresh(isChecked)
            sharedPreferences.edit().putBoolean("gridShowImages", isChecked).apply()
        }
    }

    private fun setupTimeZoneSpinner() {
        context?.let { context ->
            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context)

            // If the saved zone is not in timeZonesList this gives -1, which is passed to
            // setSelection as it is.
            val indexOfDefaultTimeZone =
                TvTimeZone.timeZonesList.indexOf(timeZone)

            val adapter = ArrayAdapter(
                context,
                R.layout.spinner_day_item,
                TvTimeZone.timeZonesList
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            timeZoneSpinner.adapter = adapter
            // The selection is set before the listener is attached, so placing the saved zone does
            // not itself call the listener.
            timeZoneSpinner.setSelection(indexOfDefaultTimeZone, false)
            timeZoneSpinner.onItemSelectedListener =
                TimeZoneSelectedListener(adapter, sharedPreferences, this)
        }
    }

    /**
     * This listener writes the fragment's private viewPager, timeZone and viewModel fields
     * directly, so it only works once onViewCreated has set them.
     */
    private class TimeZoneSelectedListener(
        private val adapter: ArrayAdapter<TvTimeZone>,
        private val sharedPreferences: SharedPreferences,
        private val tvGuideFragment: TvGuideFragment
    ) :
        AdapterView.OnItemSelectedListener {

        override fun onItemSelected(
            parent: AdapterView<*>?, view: View?, position: Int, id: Long
        ) {

            tvGuideFragment.viewPager.adapter = null
            tvGuideFragment.timeZone = adapter.getItem(position)!!
            tvGuideFragment.viewModel.setTimeZone(tvGuideFragment.timeZone)
            // The zone's name is saved under the same key that onViewCreated reads, so the choice
            // is restored the next time the view is created.
            sharedPreferences.edit().putString("tv_time_zone", tvGuideFragment.timeZone.name).apply()

        }


        override fun onNothingSelected(parent: AdapterView<*>?) {}

    }

    private fun setupPages(channelList: ChannelList, day: RequestDay, tvType: TvListingType) {
        // The current tab is read before the adapter is replaced, so the user stays on the same
        // time slot after a reload.
        val selectedPositon = viewPager.currentItem
        // If the fragment is no longer attached, the result is dropped and the pager is left as it
        // is.
        if (isAdded == true) {
            pagerAdapter = TvPagerAdapter(
                this,
                channelList,
                day,
                tvType,
                showImagesSwitch.isChecked
            )
            // Four pages on each side are kept alive, which covers all five tabs from any
            // position.
            viewPager.offscreenPageLimit = 4
            viewPager.adapter = pagerAdapter

            // The mediator of an earlier load is detached first, so its listeners do not pile up.
            tabMediator?.detach()
            tabMediator = TabLayoutMediator(tabLayout, viewPager, TabLayoutMediator.TabConfigurationStrategy({ tab, position ->
                tab.text = tabTitleAt(position)
            })).also { it.attach() }

            if (selectedPositon != -1) {
                viewPager.currentItem = selectedPositon
            }
        }
    }

    /**
     * There are five positions. For TODAY, position 1 is "now" and positions 2, 3 and 4 are
     * morning, afternoon and evening. For any other day, positions 1, 2 and 3 are morning,
     * afternoon and evening, and position 4 repeats evening. Any other position gets the "all"
     * title.
     */
    private fun tabTitleAt(position: Int): CharSequence {
        val tab0 = getString(R.string.tv_grid_all)
        val tab1 = getString(R.string.tv_grid_morning)
        val tab2 = getString(R.string.tv_grid_afternoon)
        val tab3 = getString(R.string.tv_grid_evening)
        val day =  RequestDay.fromInt(daySelected)

        return when (position) {
            0 -> {
                tab0
            }
            1 -> {
                if (day == RequestDay.TODAY) {
                    getString(R.string.tv_grid_now)
                } else {
                    tab1
                }
            }
            2 -> {
                if (day == RequestDay.TODAY) {
                    tab1
                } else {
                    tab2
                }
            }
            3 -> {
                if (day == RequestDay.TODAY) {
                    tab2
                } else {
                    tab3
                }
            }
            4 -> {
                tab3
            }
            else -> tab0
        }
    }

    private fun setupFab(tvListingType: TvListingType) {
        // If the fragment has no context, the button keeps whatever icon and click handler it had
        // before.
        context?.let { ctx ->
            fab.apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        ctx, R.drawable.icon_channels
                    )
                )
                setOnClickListener {
                    // The tap is tracked before the channels screen opens.
                    AppComponentHolder.getInstance().getTracker().track(TrackingEvent.TapOnSelectChannelsButton)
                    openChannels()
                }
            }
        }
    }


    private fun handleChannelsResource(channels: Resource<ChannelList>) {
        val day = RequestDay.fromInt(daySelected)
        when (channels.status) {
            Resource.SUCCESS -> {
                // The comparison with false treats null data, a null list and an empty list all as
                // "nothing to show". For example, if data is null the expression is null, which is
                // not false, so only the refresh spinner stops and the error view is not shown.
                if (channels.data?.channels?.isEmpty() != false) {
                    refreshLayout.isRefreshing = false
                } else {
                    errorContainer.visibility = View.GONE
                    refreshLayout.isRefreshing = false
                    setupPages(channels.data, day, tvListingType)
                    fab.apply {
                        show()
                    }
                    // The tips are shown only after a successful load has made the button visible,
                    // so the tooltip has an on-screen view to anchor to.
                    if (isPrivacyPolicyAccepted() == true) {
                        showTips()
                    }
                }
            }
            Resource.ERROR -> {
                errorContainer.visibility = View.VISIBLE
                refreshLayout.isRefreshing = false
                fab.hide()
            }
            Resource.LOADING -> {
                // The label is based on the device's current date, moved back one day for
                // YESTERDAY or forward one for TOMORROW. Any other day shows today's date,
                // formatted as day, month and four-digit year.
                val calendar = Calendar.getInstance()
                when (day) {
                    RequestDay.YESTERDAY -> calendar.add(Calendar.DAY_OF_MONTH, -1)
                    RequestDay.TOMORROW -> calendar.add(Calendar.DAY_OF_MONTH, 1)
                    else -> {} // do nothing
                }
                dateLabel.text = SimpleDateFormat("dd/MM/yyyy").format(calendar.time)
                refreshLayout.isRefreshing = true
                errorContainer.visibility = View.GONE
            }
        }
    }

    private fun openChannels() {
        activity?.let {
            val intent = Intent(it, ChannelsActivity::class.java)
            // Request code 1001 is the one that onActivityResult checks for.
            startActivityForResult(intent, 1001)
        }
    }

    private fun showTips() {
        // The "showTipsTvMain" flag starts as true and is set to false right after the tooltip is
        // shown, so it appears at most once for each stored preference set.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val showTips = sharedPreferences.getBoolean("showTipsTvMain", true)
        val fragmentActivity = activity
        if (fragmentActivity != null && showTips) {
            val tooltip = TooltipOverlay.with(fragmentActivity)
            tooltip.setTooltip(
                UiUtils.createDialog(
                    fragmentActivity,
                    getString(R.string.tooltip_tv_fab_button_title),
                    getString(R.string.tooltip_tv_fab_description),
                    R.color.onPrimary,
                    R.color.colorPrimary,
                    Gravity.TOP or Gravity.LEFT
                )
            )
            val overlay = UiUtils.createLoadingOverlay(fragmentActivity, HighlightTarget.Shape.CIRCLE)
            // A tap on the highlighted circle closes the tooltip.
            overlay.setOnClickListener(View.OnClickListener {
                tooltip.dismiss()
            })
            tooltip.addTarget(overlay)
            tooltip.show(fab)
            sharedPreferences.edit().putBoolean("showTipsTvMain", false).apply()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            // A missing intent or a missing "channels_changed" extra counts as no change, so the
            // view model is only told to reload when the channels screen reports a change.
            if (data?.getBooleanExtra("channels_changed", false) == true) {
                viewModel.setIgnoreCache(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
