/*
 * Shows the details screen for one program, choosing where the program comes from on first
 * creation only. It first asks for a dynamic link carried by the launching intent; a link yields a
 * program built from its query parameters, while no link or a failed lookup falls back to the
 * bundle that ProgramListingFragment puts in the intent extras. Both paths end in
 * showDetailsFragment. On recreation nothing is looked up again, because the fragment manager
 * restores the fragment already added. A program-details tracking event is sent on every creation.
 */
package com.quarenix.onlymovies.us.ui.fa.streaming

import android.os.Bundle
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule
import com.quarenix.onlymovies.us.ui.BaseAdActivity
import com.quarenix.onlymovies.us.ui.fa.FAProgramDetailsFragment
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

class FAProgramDetailsActivity : BaseAdActivity() {

    override fun shouldShowInterstitial(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_program_details)
        setFullscreenLayout()

        AppComponentHolder.getInstance().getTracker().track(TrackingEvent.ProgramDetails(TrackingEvent.ListingSection.FA.name))
        if (savedInstanceState == null) {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
                    .addOnSuccessListener(this) { pendingDynamicLink: PendingDynamicLinkData? ->
                        if (pendingDynamicLink != null) {
                            // The link is expected to carry programId and listingType as query
                            // parameters.
                            val deepLink = pendingDynamicLink.link
                            // A missing programId becomes an empty string and is still passed on.
                            val programId = deepLink.getQueryParameter("programId") ?: ""
                            // A missing listing type falls back to the first one
                            val listingType = deepLink.getQueryParameter("listingType")?.let { Integer.parseInt(it) } ?: 0
                            // The number is an ordinal index into FAListingType.values(), so "2"
                            // selects the third constant.
                            openProgramDetails(programId, FAListingType.values()[listingType])

                        } else {
                            // A successful lookup with no link means the activity was started
                            // normally, from the listing screen.
                            openFromIntent()
                        }
                    }
                    .addOnFailureListener(this) { openFromIntent() }
        }
    }

    /**
     * Only the id is known from a link, so the program starts with an empty title and no sessions
     * are passed.
     */
    private fun openProgramDetails(programId: String, listingType: FAListingType) {
        val program = FAProgram()
        program.programId = programId
        program.title = ""

        showDetailsFragment(program, listingType, null)
    }

    /**
     * Reads the keys written by ProgramListingFragment's click listener. A missing bundle gives
     * the first listing type, and without a program no fragment is shown.
     */
    private fun openFromIntent() {
        val bundle = intent.getBundleExtra("program")
        val program: FAProgram? = bundle?.getParcelable("args_program")
        val sessions = bundle?.getParcelable<TheaterMovieSchedule>("sessions")
        val type = FAListingType.values()[bundle?.getInt("ARGS_LISTING_TYPE", 0) ?: 0]
        if (program != null) {
            showDetailsFragment(program, type, sessions)
        }
    }

    companion object

    /**
     * Replacing the container's content keeps at most one details fragment under this tag.
     */
    private fun showDetailsFragment(program: FAProgram, type: FAListingType, sessions: TheaterMovieSchedule?) {
        val frag = FAProgramDetailsFragment.newInstance(program, type, sessions)

        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, frag, "PROGRAM_DETAILS_TAG")
                .commit()

    }
}
