/*
 * Drives the finder tab of the launcher, and the standalone finder activity, against the local
 * title-search server. The tests cover text search, the empty state, the filters dialog and its
 * chips, filters kept across tab switches, the details screen and the trailer button. Extension
 * helpers on `FragmentActivity` find the finder fragment by tag, read the grid's titles after a
 * tall layout, tap tabs, and open the filters dialog. The saved filters are reset before each
 * test. Results arrive asynchronously, so assertions on the grid are mostly made through
 * `waitUntil`.
 */
package com.quarenix.onlymovies.us.ui.finder

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quarenix.onlymovies.us.LocalHostsTest
import com.quarenix.onlymovies.us.waitUntil
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.jw.JWRequest
import com.quarenix.onlymovies.us.ui.MainBottomNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The finder from the launcher's finder tab, against the local title-search server. */
@RunWith(RobolectricTestRunner::class)
class FinderTest : LocalHostsTest() {

    /** The filters the title-search repository keeps outlive a test's Application: start from the default ones. */
    @Before
    fun defaultFilters() = AppComponentHolder.getInstance().getContentRepository().saveRequest(JWRequest())

    /**
     * The safe cast gives null when the fragment under that tag is not the finder, for example
     * while another tab is current.
     */
    private fun FragmentActivity.finder(tag: String = "CURRENT") =
        supportFragmentManager.findFragmentByTag(tag) as? FinderListingFragment

    /** The titles of the finder's grid, all laid out; none while the grid is hidden. */
    private fun FragmentActivity.titles(tag: String = "CURRENT"): List<String> {
        val grid = finder(tag)?.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return emptyList()
        // A hidden grid counts as no titles, which is how the empty state reads as an empty list.
        if (grid.visibility != View.VISIBLE) return emptyList()
        // The grid is measured at 1000 by 50,000 pixels so that all thirteen default results get a
        // view.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50_000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1000, 50_000)
        // Children without a `movie_title` view are skipped rather than failing the read.
        return (0 until grid.childCount).mapNotNull { grid.getChildAt(it).findViewById<TextView?>(R.id.movie_title)?.text?.toString() }
    }

    /**
     * Taps the view with that id; bottom-navigation items carry their menu item id, so this acts
     * as a tab tap.
     */
    private fun FragmentActivity.tab(id: Int) = findViewById<View>(id).performClick()

