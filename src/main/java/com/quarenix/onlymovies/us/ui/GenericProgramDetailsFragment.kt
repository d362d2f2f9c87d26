/*
 * Shows a program's detail screen: a collapsing app bar whose height and colours follow the loaded
 * image, plus description, duration, rating, extra info rows, a bookmark toggle, share actions and
 * a banner ad. Subclasses supply the view model, decide whether sharing is offered, and bind the
 * floating action button and any extra content. onViewCreated looks up the views and reads the
 * program from the arguments. onActivityCreated then creates the view model, reads the bookmark
 * state and starts observing details. Each successful result goes through bindDetails, which fills
 * the shared views and then calls the subclass hooks. The program parcel is the key for both the
 * bookmark and the details lookups.
 */
package com.quarenix.onlymovies.us.ui

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.palette.graphics.Palette
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quarenix.cscore.ui.utils.pxToDp
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.tracking.RemoteConfigProvider
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.runBlocking
import java.util.Collections
import kotlin.math.roundToInt

/**
 * Views are bound in onViewCreated and the view model in onActivityCreated, so code that touches
 * detailsViewModel must run after onActivityCreated.
 */
abstract class GenericProgramDetailsFragment : RewardedAdFragment() {
    private lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    private lateinit var appbarLayout: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var scrollingContent: LinearLayout
    private lateinit var programImage: ImageView
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var programDescriptionText: TextView
    protected lateinit var programStartTimeText: TextView
    private lateinit var programRatingBar: RatingBar
    protected lateinit var programDurationText: TextView
    protected lateinit var fab: FloatingActionButton
    private lateinit var shareButton: View
    private lateinit var channelLayoutRoot: View

    /**
     * Both animated drawables are created once per view in onViewCreated and reused for every
     * bookmark toggle.
     */
    private lateinit var toNonFavorite: AnimatedVectorDrawableCompat
    private lateinit var toFavorite: AnimatedVectorDrawableCompat

    protected lateinit var detailsViewModel: GenericProgramDetailsViewModel

    /**
     * Set only in bindDetails, so reading it before the first successful load throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var programDetails: ProgramDetails

    /**
     * Nullable because the palette callback may run before onCreateOptionsMenu has stored the
     * item; in that case the share icon is not tinted.
     */
    private var shareMenuItem: MenuItem? = null

    private lateinit var addToBookmarksButton: AppCompatImageView

    private lateinit var program: Program

    private lateinit var adContainer: FrameLayout
    private lateinit var bannerView: AdView

    /**
     * Kept so that a later un-bookmark click can dismiss the "added" confirmation that is still
     * showing.
     */
    private var snackbar: Snackbar? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call, onCreateOptionsMenu is never invoked and the share menu item never
        // exists.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_program_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity the method returns before any lateinit view is assigned, and later
        // access to those views would throw.
        if (activity == null) {
            return
        }
        toNonFavorite =
            AnimatedVectorDrawableCompat.create(activity!!, R.drawable.to_non_favorite)!!
        toFavorite =
            AnimatedVectorDrawableCompat.create(activity!!, R.drawable.to_favorite)!!
        // The fragment must be created with a Program parcel under "args_program"; if it is
        // missing, the `!!` throws a NullPointerException.
        program = arguments?.getParcelable<Program>("args_program")!!
        coordinatorLayout = view.findViewById(R.id.coordinator_layout)
        programImage = view.findViewById(R.id.program_image)
        programRatingBar = view.findViewById(R.id.rvProgramRating)
        programDescriptionText = view.findViewById(R.id.program_description)
        programStartTimeText = view.findViewById(R.id.program_start_time)
        programDurationText = view.findViewById(R.id.program_duration)
        scrollingContent = view.findViewById(R.id.scrollingContent)
        collapsingToolbarLayout = view.findViewById(R.id.collapsing_toolbar)
        appbarLayout = view.findViewById(R.id.appbar)
        toolbar = view.findViewById(R.id.toolbar)
        adContainer = view.findViewById(R.id.ad_container)
        channelLayoutRoot = view.findViewById(R.id.channel_layout_root)
        // Hidden for every program; nothing in this class shows it again.
        channelLayoutRoot.visibility = View.GONE

