/*
 * Shows a searchable, filterable two-column grid of programs backed by ProgramFinderViewModel.
 * onViewCreated wires up the views, the host activity's floating button and the view model, whose
 * results and providers streams drive applyListingResource and renderFilters. Search text from the
 * toolbar action view and filter sets from FiltersDialogFragment go back into the view model
 * through updateQuery and updateFilters, and the refreshed results arrive through the same
 * observer. Successful lists get ad entries before they reach ProgramGridAdapter, and the first
 * successful load can start a two-step tooltip tour over the filter button and the search field.
 */
package com.quarenix.onlymovies.us.ui.finder

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.jw.JWRequest
import com.quarenix.onlymovies.us.data.model.jw.Provider
import com.quarenix.onlymovies.us.data.model.jw.ScoringFilterTypes
import com.quarenix.onlymovies.us.ui.SpacingItemDecoration
import com.quarenix.onlymovies.us.ui.fa.streaming.ProgramGridAdapter
import com.quarenix.onlymovies.us.ui.fa.streaming.ProgramGridItem
import com.quarenix.onlymovies.us.util.UiUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.apmem.tools.layouts.FlowLayout
import ui.banner.HighlightTarget
import ui.banner.TooltipOverlay

/**
 * Needs a host activity with a floating action button whose id is floating_action_button; without
 * one, filterFab stays null and both the filter entry point and the tooltip tour are skipped.
 */
class FinderListingFragment : Fragment() {