    /** The filters dialog, as the finder's filter button opens it. */
    private fun FragmentActivity.filtersDialog(): AlertDialog {
        findViewById<View>(R.id.floating_action_button).performClick()
        // Runs the queued main-looper work so the dialog is shown before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** The launcher, once it has loaded the providers, switched to its finder tab. */
    private fun finderTab() = Robolectric.buildActivity(MainBottomNavigationActivity::class.java).setup().get().also {
        // Waits for the first "CURRENT" fragment before switching, then waits for the finder grid
        // to show results.
        waitUntil { it.supportFragmentManager.findFragmentByTag("CURRENT") != null }
        it.tab(R.id.finder)
        waitUntil { it.titles().isNotEmpty() }
    }

    /**
     * Unlike the `texts` helper in the theater tests, this one keeps empty strings and reads any
     * `TextView`, buttons included.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Taps a title in the finder grid and starts the details screen it asks for. */
    private fun openDetails(title: String): ProgramFinderDetailsActivity {
        val activity = finderTab()
        val grid = activity.finder()!!.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        (0 until grid.childCount).map { grid.getChildAt(it) }.first { title in it.texts() }.performClick()
        // The intent the tap started is rebuilt into a real details activity.
        val intent = shadowOf(activity).nextStartedActivity
        return Robolectric.buildActivity(ProgramFinderDetailsActivity::class.java, intent).setup().get().also { details ->
            waitUntil { details.findViewById<TextView?>(R.id.program_description)?.text?.isNotEmpty() == true }
        }
    }

    @Test
    fun searchesTitlesByTextAndShowsTheEmptyState() {
        val activity = finderTab()
        // The default filters give thirteen titles.
        assertEquals(13, activity.titles().size)
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search_item)
        // The search view exists only once the item is expanded, so expanding comes before
        // `setQuery`.
        search.expandActionView()
        (search.actionView as SearchView).setQuery("cinder", true)
        waitUntil { activity.titles() == listOf("Salt and Cinder") }
        (search.actionView as SearchView).setQuery("no such title", true)
        // An unmatched query shows the empty container; `titles` then returns an empty list
        // because the grid is hidden or has no rows.
        waitUntil { activity.finder()!!.view!!.findViewById<View>(R.id.empty_container).visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), activity.titles())
    }

    @Test
    fun filtersNarrowTheResultsAndAreSavedForTheNextVisit() {
        val activity = finderTab()
        val dialog = activity.filtersDialog()
        dialog.findViewById<CheckBox>(R.id.nf_checkbox)!!.isChecked = true
        dialog.findViewById<CheckBox>(R.id.amazon_checkbox)!!.isChecked = true
        dialog.findViewById<CheckBox>(R.id.movies_checkbox)!!.isChecked = true
        dialog.findViewById<SeekBar>(R.id.rating_seekbar)!!.progress = 6
        // The positive button applies the checked providers, the content type and a rating of 6 at
        // once.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val filtered = listOf("The Copper Meridian", "Salt and Cinder", "Iron Orchard")
        waitUntil { activity.titles() == filtered }
        val chips = activity.finder()!!.view!!.findViewById<ViewGroup>(R.id.filters_layout)
        // Chips show the default "From 1900" and the chosen rating; empty texts are dropped before
        // comparing.
        assertEquals(listOf("From", "1900", "Rating", "6"), chips.texts().filter { it.isNotEmpty() })
        assertEquals(4, chips.childCount) // two provider icons and the two values

        // Switching to another tab and back recreates the finder view, so the same results there
        // show the filters were kept.
        activity.tab(R.id.bookmkars)
        activity.tab(R.id.finder)
        waitUntil { activity.titles() == filtered }
    }

    @Test
    fun filtersAppliedBeforeTheProvidersLoadShowTheirValuesWithoutIcons() {
        val activity = finderTab()
        // Clearing `providers` makes the finder act as if the providers have not loaded yet.
        activity.finder()!!.providers = null
        val dialog = activity.filtersDialog()
        dialog.findViewById<CheckBox>(R.id.nf_checkbox)!!.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val chips = activity.finder()!!.view!!.findViewById<ViewGroup>(R.id.filters_layout)
        // With no provider data, the Netflix choice adds no chip, so only the "From 1900" values
        // show.
        assertEquals(listOf("From", "1900"), chips.texts().filter { it.isNotEmpty() })
        // A single child: the year chip, with no provider icon.
        assertEquals(1, chips.childCount)
    }

    @Test
    fun detailsShowTheTitleAndTheProvidersThatOfferIt() {
        val details = openDetails("The Copper Meridian")
        assertEquals("The Copper Meridian", details.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertTrue(details.findViewById<TextView>(R.id.program_description).text.startsWith("A surveyor mapping"))
        assertEquals("128 min.", details.findViewById<TextView>(R.id.program_duration).text.toString())
        val content = details.findViewById<View>(R.id.scrollingContent).texts()
        // The scrolling content contains the year, the director and the age rating among its
        // texts.
        assertTrue(content.containsAll(listOf("2020", "Maren Holt", "PG-13")))
        // Provider views are added after the details load, so their count of two is waited for.
        waitUntil { details.findViewById<ViewGroup>(R.id.providers_layout).childCount == 2 }
        assertEquals(1, details.findViewById<ViewGroup>(R.id.ad_container).childCount)
    }

    @Test
    fun trailerButtonPlaysTheFirstClip() {
        val details = openDetails("Harbor Nights")
        val fab = details.findViewById<View>(R.id.floating_action_button)
        assertEquals(View.VISIBLE, fab.visibility)
        fab.performClick()
        // Here the tap starts the video directly, with no ad sheet before it.
        val play = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals("https://youtu.be/hn2Trl0002", play.dataString)
    }

    @Test
    fun finderOpenedWithAPresetQueryShowsItsResults() {
        // `ProgramFinderActivity` reads its search text from the "query" extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), ProgramFinderActivity::class.java).putExtra("query", "harbor")
        val activity = Robolectric.buildActivity(ProgramFinderActivity::class.java, intent).setup().get()
        // In this activity the finder fragment is tagged "FINDER_TAG", not "CURRENT".
        waitUntil { activity.titles("FINDER_TAG") == listOf("Harbor Nights") }
    }
}
