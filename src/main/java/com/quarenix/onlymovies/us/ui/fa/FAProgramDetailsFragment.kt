/*
 * Shows an FA program on the shared program details screen, adding a header for its listing type,
 * a trailer button and an optional theater showtimes button. newInstance packs the program,
 * listing type and optional sessions into arguments, and onViewCreated reads them back into the
 * lateinit fields. The detail binding, share and bookmark methods rely on those fields, so they
 * must run after onViewCreated. When the program has no trailer URL, the view model loads one, and
 * the floating button stays hidden until that load succeeds. Bookmarks are saved with type FA and
 * the listing type so they can be matched later.
 */
package com.quarenix.onlymovies.us.ui.fa

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.palette.graphics.Palette
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule
import com.quarenix.onlymovies.us.ui.GenericProgramDetailsFragment
import com.quarenix.onlymovies.us.ui.GenericProgramDetailsViewModel
import com.quarenix.onlymovies.us.ui.SharingDetails
import com.quarenix.onlymovies.us.ui.fa.theater.TheaterMovieScheduleActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FAProgramDetailsFragment : GenericProgramDetailsFragment() {

    companion object {

        /**
         * The keys written here must match those read in onViewCreated. Sessions are stored only
         * when given, so reading them back yields null otherwise.
         */
        fun newInstance(
            program: FAProgram,
            listingType: FAListingType,
            sessions: TheaterMovieSchedule? = null
        ): FAProgramDetailsFragment {
            return FAProgramDetailsFragment().apply {

                arguments = Bundle().apply {
                    putParcelable("args_program", program)
                    // Only the ordinal is stored and it is read back through values()[ordinal].
                    // Reordering the enum constants would therefore change what stored arguments
                    // and share links mean.
                    putInt("ARGS_LISTING_TYPE", listingType.ordinal)
                    if (sessions != null) {
                        putParcelable("args_sessions", sessions)
                    }
                }
            }
        }
    }

    private lateinit var channelLayoutRoot: View
    private lateinit var channelTitleText: TextView
    private lateinit var channelImage: ImageView
    private lateinit var channelDivider: View
    private lateinit var theatersButton: TextView

    private lateinit var listingType: FAListingType
    private lateinit var faProgram: FAProgram
    private var sessions: TheaterMovieSchedule? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key falls back to 0, which selects the first listing type.
        listingType = FAListingType.values()[requireArguments().getInt("ARGS_LISTING_TYPE", 0)]
        sessions = requireArguments().getParcelable<TheaterMovieSchedule>("args_sessions")
        channelLayoutRoot = view.findViewById(R.id.channel_layout_root)
        channelImage = view.findViewById(R.id.channel_image)
        channelTitleText = view.findViewById(R.id.channel_name_text)
        channelDivider = view.findViewById(R.id.channel_divider)
        theatersButton = view.findViewById(R.id.theaters_button)
        // Theater titles open their showtimes: the sessions given with them, else those of a state.
        if (listingType == FAListingType.CINEMA || listingType == FAListingType.CINEMA_PROX) theatersButton.visibility = View.VISIBLE
        // The lambda reads faProgram when the button is tapped, after the assignment below has
        // run. Sessions may be passed as a null extra.
        theatersButton.setOnClickListener { startActivity(Intent(activity, TheaterMovieScheduleActivity::class.java).putExtra("args_program", faProgram).putExtra("args_sessions", sessions)) }

        // An absent argument or one of another type makes the cast throw.
        faProgram = requireArguments().get("args_program") as FAProgram
    }

    override fun shouldShowShareButton(): Boolean = true

    /**
     * The provider is scoped to this fragment, and the factory supplies the application and the
     * bookmark repository.
     */
    override fun createDetailsViewModel(): GenericProgramDetailsViewModel {
        val factory = FAProgramDetailsViewModelFactory(
            requireActivity().application,
            AppComponentHolder.getInstance().getBookmarkRepository()
        )
        return ViewModelProvider(this, factory)
            .get(FAProgramDetailsViewModel::class.java)
    }

    /**
     * The details are kept in programDetails so that onBookmarkChanged can later read the rating
     * and duration.
     */
    override fun bindDetailsContent(details: ProgramDetails) {
        programDetails = details

        channelLayoutRoot.visibility = View.VISIBLE
        channelTitleText.setText(listingType.title)
        channelImage.setImageDrawable(
            ContextCompat.getDrawable(
                requireActivity(),
                listingType.resourceId
            )
        )

        // Masking keeps only the night bits. The value is null while the fragment has no context,
        // and then the divider alpha below stays 1.
        val currentNightMode = context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
        // The drawable of the listing type's resource must be a bitmap, or this cast throws.
        val drawable: BitmapDrawable = channelImage.drawable as BitmapDrawable
        // The palette is built asynchronously, so the callback checks that the fragment is still
        // attached. It uses colorAccentLight when no dominant color is found.
        Palette.from(drawable.bitmap).generate {
            if (null != activity && null != it) {
                val dominatColor =
                    it.getDominantColor(ContextCompat.getColor(requireActivity(), R.color.colorAccentLight))
                channelDivider.setBackgroundColor(dominatColor)
            }
        }
        // This is set right away, independent of the palette callback. For example, night mode
        // gives 0.5 and day mode gives 1.
        channelDivider.alpha = if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) 0.5f else 1f

        programDurationText.setText(details.durationText)
    }


    /**
     * The loaded URL is stored on faProgram, so a later bind takes the else branch and skips
     * loading.
     */
    override fun bindActionButton(fabButton: FloatingActionButton, details: ProgramDetails) {
        fabButton.setImageResource(R.drawable.ic_movie_trailer)

        if (TextUtils.isEmpty(faProgram.trailer)) {
            val detailsViewModel = detailsViewModel as FAProgramDetailsViewModel

            detailsViewModel.loadTrailerUrl(faProgram.programId)
                .observe(
                    viewLifecycleOwner,
                    Observer<Resource<String>> {
                        // Loading, failed, null or empty results leave the button hidden.
                        if (null != it && Resource.SUCCESS == it.status && !TextUtils.isEmpty(it.data)) {
                            faProgram.trailer = it.data
                            setupTrailerButton()
                            fab.show()
                        }
                    })
            // Hidden until the trailer URL has been loaded
            fab.hide()
        } else {
            fab.show()
            setupTrailerButton()
        }
    }

    /**
     * A tap is tracked first, and the trailer opens only in the callback after the rewarded ad.
     */
    private fun setupTrailerButton() {

        fab.setOnClickListener {
            AppComponentHolder.getInstance().getTracker()
                .track(TrackingEvent.TapOnShowTrailer("FA"))
            showRewardedAdThen(it) {
                openTrailer()
            }
        }
    }


    /**
     * ACTION_VIEW with the trailer URI lets the system pick an app to play it.
     */
    private fun openTrailer() {
        val uri: Uri = Uri.parse(faProgram.trailer)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * The title fills the message template, and the program id and listing ordinal fill the link
     * template. For example, id "42" with ordinal 1 passes "42" and "1".
     */
    override fun getSharingDetails(): SharingDetails {
        val faShareString = resources.getString(R.string.share_action_recommending_message)
        val faShareMessage = String.format(faShareString, faProgram.title)
        val faLinkString = resources.getString(R.string.fa_share_link)
        val faLink = String.format(
            faLinkString,
            faProgram.programId,
            listingType.ordinal.toString()
        )
        val faDynamicDomain = resources.getString(R.string.fa_dynamic_link_domain)
        return SharingDetails(faShareMessage, faLink, faDynamicDomain)
    }

    /**
     * A null duration is stored as an empty string. Type FA is what isBookmarked looks up.
     */
    override fun onBookmarkChanged() {
        detailsViewModel.saveBookmark(
            Bookmark(
                faProgram.programId,
                faProgram.title,
                faProgram.image,
                programDetails.rating,
                programDetails.durationText ?: "",
                faListingType = listingType,
                bookmarkType = BookmarkType.FA
            )
        )
    }
}
