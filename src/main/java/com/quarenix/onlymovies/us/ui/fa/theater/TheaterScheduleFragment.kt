/*
 * Shows one theater's schedule as a two-column movie grid. The theater comes from the arguments
 * written by newInstance, and its id keys a TheaterScheduleViewModel whose Resource updates drive
 * handleResource. Depending on the result it shows the grid or toggles the empty container. When
 * the schedule carries only a web address, it closes the host activity and opens that address in a
 * custom tab or the in-app web view.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.Theater
import com.quarenix.onlymovies.us.data.model.fa.TheaterSchedule
import com.quarenix.onlymovies.us.ui.WebViewActivity
import com.quarenix.onlymovies.us.ui.SpacingItemDecoration
import com.quarenix.onlymovies.us.util.CustomTabsHelper

class TheaterScheduleFragment : Fragment() {

  private lateinit var recyclerView: RecyclerView
  /**
   * Looked up on every access through requireView, so it may only be used while the fragment has a
   * view.
   */
  private val empty_container: View get() = requireView().findViewById(R.id.empty_container)
  private var theater: Theater? = null
  private lateinit var viewModel: TheaterScheduleViewModel

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_theater_schedule, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The theater is stored under theaterArgKey, the same key newInstance writes.
    theater = arguments!!.getParcelable<Theater>(theaterArgKey)

    recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

    activity?.application?.let {
      // Without a theater no view model is created and the screen stays as inflated.
      if (theater != null) {
        viewModel = ViewModelProvider(this, TheaterScheduleViewModelFactory(it, theaterId = theater!!.id)).get(TheaterScheduleViewModel::class.java)
        viewModel.scheduleLiveData.observe(getViewLifecycleOwner(), Observer<Resource<TheaterSchedule>> {

          it?.let { handleResource(it) }
        })
      }
    }
  }

  private fun handleResource(resource: Resource<TheaterSchedule>) {
    when (resource.status) {
      Resource.LOADING -> {
        empty_container.visibility = View.INVISIBLE
      }
      Resource.SUCCESS -> {
        with(resource.data) {
          // Order matters: a non-empty movie list wins over a web address, and a schedule with
          // neither, or null data, shows the empty container.
          if (this?.movieScheduleList?.isNotEmpty() == true && theater != null) {
            empty_container.visibility = View.INVISIBLE
            showMovieGrid(theater!!, this)
          } else if (this?.web != null) {
            // The host activity is finished with no exit animation, so the browser or web view
            // appears to replace this screen.
            activity?.run {
              this.finish()
              this.overridePendingTransition(0,0)
            }
            openWebUrl(this.web!!)

          } else {
            // TODO: config empty container
            empty_container.visibility = View.VISIBLE
          }
        }
      }
      Resource.ERROR -> {
        // TODO: config empty container
        empty_container.visibility = View.VISIBLE
      }
    }
  }

  private fun openWebUrl(url: String) {
    activity?.let{

      val customTabsHelper = CustomTabsHelper()
      val builder = CustomTabsIntent.Builder()
      builder.addDefaultShareMenuItem()
      builder.setShowTitle(false)
      // A null package means there is no browser to bind the custom tab to, so the URL goes to
      // WebViewActivity instead.
      val packageName = customTabsHelper.resolveBrowserPackage(it, url)
      if (packageName == null) {
        // No browser package found: open the URL in the in-app web view
        val intent = Intent(it, WebViewActivity::class.java)
        intent.putExtra(WebViewActivity.extraUrlKey, Uri.parse(url).toString())
        startActivity(intent)

      } else {
        val intent = builder.build()
        // Pinning the intent to the resolved package opens the tab in that browser rather than
        // letting the system choose.
        intent.intent.setPackage(packageName)
        intent.launchUrl(it, Uri.parse(url))
      }
    }
  }

  private fun showMovieGrid(theater: Theater, schedule: TheaterSchedule) {
    if(null != getActivity()) {
      val adapter = TheaterMoviesAdapter(getActivity(), theater, schedule.movieScheduleList)
      // Two columns, with spacing from R.dimen.constant_grid_spacing between items.
      recyclerView.layoutManager = GridLayoutManager(getActivity(), 2)
      recyclerView.adapter = adapter
      val spacingItemDecoration = SpacingItemDecoration(context!!, R.dimen.constant_grid_spacing)
      recyclerView.addItemDecoration(spacingItemDecoration)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {

    val fragmentTag = "TheaterScheduleFragment"
    val theaterArgKey = "args_state"

    fun newInstance(theater: Theater) : TheaterScheduleFragment{
      val args = Bundle()
      args.putParcelable(theaterArgKey, theater)

      val fragment = TheaterScheduleFragment()
      fragment.arguments = args
      return fragment
    }
  }
}
