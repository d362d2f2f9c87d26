/*
 * Drives the theater screens: choosing a state, marking favourite theaters, a theater's schedule,
 * and the sessions of one movie, all read from the local website server. The chosen state is
 * stored in default shared preferences, and favourite theater ids in the theater repository. Both
 * are set directly by `chooseNewYork` and `saveFavorites`, so most tests skip the state picker.
 * Each screen is reached by reading the intent the previous activity started and building that
 * activity with `open`. Rows are compared as the flattened texts each row shows, so city headers,
 * theater names, projection types, date labels and times are all checked in the order they appear.
 */
package com.quarenix.onlymovies.us.ui.fa.theater

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quarenix.onlymovies.us.LocalHostsTest
import com.quarenix.onlymovies.us.waitFor
import com.quarenix.onlymovies.us.waitUntil
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.ui.MainBottomNavigationActivity
import com.quarenix.onlymovies.us.ui.fa.streaming.FAProgramDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Theaters by state, favourites and schedules, against the local website server (NY: New York has Harborline and Village Lantern, Buffalo has Lakeshore). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class TheatersTest : LocalHostsTest() {

    /**
     * Clears the favourites before each test, so toggles made in one test cannot change the order
     * another test expects.
     */
    @Before
    fun noFavorites() = AppComponentHolder.getInstance().getTheaterRepository().saveFavorites(emptyList())

    @Test
    fun theatersOfTheChosenStateGroupedByCity() {
        val main = launcher(R.id.theaters)
        // "Show all" on the theaters tab starts `TheatersActivity`; with no state saved yet, that
        // screen opens a state picker.
        shadowOf(main).clickMenuItem(R.id.theaters_show_all)
        val screen = open<TheatersActivity>(started(main, TheatersActivity::class.java))
        // Waits until the latest dialog is an `AlertDialog` that is showing.
        val picker = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        val states = picker.listView
        // Clicks the picker row whose item reads "New York", found by index because the list's
        // order is not assumed.
        states.performItemClick(null, (0 until states.adapter.count).first { "${states.adapter.getItem(it)}" == "New York" }, 0)
        // City headers come between the theaters, so the names alternate between a city and its
        // theaters.
        assertEquals(listOf("New York", "Harborline Cinemas 12", "Village Lantern Theater", "Buffalo", "Lakeshore Stadium 8"), names(screen))
    }

    /**
     * Toggling favourites is saved, and on the next opening favourites come first within their
     * city, with cities that hold a favourite ahead of the rest.
     */
    @Test
    fun favoritesAreSavedAndComeFirst() {
        // Stores New York as the chosen state, so no picker opens.
        chooseNewYork()
        var screen = open<TheatersActivity>()
        toggle(screen, "Lakeshore Stadium 8")
        toggle(screen, "Village Lantern Theater")
        // The screen is opened again so that the order is read from what was saved, not from the
        // current list.
        screen = open()
        assertEquals(listOf("New York", "Village Lantern Theater", "Harborline Cinemas 12", "Buffalo", "Lakeshore Stadium 8"), names(screen))
        // Toggling "Village Lantern Theater" a second time removes it, so Buffalo, whose
        // "Lakeshore Stadium 8" is still a favourite, moves ahead of New York.
        toggle(screen, "Village Lantern Theater")
        screen = open()
        assertEquals(listOf("Buffalo", "Lakeshore Stadium 8", "New York", "Harborline Cinemas 12", "Village Lantern Theater"), names(screen))
        // After the two toggles, only "Lakeshore Stadium 8" remains a favourite, and it is stored
        // as "401201".
        assertEquals(listOf("401201"), AppComponentHolder.getInstance().getTheaterRepository().getFavorites())
    }

    @Test
    fun theaterScheduleListsItsMovies() {
        val schedule = harborlineSchedule()
        assertEquals("Harborline Cinemas 12", "${schedule.title}")
        // Only each row's first text, the movie title, is compared.
        assertEquals(listOf("The Copper Meridian", "Quiet Hours", "Iron Orchard"), rows(schedule).map { texts(it).firstOrNull() })
        waitUntil { rows(schedule).all { it.findViewById<ImageView>(R.id.movie_image).drawable != null } }
    }

    /**
     * A movie opened from one theater's schedule lists that theater's sessions alone, grouped by
     * projection type and then by day.
     */
    @Test
    fun movieFromScheduleKeepsThatTheatersSessionsByProjectionTypeAndDay() {
        val schedule = harborlineSchedule()
        rows(schedule)[0].performClick()
        val details = open<FAProgramDetailsActivity>(started(schedule, FAProgramDetailsActivity::class.java))
        // Waits for the expected description, so the details are loaded before the theaters button
        // is tapped.
        waitFor { details.findViewById<TextView>(R.id.program_description)?.text?.takeIf { it.startsWith("A surveyor") } }
        details.findViewById<View>(R.id.theaters_button).performClick()
        val movieSchedule = open<TheaterMovieScheduleActivity>(started(details, TheaterMovieScheduleActivity::class.java))
        assertEquals("The Copper Meridian", "${movieSchedule.title}")
        // Harborline's whole row flattens into one list: the theater name, then the 2D block, then
        // the IMAX block.
        assertEquals(listOf(listOf("Harborline Cinemas 12") + days("2D", "1:10 PM", "4:20 PM", "7:30 PM", "10:15 PM") +
                days("IMAX", "2:00 PM", "8:45 PM")), rows(movieSchedule).map { texts(it) })
    }

    /**
     * A movie opened from the theaters tab lists every theater in the state that shows it, with
     * the favourite "401201" (Lakeshore) first.
     */
    @Test
    fun movieAcrossTheTheatersOfAStateFavoritesFirst() {
        chooseNewYork()
        AppComponentHolder.getInstance().getTheaterRepository().saveFavorites(listOf("401201"))
        val main = launcher(R.id.theaters)
        rows(main).first { texts(it).firstOrNull() == "The Copper Meridian" }.performClick()
        val details = open<FAProgramDetailsActivity>(started(main, FAProgramDetailsActivity::class.java))
        // The theaters button is waited for, because it may appear only after the details load.
        waitFor { details.findViewById<View>(R.id.theaters_button) }.performClick()
        val movieSchedule = open<TheaterMovieScheduleActivity>(started(details, TheaterMovieScheduleActivity::class.java))
        assertEquals(listOf(listOf("Lakeshore Stadium 8") + days("2D", "3:00 PM", "6:15 PM", "9:20 PM"),
                listOf("Harborline Cinemas 12") + days("2D", "1:10 PM", "4:20 PM", "7:30 PM", "10:15 PM") + days("IMAX", "2:00 PM", "8:45 PM")),
                rows(movieSchedule).map { texts(it) })
    }

    private fun harborlineSchedule(): TheaterScheduleActivity {
        chooseNewYork()
        val theaters = open<TheatersActivity>()
        rows(theaters).first { texts(it).firstOrNull() == "Harborline Cinemas 12" }.performClick()
        return open(started(theaters, TheaterScheduleActivity::class.java))
    }

    /** The launcher, once its tabs are set up, on the given tab. */
    private fun launcher(tab: Int): MainBottomNavigationActivity {
        val main = Robolectric.buildActivity(MainBottomNavigationActivity::class.java).setup().get()
        // The navigation view is looked up before waiting; only the fragment's appearance is
        // waited for.
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        waitFor { main.supportFragmentManager.findFragmentByTag("CURRENT") }
        navigation.selectedItemId = tab
        // `idle` here advances the main looper by 20 ms, which runs the tasks due within that
        // time.
        idle()
        return main
    }

    /**
     * `commit` writes synchronously, so the state is stored before any activity built afterwards
     * reads it.
     */
    private fun chooseNewYork() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("theatersStateId", "NY").putString("theatersStateName", "New York").commit()

    /**
     * Reads and removes the last activity start recorded for `from`, and checks that it targets
     * `type`.
     */
    private fun started(from: Activity, type: Class<*>): Intent =
            shadowOf(from).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }

    /**
     * With no intent given, `open` starts `A` itself from the application context.
     */
    private inline fun <reified A : Activity> open(intent: Intent = Intent(RuntimeEnvironment.getApplication(), A::class.java)): A =
            Robolectric.buildActivity(A::class.java, intent).setup().get()

    /**
     * Taps the favourite toggle inside the row whose first text is the theater's name.
     */
    private fun toggle(screen: Activity, theater: String) =
            rows(screen).first { texts(it).firstOrNull() == theater }.findViewById<View>(R.id.favorite_toggle).performClick()

    private fun names(screen: Activity) = rows(screen).map { texts(it).firstOrNull() }

    /** A projection type, then each of today's and tomorrow's date labels with the session times. */
    private fun days(type: String, vararg times: String) = listOf(type) + (0L..1L).flatMap {
        // Labels use US weekday and month names in the form "EEEE, MMMM d", so they match whatever
        // the run's current date is.
        listOf(LocalDate.now().plusDays(it).format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US))) + times
    }

    /** The rows of the screen's list, once it has some, laid out on a tall screen. */
    private fun rows(screen: Activity): List<View> = waitFor {
        // The list itself is measured tall here, so every row is laid out; rows are taken in child
        // order with no sorting.
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        (0 until list.childCount).map { list.getChildAt(it) }.takeIf { it.isNotEmpty() }
    }

    /** The texts a row shows, in order, leaving out the favourite toggle. */
    private fun texts(view: View): List<String> = when (view) {
        is CompoundButton -> emptyList()
        is TextView -> listOf("${view.text}").filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
}
