/*
 * Shows a scrollable tab strip above a ViewPager2 with one page per streaming provider, each page
 * built by StreamingPagerAdapter. onViewCreated looks up both views before setupTabs uses them.
 * setupTabs wires the adapter, page-change tracking and a TabLayoutMediator. Tab text and icons
 * are set only after attach, because attaching creates the tabs. onDestroyView detaches the
 * mediator and clears the adapter before calling super.
 */
package com.quarenix.onlymovies.us.ui.fa.streaming

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.ui.RewardedAdFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class StreamingFragment : RewardedAdFragment() {

    /**
     * Holds -1 until the first page is shown, so the first onPageSelected always sends a tracking
     * event.
     */
    private var selectedPosition = -1

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private var tabMediator: TabLayoutMediator? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_streaming_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewPager = view.findViewById<ViewPager2>(R.id.view_pager)
        tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)

        setupTabs()
    }

    private fun setupTabs() {
        // The list order defines both tab and page positions. providers[position] below relies on
        // this order.
        val providers = listOf(
            FAListingType.NETFLIX,
            FAListingType.HBO,
            FAListingType.AMAZON,
            FAListingType.DISNEY_PLUS,
            FAListingType.APPLE_TV
        )

        val tabAdapter = StreamingPagerAdapter(this, providers)

        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // With five pages, a limit of 4 on each side keeps every provider page alive once it has
        // been created.
        viewPager.offscreenPageLimit = 4
        viewPager.adapter = tabAdapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Tracks only real changes, so a repeated callback for the current page sends no
                // event.
                if (selectedPosition != position) {
                    AppComponentHolder.getInstance().getTracker().track(
                        TrackingEvent.FAPageSelected(
                            providers[position]
                        )
                    )
                }
                selectedPosition = position
            }
        })

        // The mediator keeps tabs and pages in sync. Its strategy leaves tabs blank because the
        // loop below labels them.
        tabMediator = TabLayoutMediator(tabLayout, viewPager, NoOpTabConfigurator).also { it.attach() }

        // getTabAt may return null, and the safe calls then skip that index.
        providers.forEachIndexed { index, faListingType ->
            tabLayout.getTabAt(index)?.setText(faListingType.title)?.setIcon(faListingType.resourceId)
        }
    }

    override fun onDestroyView() {
        // The pager adapter lives as long as this fragment, so the views are let go of here.
        tabMediator?.detach()
        viewPager.adapter = null
        super.onDestroyView()
    }

    private object NoOpTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            // noop
        }
    }
}
