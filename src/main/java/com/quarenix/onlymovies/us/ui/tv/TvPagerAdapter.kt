/*
 * Creates one TvGridFragment per pager page. All pages share the same channel list, day, listing
 * type and details flag, and differ only in their ScheduleType. TODAY gets five pages, including
 * NOW, and other days get four.
 */
package com.quarenix.onlymovies.us.ui.tv

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quarenix.onlymovies.us.data.model.fa.ScheduleType
import com.quarenix.onlymovies.us.data.model.tv.ChannelList
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType

class TvPagerAdapter(
        fragment: Fragment,
        private val channelList: ChannelList,
        private val requestDay: RequestDay,
        private val listingType: TvListingType,
        private val fetchDetails: Boolean
) : FragmentStateAdapter(fragment) {

    // Maps a page position to the schedule type shown on that page
    private fun getPageType(position: Int): ScheduleType {
        // For TODAY, pages 0 to 4 are ALL, NOW, MORNING, AFTERNOON and NIGHT; for other days,
        // pages 0 to 3 are ALL, MORNING, AFTERNOON and NIGHT.
        return when(position) {
            0 -> ScheduleType.ALL
            1 -> if (requestDay == RequestDay.TODAY) ScheduleType.NOW else ScheduleType.MORNING
            2 -> if (requestDay == RequestDay.TODAY) ScheduleType.MORNING else ScheduleType.AFTERNOON
            3 -> if (requestDay == RequestDay.TODAY) ScheduleType.AFTERNOON else ScheduleType.NIGHT
            4 -> ScheduleType.NIGHT
            else -> ScheduleType.ALL
        }
    }

    override fun getItemCount(): Int {
        // This count must match getPageType: position 4 exists only for TODAY.
        return if(requestDay == RequestDay.TODAY) 5 else 4
    }

    override fun createFragment(position: Int): Fragment {
        return TvGridFragment.newInstance(channelList, getPageType(position), requestDay, listingType, fetchDetails)
    }
}
