/*
 * Hosts a TheaterMovieScheduleFragment for one program, driven by the state selection listener of
 * TheaterStateBaseActivity. The program and an optional ready-made schedule come from the
 * launching intent. When a schedule is present it is shown directly and the options menu is
 * suppressed; otherwise each selected state, or a saved one on first creation, rebuilds the
 * fragment for that program and state.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.fa.State
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule

class TheaterMovieScheduleActivity : TheaterStateBaseActivity() {

  private lateinit var program: FAProgram
  private var toolbar: Toolbar? = null
  private var schedule: TheaterMovieSchedule? = null

  override fun shouldShowInterstitial(): Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_theater_movie_schedule)

    // Toolbar
    toolbar = findViewById(R.id.toolbar)
    setSupportActionBar(toolbar)

    program = intent.getParcelableExtra(ARGS_PROGRAM)
    title = program.title
    schedule = intent.getParcelableExtra<TheaterMovieSchedule>(ARGS_SESSIONS)
    setStateListener(object : TheaterStateBaseActivity.StateSelectionListener {
      override fun onStateSelected(state: State) {
        showScheduleFragment(program, state, schedule)
      }
    })

    // only restore after creation
    val state = loadSavedState()
    // Only on a fresh start; after recreation the FragmentManager restores the previous fragment
    // on its own.
    if (savedInstanceState == null && state != null) {
      showScheduleFragment(program, state, schedule)
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // Returning false when a schedule was passed in keeps the menu from being shown; without a
    // schedule the base activity's menu is used.
    return if (null != schedule) {
      false
    } else super.onCreateOptionsMenu(menu)

  }

  private fun showScheduleFragment(program: FAProgram, state: State?, schedule: TheaterMovieSchedule?) {
    val fragmentManager = supportFragmentManager
    val fragmentTransaction = fragmentManager.beginTransaction()
    // Removing the tagged fragment and adding the new one in one transaction leaves a single
    // schedule fragment in the container.
    val oldFragment = fragmentManager.findFragmentByTag("TheaterMovieScheduleFragment")
    if (oldFragment != null) {
      fragmentTransaction.remove(oldFragment)
    }
    val fragment: Fragment
    // A passed-in schedule takes precedence and the state is not forwarded to the fragment.
    if (null != schedule) {
      fragment = TheaterMovieScheduleFragment.newInstance(program, schedule = schedule)
    } else {
      fragment = TheaterMovieScheduleFragment.newInstance(program, state)
    }
    fragmentTransaction.add(R.id.fragment_container, fragment, "TheaterMovieScheduleFragment")
    fragmentTransaction.commit()
  }

  companion object {

    private const val LOG_TAG = "TheaterMovieScheduleAct"
    private val ARGS_PROGRAM = "args_program"
    private val ARGS_SESSIONS = "args_sessions"
  }
}
