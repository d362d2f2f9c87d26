/*
 * Drives the launcher's theaters and streaming tabs and the program details screen, checking
 * titles, ratings, durations, crew lines, ads and trailer links against what the local website
 * server returns. Each test builds real activities through Robolectric and reads the views they
 * show. The private helpers at the bottom do the shared steps. `tab` opens the launcher on one
 * tab, `rows` and `titles` read a listing's grid, `details` follows a grid tap into the details
 * activity, and `answerTrailerSheet` goes through the rewarded-ad sheet. Most reads are wrapped in
 * `waitFor` or `waitUntil`, because listings, images and ads arrive some time after the screen is
 * set up.
 */
package com.quarenix.onlymovies.us.ui.fa.streaming

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.quarenix.onlymovies.us.AppResources
import com.quarenix.onlymovies.us.LocalHostsTest
import com.quarenix.onlymovies.us.waitFor
import com.quarenix.onlymovies.us.waitUntil
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.ui.MainBottomNavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** The theaters and streaming listings from the launcher's tabs, against the local website server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class FAListingsTest : LocalHostsTest() {

    /**
     * The theaters listing first shows three now-showing titles; picking the second spinner entry
     * then switches it to the two coming-soon titles.
     */
    @Test
    fun theatersTabShowsNowShowingThenComingSoon() {
        val listing = tab(R.id.theaters)
        assertEquals(listOf("Paper Kites", "The Copper Meridian", "Quiet Hours"), titles(listing))
        // Posters load after the titles, so this waits until every row's image holds a drawable
        // rather than checking at once.
        waitUntil { rows(listing).all { it.findViewById<ImageView>(R.id.movie_image).drawable != null } }
        // Rows come sorted by adapter position, so index 1 is "The Copper Meridian", the second
        // title asserted above.
        val row = rows(listing)[1]
        // The page's 7,4 of 10 is drawn as 3.7 of 5 stars.
        assertEquals(3.7f, row.findViewById<RatingBar>(R.id.rvProgramRating).rating, 0.01f)
        assertEquals("128 min.", "${row.findViewById<TextView>(R.id.duration_text).text}")
        // Coming soon has no popular page; its Spanish release dates put the latest first,
        // the reverse of the page's order.
        val spinner = listing.requireView().findViewById<Spinner>(R.id.days_spinner)
        // Calls the spinner's listener directly with position 1 and id 1, which selects the second
        // entry of the days spinner.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, spinner.selectedView, 1, 1)
        // Waits for exactly two titles, because the three now-showing rows can still be on screen
        // until the new listing replaces them.
        assertEquals(listOf("Northern Static", "Iron Orchard"), waitFor { titles(listing).takeIf { it.size == 2 } })
    }

    /**
     * The streaming tab holds one page per provider, and each tab carries both the provider's name
     * and an icon.
     */
    @Test
    fun streamingTabHasOnePagePerProviderNamedAfterIt() {
        val streaming = tab(R.id.streaming)
        val tabs = streaming.requireView().findViewById<TabLayout>(R.id.tab_layout)
        // The order of the labels is checked too, not only the set of names.
        assertEquals(listOf("Netflix", "HBO", "Amazon Prime Video", "Disney+", "Apple TV+"),
                (0 until tabs.tabCount).map { "${tabs.getTabAt(it)!!.text}" })
        assertTrue((0 until tabs.tabCount).all { tabs.getTabAt(it)!!.icon != null })
        // Page 0 is the Netflix page; its two titles come from that provider alone.
        assertEquals(listOf("Salt and Cinder", "Double Blind"), titles(page(streaming, 0)))
        // Selecting the second tab lets page 1 be created; `page` then waits for its fragment by
        // tag.
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf("Velvet Switchboard"), titles(page(streaming, 1)))
    }

    /**
     * Opening a grid item passes the program to the details activity, which shows its description,
     * crew, rating, ad and poster.
     */
    @Test
    fun gridItemOpensItsDetails() {
        val (intent, details) = details("The Copper Meridian")
        // The listing's small poster is swapped for the medium one.
        assertTrue(intent.getBundleExtra("program")!!.getParcelable<FAProgram>("args_program")!!.image!!.endsWith("/810001-mmed.jpg"))
        // The details content lives in the fragment tagged "PROGRAM_DETAILS_TAG", not directly in
        // the activity's own layout.
        val view = details.supportFragmentManager.findFragmentByTag("PROGRAM_DETAILS_TAG")!!.requireView()
        fun text(id: Int) = "${view.findViewById<TextView>(id).text}"
        // `trim` is needed because the description can carry surrounding whitespace that the page
        // text does not.
        assertEquals("A surveyor mapping a forgotten railway line finds a town that does not appear on any chart.", text(R.id.program_description).trim())
        assertEquals("128 min.", text(R.id.program_duration))
        assertEquals(3.7f, view.findViewById<RatingBar>(R.id.rvProgramRating).rating, 0.01f)
        // For a program opened from the theaters listing, the channel line reads "In theaters".
        assertEquals("In theaters", text(R.id.channel_name_text))
        // The crew lines come joined by spaces, cast and genres by commas: compared without commas.
        assertEquals(mapOf("Director:" to "Maren Holt", "Cast:" to "Ava Linden Rafael Souza Kit Marlowe June Okafor",
                "Music:" to "Tomas Reyel", "Screenplay:" to "Maren Holt Idris Calder", "Country:" to "United States",
                "Year:" to "${java.time.LocalDate.now().minusDays(9).year}", "Cinematography:" to "Lena Ostrow",
                "Producer:" to "Northgate Pictures Calder Films", "Genre:" to "Adventure Drama"),
                view.findViewById<ViewGroup>(R.id.scrollingContent).let { c -> (0 until c.childCount).map(c::getChildAt) }
                        .mapNotNull { row -> row.findViewById<TextView?>(R.id.extra_into_key)?.let { "${it.text}" to "${row.findViewById<TextView>(R.id.extra_into_value).text}".replace(",", "") } }
                        .toMap())
        // The ad container's first child must end up as an `AdView`; `waitFor` covers the time the
        // ad takes to be added.
        assertTrue(waitFor { view.findViewById<ViewGroup>(R.id.ad_container).getChildAt(0) } is AdView)
        // This has no assertion; waiting for the poster drawable is itself the check that the
        // image loads.
        waitFor { details.findViewById<ImageView>(R.id.program_image).drawable }
    }

    /**
     * Cancelling the rewarded-ad sheet starts nothing, while accepting it opens the trailer's
     * embed URL with `ACTION_VIEW`.
     */
    @Test
    fun trailerPlaysOnlyAfterTheRewardedAdIsAccepted() {
        val details = details("Quiet Hours").second
        // `nextStartedActivity` gives null when nothing was started, so null here means cancelling
        // did not start the trailer.
        assertNull(answerTrailerSheet(details, AppResources.ViewIds.bCancelButton))
        val trailer = answerTrailerSheet(details, AppResources.ViewIds.bAcceptButton)!!
        assertEquals(Intent.ACTION_VIEW, trailer.action)
        assertEquals("https://www.youtube.com/embed/qh2Trl0002", trailer.dataString)
    }

    /**
     * A details screen opened from a shared link still finds a trailer URL when the sheet is
     * accepted.
     */
    @Test
    fun programWithoutTrailerGetsItsUrlFromTheVideoPage() {
        // A shared link carries only the program id, so no trailer comes with it.
        val link = Uri.parse("https://links.example.com/fa?link=" + Uri.encode("https://links.example.com/fa/program?programId=810003&listingType=0"))
        // The activity is built straight from the `VIEW` intent, with no program extra of the kind
        // a grid tap supplies.
        val details = Robolectric.buildActivity(FAProgramDetailsActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        assertEquals("https://www.youtube.com/embed/pk3Trl0003", answerTrailerSheet(details, AppResources.ViewIds.bAcceptButton)!!.dataString)
    }

    /** Taps the trailer button once it shows, then the given button of the rewarded-ad sheet; returns what that started. */
    private fun answerTrailerSheet(details: FAProgramDetailsActivity, button: Int): Intent? {
        // The trailer button only counts once it is visible; until then `takeIf` returns null and
        // `waitFor` keeps asking.
        waitFor { details.findViewById<FloatingActionButton?>(R.id.floating_action_button)?.takeIf { it.visibility == View.VISIBLE } }.performClick()
        val fragment = details.supportFragmentManager.findFragmentByTag("PROGRAM_DETAILS_TAG")!!
        // The rewarded-ad sheet is a child fragment of the details fragment, so it is looked up in
        // that fragment's `childFragmentManager`.
        waitFor { fragment.childFragmentManager.findFragmentByTag("rewarded_ad_fragment")?.view }.findViewById<View>(button).performClick()
        // Runs the main-looper tasks queued by the click, so that any activity start has been
        // recorded before it is read.
        idle()
        // `nextStartedActivity` also removes the intent it returns, so each call to this helper
        // reads only its own start.
        return shadowOf(details).nextStartedActivity
    }

    /** The launcher, once its tabs are set up, on the given tab; returns the tab's fragment. */
    private fun tab(id: Int): Fragment {
        // `setup` takes the activity through create, start and resume before the test reads its
        // views.
        val main = Robolectric.buildActivity(MainBottomNavigationActivity::class.java).setup().get()
        // Waits for the initial "CURRENT" fragment, so the tab setup has finished before another
        // tab is chosen.
        waitFor { main.supportFragmentManager.findFragmentByTag("CURRENT") }
        // Setting `selectedItemId` behaves like tapping that tab, which replaces the "CURRENT"
        // fragment.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
        idle()
        // The fragment is looked up again after `idle`, because the previous "CURRENT" fragment
        // has been replaced.
        return main.supportFragmentManager.findFragmentByTag("CURRENT")!!
    }

    /** Taps the title in the theaters grid and opens the details screen it starts. */
    private fun details(title: String): Pair<Intent, FAProgramDetailsActivity> {
        val listing = tab(R.id.theaters)
        // `first` throws if no row shows the title, so a missing title fails the test at this
        // line.
        rows(listing).first { "${it.findViewById<TextView>(R.id.movie_title).text}" == title }.performClick()
        val intent = shadowOf(listing.requireActivity()).nextStartedActivity
        // Checks that the tap started the details activity before that activity is built from the
        // same intent.
        assertEquals(FAProgramDetailsActivity::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(FAProgramDetailsActivity::class.java, intent).setup().get()
        // The details screen is returned only once its description text is non-empty, which shows
        // the program has loaded.
        waitFor { details.findViewById<TextView?>(R.id.program_description)?.text?.takeIf { it.isNotEmpty() } }
        return intent to details
    }

    /**
     * ViewPager2's `FragmentStateAdapter` tags each page fragment "f" plus its item id, which by
     * default is the page's position.
     */
    private fun page(streaming: Fragment, position: Int) = waitFor { streaming.childFragmentManager.findFragmentByTag("f$position") }

    private fun titles(listing: Fragment) = rows(listing).map { "${it.findViewById<TextView>(R.id.movie_title).text}" }

    /** The grid's rows in adapter order, once it has some, laid out on a tall screen. */
    private fun rows(listing: Fragment): List<View> = waitFor {
        // Returning null while the fragment has no view leaves `waitFor` to try again.
        val root = listing.view ?: return@waitFor null
        // The root is measured at 1080 by 8000 pixels, a tall screen, so the grid lays out and
        // attaches a view for every row.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 8000)
        val list = root.findViewById<RecyclerView>(R.id.recycler_view)
        (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { list.getChildAdapterPosition(it) }.takeIf { it.isNotEmpty() }
    }

    /**
     * Runs every task queued on the main looper that is due now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
