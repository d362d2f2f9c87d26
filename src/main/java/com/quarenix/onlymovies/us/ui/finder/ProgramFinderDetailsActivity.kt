/*
 * Opens the details screen for a JW program, getting it either from a dynamic link or from the
 * intent extras, and places a ProgramDetailsFragment in the container. A tracking event is sent on
 * every creation, including recreation. The program is looked up only on first creation, because
 * after recreation the fragment manager restores the existing fragment.
 */
package com.quarenix.onlymovies.us.ui.finder

import android.os.Bundle
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.ui.BaseAdActivity
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

/**
 * Activity that shows the details of a JW program, opened either from a dynamic link
 * or from the program passed in the intent extras.
 */
class ProgramFinderDetailsActivity : BaseAdActivity() {

    override fun shouldShowInterstitial(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_program_details)
        setFullscreenLayout()

        AppComponentHolder.getInstance().getTracker().track(TrackingEvent.ProgramDetails(TrackingEvent.ListingSection.JW.name))

        if (savedInstanceState == null) {
            // Listeners registered with the activity are removed when it stops, so a late result
            // does not reach a stopped screen.
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(this) { pendingDynamicLinkData ->
                if (pendingDynamicLinkData != null) {
                    val deepLink = pendingDynamicLinkData.link
                    // Missing query parameters become empty strings, so a link without them still
                    // opens the screen with an empty id or type.
                    val programId = deepLink.getQueryParameter("programId") ?: ""
                    val type = deepLink.getQueryParameter("type") ?: ""
                    showProgramFromLink(programId, type)
                } else {
                    // No link, read the program from the intent
                    readProgramFromIntent()
                }
            }.addOnFailureListener(this) {
                // If resolving the link fails, the intent extras are used, the same as when there
                // is no link.
                readProgramFromIntent()
            }
        }
    }

    private fun showProgramDetails(program: JWProgram) {
        supportFragmentManager.beginTransaction().apply {
            val detailsFragmentTag = "PROGRAM_DETAILS_TAG"
            val fragment = ProgramDetailsFragment.newInstance(program)
            // replace keeps at most one details fragment in the container.
            replace(R.id.fragment_container, fragment, detailsFragmentTag)
            commit()
        }
    }

    private fun showProgramFromLink(programId: String, type: String) {
        // A program built from a link carries only its id and type; every other field keeps
        // whatever JWProgram's no-argument constructor sets.
        val program = JWProgram()
        program.programId = programId
        program.type = type
        showProgramDetails(program)
    }

    private fun readProgramFromIntent() {
        // The program is nested: a bundle under the extra "program", holding a parcelable under
        // ARGS_PROGRAM. If either one is missing, no fragment is added.
        val bundle = intent.getBundleExtra("program")
        var program: JWProgram? = null

        if (bundle != null) {
            program = bundle.getParcelable(ARGS_PROGRAM)
        }

        if (program != null) {
            showProgramDetails(program)
        }
    }

    companion object {
        private const val ARGS_PROGRAM = "args_program"
    }
}
