/*
 * Shows a state's theaters, grouped by city, in a RecyclerView backed by a TheatersViewModel. The
 * state arrives as a Parcelable argument set by newInstance. Once the view exists, the fragment
 * builds the view model, observes its theaters and pushes the state id, which starts the load.
 * Each successful result replaces the adapter with one section per city.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarenix.cscore.ui.component.adapter.AdapterGroup
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.CityTheaters
import com.quarenix.onlymovies.us.data.model.fa.State
import com.quarenix.onlymovies.us.ui.RewardedAdFragment

class TheatersFragment : RewardedAdFragment() {

    private var recyclerView: RecyclerView? = null
    private lateinit var viewModel: TheatersViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_theaters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        // This is null when the fragment was created without newInstance; then no state id is
        // pushed until setStateId is called.
        val state: State? = arguments?.getParcelable(ARGS_STATE)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

        activity?.application?.let {
            val viewModelFactory = TheatersViewModelFactory(
                it,
              AppComponentHolder.getInstance().getFATheaterRepository()
            )
            viewModel = ViewModelProvider(this, viewModelFactory)
                .get(TheatersViewModel::class.java)

            // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
            viewModel.theaters.observe(viewLifecycleOwner, Observer { resource ->
                showCityTheaters(resource)
            })

            state?.let {
                setStateId(it.stateId)
            }
        }
    }

    /**
     * Requires onViewCreated to have assigned viewModel first; otherwise the lateinit access
     * throws.
     */
    fun setStateId(stateId: String) {
        viewModel.setStateId(stateId)
    }

    private fun showCityTheaters(resource: Resource<List<CityTheaters>>?) {
        // Non-success statuses and null data leave the current list on screen.
        if (resource?.status == Resource.SUCCESS) {
            resource.data?.let { theaterList ->
                val adapter = AdapterGroup()

                theaterList.forEach {
                    adapter.add(TheaterListAdapter(activity, it))
                }

                // A fresh AdapterGroup and layout manager are set on every success, replacing the
                // whole list.
                recyclerView?.layoutManager = LinearLayoutManager(activity)
                recyclerView?.adapter = adapter
            }
        }
    }

    companion object {
        private val TAG = "TheatersFragment"
        private val ARGS_STATE = "args_state"

        fun tag(): String = TAG
        fun argsKey(): String = ARGS_STATE

        fun newInstance(state: State): TheatersFragment {
            val args = Bundle()
            args.putParcelable(argsKey(), state)

            return TheatersFragment().apply { arguments = args }
        }
    }
}