        // This title comes from the program; bindDetails replaces it with the details title only
        // when this one is empty.
        toolbar.title = program.title
        collapsingToolbarLayout.title = program.title
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        fab = view.findViewById(R.id.floating_action_button)
        addToBookmarksButton = view.findViewById(R.id.addToBookmarksButton)
        shareButton = view.findViewById(R.id.shareButton)
        // Must run after adContainer is assigned, because the banner setup registers a listener on
        // its view tree.
        setupAdBanner()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity == null) {
            return
        }
        // Has to come before isBookmarked and subscribeToDetails, which both read
        // detailsViewModel.
        detailsViewModel = createDetailsViewModel()

        // runBlocking waits for the suspending bookmark lookup, so the correct icon is in place
        // before the details observer is attached.
        runBlocking {
            val bookmarked = isBookmarked()
            val icon =
                if (bookmarked) {
                    ContextCompat.getDrawable(
                        activity!!,
                        R.drawable.ic_check_black_24dp
                    )
                } else {
                    ContextCompat.getDrawable(
                        activity!!,
                        R.drawable.ic_add_black_32dp
                    )
                }
            addToBookmarksButton.setImageDrawable(icon)
            addToBookmarksButton.setOnClickListener {
                // The bookmark state is read again on each click instead of being cached, so the
                // toggle always starts from the view model's current value.
                runBlocking { handleBookmarkClickAction(isBookmarked()) }
            }
            subscribeToDetails()
        }

        shareButton.setSingleOnClickListener {
            AppComponentHolder.getInstance().getTracker()
                .track(TrackingEvent.TapOnShare("action_button", program.title))
            val sharingTitle = getSharingDetails()
            if (sharingTitle != null) {
                shareDynamicLink(sharingTitle)
            }
        }
    }

    /**
     * `bookmarked` is the state before the click, and the tracked event carries the new state. The
     * actual change is left to onBookmarkChanged. Adding a bookmark shows a snackbar whose undo
     * calls this method with true. That plays the un-favourite animation and dismisses the
     * snackbar.
     */
    private fun handleBookmarkClickAction(bookmarked: Boolean) {
        AppComponentHolder.getInstance().getTracker().track(TrackingEvent.TapOnToggleBookmark(!bookmarked))
        runBlocking {
            onBookmarkChanged()

            val icon = if (bookmarked) toNonFavorite else toFavorite
            // The callback of an earlier click is dropped before this click's is registered.
            icon.clearAnimationCallbacks()
            icon.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    // When the animation ends, the button keeps the same animated drawable that
                    // was just played.
                    addToBookmarksButton.setImageDrawable(if (bookmarked) toNonFavorite else toFavorite)
                }
            })
            addToBookmarksButton.setImageDrawable(icon)
            icon.start()
            if (!bookmarked) {
                // If the fragment is detached there is no context, so no snackbar is shown, but
                // the animation has already started.
                val context = context ?: return@runBlocking
                snackbar = Snackbar.make(
                    coordinatorLayout,
                    getString(R.string.added_to_bookmarks),
                    Snackbar.LENGTH_SHORT
                )
                snackbar?.setActionTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.snackBarActionColor
                    )
                )
                snackbar?.setAction(getString(R.string.added_to_bookmarks_undo)) {
                    handleBookmarkClickAction(true)
                }
                snackbar?.show()
            } else {
                snackbar?.dismiss()
            }
        }
    }

    /**
     * The default does nothing, so without an override a click animates and is tracked, but no
     * bookmark is stored.
     */
    open fun onBookmarkChanged() {
    }

    private suspend fun isBookmarked(): Boolean {
        return detailsViewModel.isBookmarked(program)
    }

    override fun onCreateOptionsMenu(myMenu: Menu, inflater: MenuInflater) {
        runBlocking {
            inflater.inflate(R.menu.menu_details, myMenu)
            shareMenuItem = myMenu.findItem(R.id.menu_item_share)
            shareMenuItem?.isVisible = shouldShowShareButton()
        }
    }

    /**
     * Returns true for the share item to consume the event; all other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            R.id.menu_item_share -> {
                AppComponentHolder.getInstance().getTracker().track(
                    TrackingEvent.TapOnShare(
                        "action_bar",
                        program.title
                    )
                )
                val sharingTitle = getSharingDetails()
                if (sharingTitle != null) {
                    shareDynamicLink(sharingTitle)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    private fun subscribeToDetails() {
        // The observer is tied to viewLifecycleOwner, so results stop arriving once the view is
        // destroyed. Each new value is handled again.
        detailsViewModel.getProgramDetails(program)
            .observe(viewLifecycleOwner, Observer<Resource<ProgramDetails>> { detailsResource ->
                if (detailsResource == null) {
                    return@Observer
                }
                // status 1 means loaded, -1 means failed
                if (detailsResource.status == Resource.SUCCESS) {
                    bindDetails(detailsResource.data!!)
                } else if (detailsResource.status == Resource.ERROR) {
                    // The dialog cannot be cancelled, so the only way out is OK, which navigates
                    // back.
                    val builder = android.app.AlertDialog.Builder(activity)
                    builder.setMessage(getString(R.string.program_details_error_message))
                    builder.setCancelable(false)
                    builder.setPositiveButton(
                        getString(R.string.ok)
                    ) { _, _ -> activity?.onBackPressed() }
                    val alertDialog = builder.create()
                    alertDialog.show()
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetails(details: ProgramDetails) {
        // Stored first so the subclass hooks called at the end can rely on programDetails being
        // set.
        programDetails = details
        // An empty or null description leaves the text view with whatever it already shows.
        if (!details.description.isNullOrEmpty()) {
            // Html.FROM_HTML_MODE_LEGACY needs API 24; older devices use the single-argument
            // overload.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                programDescriptionText.text = Html.fromHtml(
                    details.description,
                    Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                programDescriptionText.text = Html.fromHtml(
                    details.description
                )
            }
        }
        if (!details.durationText.isNullOrEmpty()) {
            programDurationText.text = details.durationText
            programDurationText.visibility = View.VISIBLE
        } else {
            programDurationText.visibility = View.GONE
        }
        // Rating is shown only when present. For example, 4 becomes 4.0f, and the bar's own step
        // settings decide how it is drawn.
        if (details.rating != null) {
            programRatingBar.rating = details.rating!!.toFloat()
            programRatingBar.visibility = View.VISIBLE
        } else {
            programRatingBar.visibility = View.GONE
        }

        // Falls back to the details title only when the program arrived without one.
        if (toolbar.title.isEmpty()) {
            toolbar.title = details.title
            collapsingToolbarLayout.title = details.title
        }
        // Each key is a string resource id resolved with getString. Rows are appended after any
        // rows already in scrollingContent.
        details.extraInfo?.forEach {
            val value = it.value
            addExtraInfoRow(getString(it.key), value)
        }

        // The image path runs only when details.image is non-empty, but the URL actually loaded
        // prefers program.imageFullSize when that is set.
        if (activity != null && !TextUtils.isEmpty(details.image)) {
            val sourceImageUrl = if (program.imageFullSize.isNullOrEmpty()) {
                details.image
            } else {
                program.imageFullSize
            }
            // A fixed User-Agent header is sent with the image request.
            val glideUrl =
                GlideUrl(
                    sourceImageUrl, LazyHeaders.Builder()
                        .addHeader(
                            "User-Agent",
                            "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.132 Mobile Safari/537.36"
                        )
                        .build()
                )
            Glide
                .with(activity!!)
                .load(glideUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Fades the content in even when the image fails. Returning false lets
                        // Glide apply its normal failure handling.
                        coordinatorLayout.animate().alpha(1.0f)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {

                        // Derives the app bar height that keeps the image's aspect ratio. For
                        // example, a 1200×800 bitmap gives a ratio of 1.5, so a 1080 px wide app
                        // bar needs a height of 720 px. If the previous height was 600 px, the
                        // nested scroll below receives 120.
                        val bitmap =
                            (resource as BitmapDrawable).bitmap
                        val programImageAspectRatio =
                            bitmap.width.toDouble() / bitmap.height
                        val desiredHeight =
                            appbarLayout.width / (programImageAspectRatio)
                        val previousHeight = appbarLayout.height
                        val params =
                            (appbarLayout.layoutParams as CoordinatorLayout.LayoutParams)
                        val behavior =
                            params.behavior as AppBarLayout.Behavior?

                        appbarLayout.viewTreeObserver
                            .addOnPreDrawListener(object :
                                ViewTreeObserver.OnPreDrawListener {
                                // The listener removes itself so the resize happens once.
                                // Returning false cancels this frame so the next draw uses the new
                                // height.
                                override fun onPreDraw(): Boolean {
                                    appbarLayout.viewTreeObserver.removeOnPreDrawListener(
                                        this
                                    )
                                    appbarLayout.layoutParams.height =
                                        desiredHeight.toInt()
                                    // Passes the height difference as a nested pre-scroll so the
                                    // app bar offset moves along with the resize.
                                    behavior!!.onNestedPreScroll(
                                        coordinatorLayout,
                                        appbarLayout,
                                        coordinatorLayout,
                                        0,
                                        (desiredHeight - previousHeight)
                                            .roundToInt(),
                                        intArrayOf(0, 0), 0
                                    )
                                    appbarLayout.requestLayout()
                                    coordinatorLayout.animate().alpha(1.0f)
                                    return false
                                }
                            })
                        // Palette generates colours asynchronously from the bitmap. Returning
                        // false at the end still lets Glide cross-fade the image into
                        // programImage.
                        Palette.from(bitmap)
                            .generate(object : Palette.PaletteAsyncListener {
                                override fun onGenerated(palette: Palette?) {
                                    if (palette == null) {
                                        return
                                    }

                                    // The vibrant swatch is preferred. Its title text colour tints
                                    // the titles, the up arrow and the share icon, and its rgb
                                    // fills the background and both scrims.
                                    val vibrantSwatch = palette.vibrantSwatch
                                    if (vibrantSwatch != null) {
                                        collapsingToolbarLayout.setExpandedTitleColor(vibrantSwatch.titleTextColor)
                                        collapsingToolbarLayout.setCollapsedTitleTextColor(vibrantSwatch.titleTextColor)
                                        collapsingToolbarLayout.setBackgroundColor(vibrantSwatch.rgb)
                                        collapsingToolbarLayout.setContentScrimColor(vibrantSwatch.rgb)
                                        collapsingToolbarLayout.setStatusBarScrimColor(vibrantSwatch.rgb)
                                        val upArrow =
                                            toolbar.navigationIcon!!
                                        upArrow.setColorFilter(
                                            vibrantSwatch.titleTextColor,
                                            PorterDuff.Mode.MULTIPLY
                                        )
                                        shareMenuItem?.let {
                                            it.icon.setColorFilter(
                                                vibrantSwatch.titleTextColor,
                                                PorterDuff.Mode.MULTIPLY
                                            )
                                        }
                                    } else {
                                        // Without a vibrant swatch, the swatch with the highest
                                        // population supplies the same colours.
                                        val dominantSwatch =
                                            selectDominantSwatch(
                                                palette
                                            )
                                        collapsingToolbarLayout.setExpandedTitleColor(dominantSwatch.titleTextColor)
                                        collapsingToolbarLayout.setCollapsedTitleTextColor(dominantSwatch.titleTextColor)
                                        collapsingToolbarLayout.setBackgroundColor(dominantSwatch.rgb)
                                        collapsingToolbarLayout.setContentScrimColor(dominantSwatch.rgb)
                                        collapsingToolbarLayout.setStatusBarScrimColor(dominantSwatch.rgb)
                                        val upArrow =
                                            toolbar.navigationIcon!!
                                        upArrow.setColorFilter(
                                            dominantSwatch.titleTextColor,
                                            PorterDuff.Mode.MULTIPLY
                                        )
                                        shareMenuItem?.let {
                                            it.icon.setColorFilter(
                                                dominantSwatch.titleTextColor,
                                                PorterDuff.Mode.MULTIPLY
                                            )
                                        }
                                    }
                                }
                            })
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(programImage)
        }

        // The subclass hooks run after the base views are bound, so they can override anything set
        // above.
        bindActionButton(fab, details)
        bindDetailsContent(details)
    }

    @SuppressLint("SetTextI18n")
    protected fun addExtraInfoRow(field: String, value: String) {
        if (activity == null) {
            return
        }
        val inflater = LayoutInflater.from(activity)
        val keyValue = inflater.inflate(R.layout.extra_info_row, scrollingContent, false)
        val keyView: TextView = keyValue.findViewById(R.id.extra_into_key)
        val valueView: TextView = keyValue.findViewById(R.id.extra_into_value)
        keyView.text = "$field:"
        valueView.text = value
        scrollingContent.addView(keyValue)

    }

    /**
     * These hooks decide share visibility, create the view model, and bind subclass-specific
     * content and the floating button; the base class calls each one at the points described
     * above.
     */
    abstract fun shouldShowShareButton(): Boolean

    abstract fun createDetailsViewModel(): GenericProgramDetailsViewModel

    abstract fun bindDetailsContent(details: ProgramDetails)

    abstract fun bindActionButton(
        fab: FloatingActionButton,
        details: ProgramDetails
    )

    // Swatch with the largest population
    fun selectDominantSwatch(palette: Palette): Palette.Swatch =
        Collections.max<Palette.Swatch>(palette.swatches) { sw1, sw2 ->
            when {
                // The comparator returns the sign of the population difference, so Collections.max
                // picks the highest count. If the palette has no swatches, Collections.max throws
                // NoSuchElementException.
                sw1.population < sw2.population -> {
                    -1
                }
                sw1.population > sw2.population -> {
                    1
                }
                else -> {
                    0
                }
            }
        }

    /**
     * Waits for the first pre-draw so adContainer has a measured width. The width is converted
     * with pxToDp, and the height comes from the remote config AD_SIZE value.
     */
    private fun setupAdBanner() {
        val appConfig = AppComponentHolder.getInstance().getRemoteConfig()
        val bannerSize = appConfig.getConfig(RemoteConfigProvider.ConfigKey.AD_SIZE).asLong()
        adContainer.viewTreeObserver
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    adContainer.viewTreeObserver.removeOnPreDrawListener(this)
                    // This is the only place bannerView is assigned, so it stays unset until the
                    // container has been laid out once.
                    bannerView = AdView(context!!)
                    bannerView.adSize =
                        AdSize(
                            adContainer.width.toFloat().pxToDp(context!!).toInt(),
                            bannerSize.toInt()
                        )
                    bannerView.adUnitId = context!!
                        .resources
                        .getString(R.string.ad_banner_details_page_unit_id)
                    // The fraction resource is read with base and parent base 1, so its value is
                    // used directly as the alpha.
                    bannerView.alpha =
                        resources.getFraction(R.fraction.bannerAlpha, 1, 1)
                    adContainer.addView(bannerView)

                    val adRequest = AdRequest.Builder().build()
                    bannerView.loadAd(adRequest)
                    // Returning true lets the current frame draw; the listener has already removed
                    // itself, so the banner is created once.
                    return true
                }
            })
    }

    override fun onDestroyView() {
        // The check is needed because the view can be destroyed before the first pre-draw creates
        // the banner.
        if (this::bannerView.isInitialized) bannerView.destroy()
        super.onDestroyView()
    }

    companion object {}
}