    companion object {
        private const val ARG_QUERY = "arg_query"

        /**
         * Stores the query under ARG_QUERY; onViewCreated reads it back, falls back to an empty
         * string, and passes it to the view model factory as the initial query.
         */
        fun newInstance(query: String = ""): FinderListingFragment {
            val args = Bundle()
            args.putString(ARG_QUERY, query)
            val fragment = FinderListingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: ProgramFinderViewModel
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var gridAdapter: ProgramGridAdapter
    private lateinit var layoutManager: StaggeredGridLayoutManager
    private lateinit var filtersLayout: FlowLayout

    /**
     * Belongs to the host activity rather than this fragment's layout, so it stays null when the
     * activity has none.
     */
    private var filterFab: FloatingActionButton? = null

    private lateinit var searchMenuItem: MenuItem
    private lateinit var mSearchView: SearchView
    /**
     * Latest text in the search field, updated on every keystroke before any submit.
     * showFilterDialog copies it into new filter requests, and collapsing the search sets it back
     * to null.
     */
    private var query: String? = null

    private lateinit var errorContainer: View
    private lateinit var emptyContainer: View

    /**
     * Last provider list that loaded with data; renderFilters matches selected provider short
     * names against it to find icon URLs.
     */
    var providers: List<Provider>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_finder_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu is not called, so searchMenuItem and
        // mSearchView would never be set.
        setHasOptionsMenu(true)
        recyclerView = view.findViewById(R.id.recycler_view)
        filtersLayout = view.findViewById(R.id.filters_layout)
        refreshLayout = view.findViewById(R.id.swipe_refresh)
        errorContainer = view.findViewById(R.id.error_container)
        emptyContainer = view.findViewById(R.id.empty_container)

        activity?.let {
            filterFab = it.findViewById(R.id.floating_action_button)
            setupFilterFab()
        }

        refreshLayout.setColorSchemeResources(
                R.color.colorAccent, R.color.colorAccent,
                R.color.colorPrimary
        )
        val displayMetrics = resources.displayMetrics
        // The pull distance is half the screen height, in pixels. For example, 800dp of screen
        // height needs a 400dp pull, so a short accidental drag does not refresh.
        refreshLayout.setDistanceToTriggerSync(displayMetrics.heightPixels / 2)
        // A pull-to-refresh passes null to updateQuery, which is the same call that collapsing the
        // search makes.
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.updateQuery(null)
            }
        })
        setupRecyclerView()
        val application = activity!!.application
        val repository = AppComponentHolder.getInstance().getFinderRepository()
        val initialQuery: String = arguments?.getString(ARG_QUERY, "") ?: ""

        val viewModelFactory = ProgramFinderViewModelFactory(application, repository, initialQuery)
        // The view model is scoped to the fragment, but both observers below use
        // viewLifecycleOwner, so they are removed when the view is destroyed and added again for a
        // new view. The refresh listener reads viewModel only when it fires, so assigning
        // viewModel here, after the listener, is still in time.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ProgramFinderViewModel::class.java)
        viewModel.results.observe(viewLifecycleOwner, object : Observer<Resource<List<JWProgram>>> {
            override fun onChanged(listResource: Resource<List<JWProgram>>) {
                applyListingResource(listResource)
            }
        })
        viewModel.providers.observe(viewLifecycleOwner, object : Observer<Resource<List<Provider>>> {
            override fun onChanged(resource: Resource<List<Provider>>) {
                // status 0 means loading
                if (resource.status == Resource.LOADING) {
                    refreshLayout.isRefreshing = true
                } else {
                    refreshLayout.isRefreshing = false
                    // A finished load with data stores the list and redraws the chips for the
                    // current filters; a finished load without data shows the error view.
                    if (resource.data != null) {
                        providers = resource.data!!
                        renderFilters(viewModel.requestFilters, providers)
                    } else {
                        errorContainer.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    private fun showFilterDialog() {
        // Opens the dialog pre-filled with the view model's current request.
        val dialogFragment: FiltersDialogFragment =
            FiltersDialogFragment.newInstance(viewModel.requestFilters)
        dialogFragment.show(childFragmentManager, "fragment_edit_name")
        dialogFragment.setListener(object : FiltersDialogFragment.FiltersListener {
            override fun onFiltersChanged(filters: JWRequest) {
                // Copies the typed search text onto the returned filters so that applying filters
                // keeps the search. The chips are then redrawn at once from the new filters
                // instead of waiting for the view model.
                filters.query = query
                viewModel.updateFilters(filters)
                renderFilters(filters, providers)
            }
        })
    }

    private fun renderFilters(request: JWRequest, providers: List<Provider>?) {
        // Rebuilds the chips from scratch on each call, so chips never pile up across calls.
        filtersLayout.removeAllViews()
        // The filters dialog can call this before providers have loaded; no icons show until the
        // providers observer calls it again with them.
        val filterProviders: List<String> = request.providers!!
        for (filterProvider in filterProviders) {
            // For each selected provider, only a matching shortName gets an icon chip.
            // Selected names with no matching provider are skipped silently.
            for ((_, shortName, _, _, iconUrl) in providers.orEmpty()) {
                if (filterProvider == shortName) {
                    val filterView =
                        layoutInflater.inflate(R.layout.view_filter_item, filtersLayout, false)
                    val providerImage: ImageView = filterView.findViewById(R.id.image)
                    providerImage.visibility = View.VISIBLE
                    // Glide loads the icon asynchronously and ties the request to the activity's
                    // lifecycle.
                    Glide.with(activity!!)
                        .load(iconUrl)
                        .into(providerImage)
                    filtersLayout.addView(filterView)
                }
            }
        }
        // Year and rating chips follow the provider icons, and a null or non-positive value counts
        // as unset and adds no chip. For example, releaseYearFrom 0, releaseYearUntil null and
        // minScoringValue 7 give only a rating chip.
        val yearFrom: Int? = request.releaseYearFrom
        if (yearFrom != null && yearFrom > 0) {
            addFilterItem(
                getString(R.string.filter_year_from),
                yearFrom.toString()
            )
        }
        val yearTo: Int? = request.releaseYearUntil
        if (yearTo != null && yearTo > 0) {
            addFilterItem(getString(R.string.filter_year_to), yearTo.toString())
        }
        val scoring: ScoringFilterTypes? = request.scoringFilterTypes
        if (scoring != null && scoring.imdbScore.minScoringValue > 0) {
            addFilterItem(
                getString(R.string.filter_rating),
                scoring.imdbScore.minScoringValue.toString()
            )
        }
    }

    /**
     * Reuses the provider icon layout but fills and shows its title and value text views, leaving
     * the image view as the layout inflates it.
     */
    private fun addFilterItem(titleText: String, valueText: String) {
        val filterView =
            layoutInflater.inflate(R.layout.view_filter_item, filtersLayout, false)
        val filterTitle = filterView.findViewById<TextView>(R.id.title)
        filterTitle.text = titleText
        val filterValue = filterView.findViewById<TextView>(R.id.value)
        filterValue.text = valueText
        filterView.findViewById<View>(R.id.title).visibility = View.VISIBLE
        filterView.findViewById<View>(R.id.value).visibility = View.VISIBLE
        filtersLayout.addView(filterView)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_finder, menu)
        searchMenuItem = menu.findItem(R.id.search_item)
        // Casts the action view declared for search_item in menu_finder; the second step of the
        // tooltip tour anchors to this view.
        mSearchView = searchMenuItem.actionView as SearchView
        // The hint is built from an HTML font tag so that it shows in the colour that tag sets.
        mSearchView.queryHint = UiUtils.fromHtml(
                "<font color = #d6d6d6>"
                        + resources.getString(R.string.tv_finder_search_hint) + "</font>"
        )

        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Of the two text events, only a submit reaches the view model; returning true marks
            // the submit as handled.
            override fun onQueryTextSubmit(query: String): Boolean {
                viewModel.updateQuery(query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Keystrokes only update query for later use by the filter dialog; returning false
                // leaves the SearchView's default handling in place.
                query = newText
                return false
            }
        })
        // Returning false lets the SearchView close normally.
        mSearchView.setOnCloseListener(SearchView.OnCloseListener { false })
        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            // Returning true allows the expansion, and each expansion is recorded by the tracker.
            override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                AppComponentHolder.getInstance().getTracker().track(
                        TrackingEvent.TapOnFinderSearchButton
                )
                return true
            }

            // Collapsing clears the search both here and in the view model, and returning true
            // allows the collapse.
            override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                query = null
                viewModel.updateQuery(null)
                return true
            }
        })
    }

    /**
     * Takes over the shared button: it sets the filter icon, shows the button, and replaces any
     * earlier click listener with one that logs a tracking event and opens the filters dialog.
     */
    private fun setupFilterFab() {
        filterFab?.also {
            it.setImageDrawable(ContextCompat.getDrawable(this.context!!, R.drawable.icon_filter))
            it.show()
            it.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        AppComponentHolder.getInstance().getTracker().track(
                            TrackingEvent.TapOnShowFiltersDialog
                        )
                        showFilterDialog()
                    }
                })
        }
    }

    /**
     * Maps each Resource state to view visibility. Loading hides the error and empty views, and an
     * error hides the grid. A success with null or empty data shows the empty view; otherwise it
     * shows the grid, submits the items and may start the tooltip tour.
     */
    private fun applyListingResource(resource: Resource<List<JWProgram>>) {
        // status 0 means loading, -1 means error
        when {
            resource.status == Resource.LOADING -> {
                refreshLayout.isRefreshing = true
                errorContainer.visibility = View.GONE
                emptyContainer.visibility = View.GONE
            }
            resource.status == Resource.ERROR -> {
                refreshLayout.isRefreshing = false
                errorContainer.visibility = View.VISIBLE
                recyclerView.visibility = View.INVISIBLE
            }
            else -> {
                refreshLayout.isRefreshing = false
                val items = resource.data
                if (items.isNullOrEmpty()) {
                    recyclerView.visibility = View.INVISIBLE
                    emptyContainer.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    submitPrograms(items)
                    showFabTooltip()
                }
            }
        }
    }

    /**
     * Wraps each program in a grid item first, then inserts ad items between them.
     */
    private fun submitPrograms(items: List<JWProgram>) {
        val adapterItems = mutableListOf<ProgramGridItem>()
        for (item in items) {
            adapterItems.add(ProgramGridItem.ProgramType(item as Program))
        }

        // an ad banner every 13 positions, starting at position 12
        for (i in 12 until items.size step 13) {
            // Indices come from items.size but are inserted into the growing list, so each insert
            // shifts the later ones and 12 programs sit between ads. For 30 programs, i is 12 and
            // then 25: an ad goes at 12, programs 12 to 23 fill positions 13 to 24, and the second
            // ad lands at 25. Fewer than 13 programs get no ad.
            adapterItems.add(
                i,
                ProgramGridItem.AdType(
                    getString(R.string.ad_banner_fa_listing_unit_id),
                    250
                )
            )
        }
        gridAdapter.updateItems(adapterItems)
    }

    private fun setupRecyclerView() {
        recyclerView.addItemDecoration(
                SpacingItemDecoration(this.context!!, R.dimen.constant_grid_spacing)
        )
        // Two columns in a vertical staggered grid, so items of different heights pack without
        // aligning into rows.
        layoutManager = StaggeredGridLayoutManager(
                2,
                RecyclerView.VERTICAL
        )
        recyclerView.layoutManager = layoutManager

        // A tapped program is put into a Bundle under args_program, and that Bundle goes into the
        // intent extra program. The details screen is started for a result with request code 0, so
        // onActivityResult runs on return.
        gridAdapter = ProgramGridAdapter(
                clickAction = {
                    val gotoDetails = Intent(context, ProgramFinderDetailsActivity::class.java)
                    val programBundle = Bundle()
                    programBundle.putParcelable("args_program", it)
                    gotoDetails.putExtra("program", programBundle)
                    startActivityForResult(gotoDetails, 0)
                },
                unitId = getString(R.string.ad_banner_fa_listing_unit_id),
                bookmarkType = BookmarkType.JW)
        // Change animations are turned off right after the adapter is attached, so a changed item
        // is redrawn in place without a cross-fade. The cast relies on the default item animator
        // being a SimpleItemAnimator.
        recyclerView.adapter = gridAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result, whatever its codes, rebinds every row. The isInitialized check avoids
        // touching the lateinit adapter if a result arrives before setupRecyclerView has run.
        if (::gridAdapter.isInitialized) {
            gridAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs after each successful non-empty load, but the showTipsFinderMain preference limits the
     * tour to its first showing. Step one circles the filter button; tapping that highlight swaps
     * in the search tooltip and shows it on mSearchView.
     */
    private fun showFabTooltip() {
        filterFab?.also { button ->
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity)
            // The flag defaults to true and is written as false right after the first display.
            if (true == sharedPrefs.getBoolean("showTipsFinderMain", true)) {
                val tooltip = TooltipOverlay.with(activity!!)
                val title = getString(R.string.tooltip_finder_fab_button_title)
                val description = getString(R.string.tooltip_finder_fab_description)
                tooltip.setTooltip(
                        UiUtils.createDialog(
                                activity!!, title, description,
                                R.color.onPrimary, R.color.colorPrimary, Gravity.TOP or Gravity.LEFT
                        )
                )
                val highlight = UiUtils.createLoadingOverlay(
                        this.activity!!,
                        HighlightTarget.Shape.CIRCLE
                )
                // Second step: the same overlay object is reused with a new tooltip and target,
                // anchored to mSearchView, which is set only after onCreateOptionsMenu has run.
                highlight.setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                tooltip.dismiss()
                                val hostActivity = activity!!
                                val searchTitle = getString(R.string.tooltip_finder_search_button_title)
                                val searchDescription = getString(R.string.tooltip_finder_search_button_description)

                                tooltip.setTooltip(
                                    UiUtils.createDialog(
                                        hostActivity, searchTitle,
                                        searchDescription,
                                        R.color.onAccent, R.color.colorAccent, Gravity.BOTTOM
                                    )
                                )

                                tooltip.addTarget(
                                    UiUtils.createLoadingOverlay(
                                        activity!!,
                                        HighlightTarget.Shape.CIRCLE
                                    ).setOnClickListener(
                                        object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                tooltip.dismiss()
                                                // Puts the search item back in its normal placement
                                                // after the tour, so it can collapse into an action
                                                // view again.
                                                searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
                                            }
                                        }
                                    )
                                )

                                // Forces the search item onto the toolbar while its tooltip is
                                // shown, so the anchor view is visible.
                                searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                                tooltip.show(mSearchView)
                            }
                        }
                )
                tooltip.addTarget(highlight)
                tooltip.show(button)
                // apply writes the flag asynchronously. The tour counts as shown as soon as it
                // starts, even if the user never taps through it.
                sharedPrefs.edit().putBoolean("showTipsFinderMain", false).apply()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
