/*
 * Supplies one ProgramListingFragment per listing type, in list order. FragmentStateAdapter ties
 * the page fragments to the host fragment's lifecycle.
 */
package com.quarenix.onlymovies.us.ui.fa.streaming

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quarenix.onlymovies.us.data.model.fa.FAListingType

class StreamingPagerAdapter(fragment: Fragment, private val listingTypes: List<FAListingType>)
    : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return listingTypes.size
    }

    /**
     * The position must lie within listingTypes. get throws for any index outside it.
     */
    override fun createFragment(position: Int): Fragment {
        return ProgramListingFragment.newInstance(listingTypes.get(position))
    }
}
