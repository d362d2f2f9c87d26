/*
 * Shows the details screen for a JWProgram that arrives as a parcelable argument, filling in the
 * hooks of GenericProgramDetailsFragment. The argument program supplies the id, title, image and
 * type used for bookmarks and share links, while the ProgramDetails passed in from outside supply
 * the offers, clips, rating and duration. Offers are reduced to one per provider id, and then each
 * provider is fetched one by one. Each provider icon is added to the flow layout inside its own
 * callback, so icons appear in the order the callbacks arrive. The floating button opens the first
 * trailer clip and is hidden when there are no clips.
 */
package com.quarenix.onlymovies.us.ui.finder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.quarenix.cscore.async.TaskCallback
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.jw.Clip
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.jw.JWProgramDetails
import com.quarenix.onlymovies.us.data.model.jw.Offer
import com.quarenix.onlymovies.us.data.model.jw.Provider
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.ui.GenericProgramDetailsFragment
import com.quarenix.onlymovies.us.ui.GenericProgramDetailsViewModel
import com.quarenix.onlymovies.us.ui.SharingDetails
import com.quarenix.onlymovies.us.ui.setSingleOnClickListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.apmem.tools.layouts.FlowLayout

/**
 * Fragment that allows the user to see the details of a [JWProgram]:
 * its providers, its trailer and its bookmark state.
 */
class ProgramDetailsFragment : GenericProgramDetailsFragment() {

    override fun shouldShowShareButton(): Boolean = true

    private lateinit var providersLayout: FlowLayout

    /**
     * Set in onViewCreated; if onBookmarkChanged or getSharingDetails run before then, reading
     * this throws UninitializedPropertyAccessException.
     */
    private lateinit var jwProgram: JWProgram

    // ----------------------------------------------------
    // FRAGMENT METHODS
    // ----------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        providersLayout = view.findViewById<FlowLayout>(R.id.providers_layout)

        // Throws if the fragment was built without arguments or with a different type; newInstance
        // stores the program under this key.
        jwProgram = arguments!!.get(ARGS_PROGRAM) as JWProgram

    }

    override fun createDetailsViewModel(): GenericProgramDetailsViewModel {
        val viewModelFactory = ProgramDetailsViewModelFactory(
                activity!!.application,
                AppComponentHolder.getInstance().getBookmarkRepository())
        // The provider is scoped to this fragment, so it returns the same view model after a
        // configuration change instead of building a new one.
        return ViewModelProvider(this, viewModelFactory).get(ProgramFinderDetailsViewModel::class.java)
    }

    override fun bindDetailsContent(details: ProgramDetails) {
        // Any other ProgramDetails subtype makes this cast throw ClassCastException.
        val jwDetails = details as JWProgramDetails

        jwDetails.offers?.let {
            // The de-duplicated list replaces the original in the details object. When offers is
            // null, no icons are fetched and the providers layout keeps whatever visibility it
            // had.
            jwDetails.offers = removeDuplicateOffers(it)
            loadProviderIcons(jwDetails.offers!!)
        }

    }

    override fun onBookmarkChanged() {
        // Id, title, image and type come from the argument program, but rating and duration come
        // from the loaded details. A null duration is stored as an empty string.
        detailsViewModel.saveBookmark(Bookmark(
                jwProgram.programId,
                jwProgram.title,
                jwProgram.image,
                programDetails.rating,
                programDetails.durationText ?: "",
                jwProgram.type,
                bookmarkType = BookmarkType.JW))
    }

    override fun getSharingDetails(): SharingDetails? {
        // The deep link formats the program id first and the type second, so the placeholders in
        // jw_share_link must appear in that order.
        return SharingDetails(
                shareString = String.format(resources.getString(R.string.share_action_recommending_message), jwProgram.title),
                deepLink = String.format(resources.getString(R.string.jw_share_link), jwProgram.programId, jwProgram.type),
                domainUriPrefix = resources.getString(R.string.jw_dynamic_link_domain)
        )
    }

    override fun bindActionButton(fabButton: FloatingActionButton, details: ProgramDetails) {
        fabButton.setImageResource(R.drawable.ic_movie_trailer)

        // Null clips count as an empty list, which hides the button.
        val clips: List<Clip> = (details as JWProgramDetails).clips ?: listOf()
        if (clips.isNotEmpty()) {
            fab.show()
            fab.setSingleOnClickListener {
                AppComponentHolder.getInstance().getTracker().track(TrackingEvent.TapOnShowTrailer("JW"))
                // Only the first clip is opened, even when several exist.
                openUrl(clips[0].url)
            }
        } else {
            fab.hide()
        }
    }

    // ----------------------------------------------------
    // PRIVATE METHODS
    // ----------------------------------------------------

    private fun openUrl(url: String) {
        // The URL goes to whichever app the system picks for ACTION_VIEW.
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(browserIntent)
    }

    private fun loadProviderIcons(offers: List<Offer>) {
        val repository = AppComponentHolder.getInstance().getContentRepository()
        offers.forEach { offer ->
            // An offer with no provider id has no icon to fetch.
            repository.fetchProvider((offer.providerId ?: return@forEach).toString(), object : TaskCallback<Provider, Exception> {
                override fun onError(error: Exception) {

                }

                override fun onSuccess(result: Provider) {
                    // A screen left before the fetch ended has nothing to show it on.
                    val activity = activity ?: return
                    // The layout is shown only after the first successful fetch, so it stays
                    // hidden if every fetch fails.
                    providersLayout.visibility = View.VISIBLE

                    // Inflating with attachToRoot false takes the layout params from
                    // providersLayout without attaching the view; addView below attaches it.
                    val icon = layoutInflater.inflate(R.layout.view_provider_item,
                            providersLayout, false) as ImageView

                    Glide.with(activity).load(result.iconUrl).into(icon)

                    providersLayout.addView(icon)
                }

            })
        }
    }

    /**
     * Keeps the first offer seen for each providerId and keeps the input order. For example,
     * provider ids [8, 2, 8, null, null] give [8, 2, null], because two null ids compare as equal.
     */
    private fun removeDuplicateOffers(offers: List<Offer>): List<Offer> {
        val addedProviders = mutableListOf<Offer>()
        for (offer in offers) {
            val alreadyAdded = addedProviders.any { it.providerId == offer.providerId }
            if (!alreadyAdded) {
                addedProviders.add(offer)
            }
        }
        return addedProviders
    }

    companion object {
        const val ARGS_PROGRAM = "args_program"

        /**
         * The program is stored as a parcelable under ARGS_PROGRAM, where onViewCreated reads it
         * back.
         */
        fun newInstance(program: JWProgram): ProgramDetailsFragment {
            return ProgramDetailsFragment().apply {
                val args = Bundle()
                args.putParcelable(ARGS_PROGRAM, program)
                arguments = args
            }
        }
    }
}
