/*
 * Shows a two-column grid of programs for one listing type, loaded through FAListingViewModel and
 * reloaded by pull-to-refresh or by a spinner that switches between the type and its "_PROX"
 * companion. onViewCreated reads the type from the arguments, builds the grid and the spinner,
 * then creates the view model and observes its result. The Resource states drive the refresh
 * indicator, the error view and the grid contents. listingType is shared state: the spinner sets
 * it, a refresh selects it again, and a click writes its ordinal into the intent for
 * FAProgramDetailsActivity. Ad banner items are mixed in between the program items.
 */
package com.quarenix.onlymovies.us.ui.fa.streaming

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.ui.SpacingItemDecoration
import com.quarenix.onlymovies.us.ui.fa.theater.TheatersActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ProgramListingFragment : Fragment() {

    /**
     * Maps spinner positions to listing types: index 0 is the fragment's own type and index 1 is
     * its companion type.
     */
    private lateinit var listingTypesArray: Array<FAListingType>

    private lateinit var dayLabels: Array<String>

    private val positions = mutableListOf<Int>()

    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var datesSpinner: Spinner
    private lateinit var spinnerContainer: View
    private lateinit var gridAdapter: ProgramGridAdapter
    private lateinit var viewModel: FAListingViewModel
    private lateinit var errorContainer: View
    /**
     * Holds the first constant until the arguments are read, then changes with each spinner
     * selection.
     */
    private var listingType: FAListingType = FAListingType.values()[0]
    private var fab: FloatingActionButton? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cinema_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed for onOptionsItemSelected to receive the theaters menu item.
        setHasOptionsMenu(true)

        arguments?.let {
            // Reads the ordinal stored by newInstance.
            listingType = FAListingType.values()[it.getInt("ARGS_LISTING_TYPE", 0)]
        }

        recyclerView = view.findViewById(R.id.recycler_view)
        spinnerContainer = view.findViewById(R.id.spinner_container)
        refreshLayout = view.findViewById(R.id.swipe_refresh)
        datesSpinner = view.findViewById(R.id.days_spinner)
        errorContainer = view.findViewById(R.id.error_container)

        activity?.let { activity ->
            setupRecyclerView()
            // The spinner listener installed here reads viewModel, which is assigned a few lines
            // below, in the same pass.
            setupSpinner(activity.applicationContext, listingType)

            val app = activity.application
            val faListingRepository = AppComponentHolder.getInstance().getFAListingRepository()
            val factory = FAListingViewModelFactory(app, faListingRepository, listingType)

            // Scoped to this fragment, so the view model and its loaded data survive configuration
            // changes.
            viewModel = ViewModelProvider(this, factory)
                    .get(FAListingViewModel::class.java)
            observeViewModel()

            // The button belongs to the host activity's layout, so it may be absent, which leaves
            // fab null.
            fab = activity.findViewById(R.id.floating_action_button)

            updateFab(listingType)

            refreshLayout.setColorSchemeResources(
                    R.color.colorAccent, R.color.colorAccent, R.color.colorPrimary)
            val heightPixels = resources.displayMetrics.heightPixels
            // The distance is in pixels, half the screen height as in the TV guide and finder; for
            // example 1920 px gives a 960 px pull.
            refreshLayout.setDistanceToTriggerSync(heightPixels / 2)
                // Selects the current type again, which may be the companion type chosen in the
                // spinner rather than the type from the arguments.
                refreshLayout.setOnRefreshListener { viewModel.selectListingType(listingType) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.theaters_show_all -> {
                openTheaters()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Any result, whatever its codes, redraws every grid item. The check skips this if the adapter
     * was never built.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(::gridAdapter.isInitialized) {
            gridAdapter.notifyDataSetChanged()
        }
    }

    private fun openTheaters() {
        activity?.let {
            startActivity(Intent(it, TheatersActivity::class.java))
        }
    }

    /**
     * NETFLIX, CINEMA, DISNEY_PLUS and HBO each get a two-entry spinner. Any other type hides the
     * spinner, leaves listingTypesArray unset and keeps the single type.
     */
    private fun setupSpinner(context: Context, type: FAListingType) {

        val adapter: ArrayAdapter<CharSequence>

        when(type) {
            FAListingType.NETFLIX -> {
                dayLabels = resources.getStringArray(R.array.netflix_array)
                listingTypesArray = arrayOf(FAListingType.NETFLIX, FAListingType.NETFLIX_PROX)
                adapter = ArrayAdapter.createFromResource(
                        context,
                        R.array.fa_listing_array,
                        R.layout.spinner_day_item)
            }

            FAListingType.CINEMA -> {
                dayLabels = resources.getStringArray(R.array.cinema_array)
                listingTypesArray = arrayOf(FAListingType.CINEMA, FAListingType.CINEMA_PROX)
                adapter = ArrayAdapter.createFromResource(
                        context,
                        R.array.fa_listing_array,
                        R.layout.spinner_day_item)
            }

            FAListingType.DISNEY_PLUS -> {
                dayLabels = resources.getStringArray(R.array.disney_plus_array)
                listingTypesArray = arrayOf(FAListingType.DISNEY_PLUS, FAListingType.DISNEY_PLUS_PROX)
                adapter = ArrayAdapter.createFromResource(
                        context,
                        R.array.fa_listing_array,
                        R.layout.spinner_day_item)
            }

            FAListingType.HBO -> {
                dayLabels = resources.getStringArray(R.array.hbo_array)
                listingTypesArray = arrayOf(FAListingType.HBO, FAListingType.HBO_PROX)
                adapter = ArrayAdapter.createFromResource(
                        context,
                        R.array.fa_listing_array,
                        R.layout.spinner_day_item)
            }

            else -> {
                spinnerContainer.visibility = View.GONE
                return
            }
        }

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        datesSpinner.adapter = adapter
        // Passing false for animate selects the base type without an animated change.
        datesSpinner.setSelection(0, false)

        datesSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                // The position indexes listingTypesArray, so the entries of fa_listing_array must
                // line up with it: entry 0 is the base type and entry 1 is its _PROX type.
                listingType = listingTypesArray[position]
                viewModel.selectListingType(listingType)
            }

        }

    }

    /**
     * Bound to the view's lifecycle, so updates stop after onDestroyView and resume with a new
     * view.
     */
    private fun observeViewModel() {
        viewModel.result.observe(viewLifecycleOwner,  Observer {
            handleResource(it)
        })
    }

    /**
     * A null resource is ignored. LOADING only starts the indicator. ERROR shows the error view
     * but keeps the grid already shown. SUCCESS with null data changes nothing, so the indicator
     * keeps spinning.
     */
    private fun handleResource(resource: Resource<List<FAProgram>>?) {

        resource?.let {
            val data = it.data
            when(it.status) {
                Resource.LOADING -> {
                    refreshLayout.isRefreshing = true
                    return
                }

                Resource.ERROR -> {
                    errorContainer.visibility = View.VISIBLE
                    refreshLayout.isRefreshing = false
                    return
                }

                Resource.SUCCESS -> {
                    data?.let {
                        errorContainer.visibility = View.GONE
                        bindPrograms(it)
                        refreshLayout.isRefreshing = false
                    }
                    return
                }
            }

        }
    }

    /**
     * Hides the button for every type.
     */
    private fun updateFab(type: FAListingType) {
        fab?.hide()
    }

    /**
     * Ads are inserted in ascending order into a list that already holds the earlier ads, so each
     * index counts them too. With 30 programs the range gives 12 and 25: the ad at 12 shifts the
     * programs, so 12 programs sit between the two ads. With 12 programs or fewer the range is
     * empty and no ad is added.
     */
    private fun bindPrograms(programs: List<FAProgram>) {
        val items = mutableListOf<ProgramGridItem>()
        programs.forEach {
            items.add(ProgramGridItem.ProgramType(it))
        }
        // An ad banner every 13 positions, starting at index 12
        (12 until programs.size step 13)
                .forEach {
                    // The 250 is passed to AdType along with the unit id.
                    items.add(it, ProgramGridItem.AdType(getString(R.string.ad_banner_fa_listing_unit_id), 250))
                }

        gridAdapter.updateItems(items)
    }




    /**
     * Two vertical columns whose items may differ in height.
     */
    private fun setupRecyclerView() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = layoutManager
        val context = requireContext()

        val decoration = SpacingItemDecoration(context, R.dimen.constant_grid_spacing)
        recyclerView.addItemDecoration(decoration)


        // The bundle uses the keys that FAProgramDetailsActivity.openFromIntent reads. listingType
        // is read at click time, so it reflects the current spinner choice.
        val itemClickListener: (Program) -> Unit = {
            val intent = Intent(this@ProgramListingFragment.context, FAProgramDetailsActivity::class.java)

            val bundle = Bundle().apply {
                this.putParcelable("args_program", it)
                this.putInt("ARGS_LISTING_TYPE", listingType.ordinal)
            }
            intent.putExtra("program", bundle)

            startActivityForResult(intent, 0)
        }

        // The adapter gets the same ad unit id that bindPrograms puts into each ad item.
        gridAdapter = ProgramGridAdapter(
                unitId = getString(R.string.ad_banner_fa_listing_unit_id),
                clickAction = itemClickListener,
                bookmarkType = BookmarkType.FA
        )
        recyclerView.adapter = gridAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        recyclerView.adapter = gridAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the type's ordinal, which onViewCreated turns back into a FAListingType.
         */
        fun newInstance(listingType: FAListingType) =
                ProgramListingFragment().apply {
                    arguments = Bundle().apply {
                        putInt("ARGS_LISTING_TYPE", listingType.ordinal)
                    }
                }
    }
}
