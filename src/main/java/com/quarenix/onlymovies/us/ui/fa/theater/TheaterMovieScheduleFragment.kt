/*
 * Shows a list of movie schedules for one program. Its arguments, built by newInstance, carry the
 * program plus either a single ready schedule or a state. A schedule is displayed at once as a
 * one-item list, while a state triggers a TheaterMovieViewModel lookup by program and state ids
 * whose successful results fill the list.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.fa.State
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule

class TheaterMovieScheduleFragment : Fragment() {

  private var recyclerView: RecyclerView? = null
  private lateinit var viewModel: TheaterMovieViewModel

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_theater_movie_schedule, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val program = arguments!!.getParcelable<FAProgram>(ARGS_PROGRAM)
    val state = arguments!!.getParcelable<State>(ARGS_STATE)
    val schedule = arguments!!.getParcelable<TheaterMovieSchedule>(ARGS_SESSION)

    recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

    // Example: newInstance(program, schedule = s) leaves ARGS_STATE unset, so this branch shows
    // [s] and no view model is created; with no schedule and a missing program or state the list
    // stays empty.
    if (schedule != null) {
      val scheduleList =ArrayList<TheaterMovieSchedule>()
      scheduleList.add(schedule)
      showSchedules(scheduleList)

    } else if(program != null && state != null){
      activity?.application?.let {
        val appComponent = AppComponentHolder.getInstance()
        val movieViewModelFactory = TheaterMovieViewModelFactory(it, appComponent.getFATheaterRepository(), program.programId, state.stateId)
        // Scoped to this fragment through ViewModelProvider, so the same view model and its data
        // are reused across configuration changes while the fragment lives.
        viewModel = ViewModelProvider(this, movieViewModelFactory).get(TheaterMovieViewModel::class.java)
        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so a recreated view does not add a second one.
        viewModel.schedules.observe(viewLifecycleOwner, Observer<Resource<List<TheaterMovieSchedule>>> {
          if (it != null) {
            handleResource(it)
          }
        })
      }
    }
  }

  private fun handleResource(resource: Resource<List<TheaterMovieSchedule>>) {
    // Only SUCCESS with non-null data updates the list; loading and error results leave whatever
    // is shown unchanged.
    when (resource.status) {
      Resource.SUCCESS -> {
        resource.data?.let {
          showSchedules(it)
        }
      }
    }
  }

  private fun showSchedules(scheduleList: List<TheaterMovieSchedule>) {
    val adapter = MovieScheduleAdapter(activity, scheduleList) // TODO: check context
    recyclerView?.layoutManager = LinearLayoutManager(activity)
    recyclerView?.adapter = adapter
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    private const val ARGS_PROGRAM = "args_program"
    private const val ARGS_STATE = "args_state"
    private const val ARGS_SESSION = "args_session"

    /**
     * A null state or schedule is left out of the bundle, so getParcelable returns null for it in
     * onViewCreated.
     */
    fun newInstance(program: FAProgram, state: State? = null, schedule: TheaterMovieSchedule? = null): TheaterMovieScheduleFragment {
      val args = Bundle()
      args.putParcelable(ARGS_PROGRAM, program)
      if(state != null) {
        args.putParcelable(ARGS_STATE, state)
      }
      if (schedule != null) {
        args.putParcelable(ARGS_SESSION, schedule)
      }

      val fragment = TheaterMovieScheduleFragment()
      fragment.arguments = args
      return fragment
    }
  }
}
