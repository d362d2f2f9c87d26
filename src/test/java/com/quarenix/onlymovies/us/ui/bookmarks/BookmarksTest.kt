/*
 * Drives the bookmark flows through the real screens, with Room and the local servers. These are
 * adding and undoing from each kind of details screen, the ordered list with its ad row, swipe
 * removal, opening a row's details, shared links, and storing every bookmark type. Each test
 * starts from empty tables with the privacy dialog and TV tip turned off. The toggle and stored
 * helpers act on the repository directly, while rows, texts and row read what the list shows after
 * a forced layout. Inserting a bookmark that already exists removes it, so the same call adds and
 * clears.
 */
package com.quarenix.onlymovies.us.ui.bookmarks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quarenix.onlymovies.us.LocalHostsTest
import com.quarenix.onlymovies.us.waitUntil
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.database.AppDataBase
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.ui.MainBottomNavigationActivity
import com.quarenix.onlymovies.us.ui.fa.FAProgramDetailsFragment
import com.quarenix.onlymovies.us.ui.fa.streaming.FAProgramDetailsActivity
import com.quarenix.onlymovies.us.ui.finder.FinderListingFragment
import com.quarenix.onlymovies.us.ui.finder.ProgramDetailsFragment
import com.quarenix.onlymovies.us.ui.finder.ProgramFinderDetailsActivity
import com.quarenix.onlymovies.us.ui.tv.ProgramDetailsActivity
import com.quarenix.onlymovies.us.ui.tv.TvGuideFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.device.PlayServicesPresent
import kotlin.concurrent.thread

/** Bookmarks with Room as the app builds it and the local servers (film 810001 and title 70101 are "The Copper Meridian"). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class BookmarksTest : LocalHostsTest() {
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the repository always comes from whatever component is installed at that
     * moment.
     */
    private val repo get() = AppComponentHolder.getInstance().getBookmarkRepository()
    /**
     * Film 810001 and title 70101 both carry this title on the local servers.
     */
    private val film = "The Copper Meridian"

    @Before
    fun noBookmarks() {
        // With these flags set, neither the privacy dialog nor the TV tip covers the screens under
        // test.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("privacyPolicyAccepted", true).putBoolean("showTipsTvMain", false).commit()
        // The clear runs on a separate thread that is joined, keeping it off the main thread. The
        // lambda runs each Runnable passed to it on the calling thread.
        thread { AppDataBase.getDatabase(app) { it.run() }.clearAllTables() }.join()
    }

    /**
     * Builds a bookmark with no image and no insertDate, so bookmarks differ only by id, title,
     * type, program type and listing.
     */
    private fun bookmark(id: String, type: BookmarkType, title: String = film, listing: FAListingType? = null, programType: String? = null) =
        Bookmark(programId = id, title = title, image = null, programType = programType, faListingType = listing, bookmarkType = type)

    /** Inserts (or removes) one by one, a few ms apart so that each gets its own insertDate. */
    private fun toggle(vararg bookmarks: Bookmark) = runBlocking { bookmarks.forEach { repo.insertBookmark(it); Thread.sleep(3) } }
    /**
     * findBookmark is a suspend function, so runBlocking waits for its result. It returns null
     * when nothing is stored for that id and type.
     */
    private fun stored(id: String, type: BookmarkType) = runBlocking { repo.findBookmark(id, type) }

    /**
     * Waits for the first tab's fragment before switching, then waits for the bookmarks fragment's
     * view.
     */
    private fun bookmarksTab(): BookmarksFragment {
        val main = Robolectric.buildActivity(MainBottomNavigationActivity::class.java).setup().get()
        waitUntil { main.supportFragmentManager.findFragmentByTag("CURRENT") != null }
        main.selectNavigationItem(R.id.bookmkars)
        waitUntil { (main.supportFragmentManager.findFragmentByTag("CURRENT") as? BookmarksFragment)?.view != null }
        return main.supportFragmentManager.findFragmentByTag("CURRENT") as BookmarksFragment
    }

    /** The list's rows, laid out on a tall screen. */
    private fun rows(tab: Fragment) = rows(tab.requireView().findViewById<RecyclerView>(R.id.recycler_view))

    private fun rows(list: RecyclerView): List<RecyclerView.ViewHolder> {
        // Measuring with EXACTLY at 1080 by 8000 gives every row room, so all positions get a
        // bound view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        // Positions that still have no holder are dropped, so the size counts only the rows
        // actually laid out.
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it) }
    }

    /** Titles in list order; an ad row gives null. */
    private fun texts(tab: Fragment) = rows(tab).map { it.itemView.findViewById<TextView?>(R.id.movie_title)?.text?.toString() }

    /**
     * A title that is not shown gives index -1, and the lookup throws. Passing null picks the
     * first ad row.
     */
    private fun row(tab: Fragment, title: String?) = rows(tab)[texts(tab).indexOf(title)]

    /**
     * Builds the activity through setup, so it is created, started and resumed before it is
     * returned.
     */
    private fun <A : Activity> open(type: Class<A>, intent: Intent): A = Robolectric.buildActivity(type, intent).setup().get()

    /**
     * Missing description view gives "", so waits can compare without null checks.
     */
    private fun description(screen: Activity) = screen.findViewById<TextView?>(R.id.program_description)?.text?.toString() ?: ""

    /**
     * "A surveyor" appears in the film's description on the local servers.
     */
    private fun showsFilm(screen: Activity) = waitUntil { "A surveyor" in description(screen) }

    /**
     * The FA details screen reads a Bundle under "program", holding the program and the listing
     * type's ordinal.
     */
    private fun faDetails() = open(FAProgramDetailsActivity::class.java, Intent(app, FAProgramDetailsActivity::class.java).putExtra("program",
        android.os.Bundle().apply { putParcelable("args_program", FAProgram(programId = "810001", title = film)); putInt("ARGS_LISTING_TYPE", FAListingType.CINEMA.ordinal) }))

    /**
     * The title-search details screen receives a JWProgram with no listing type.
     */
    private fun jwDetails() = open(ProgramFinderDetailsActivity::class.java, Intent(app, ProgramFinderDetailsActivity::class.java).putExtra("program",
        android.os.Bundle().apply { putParcelable("args_program", JWProgram(programId = "70101", title = film, type = "movie")) }))

    /** The TV guide's first poster, opened as the launcher opens it, once its details show. */
    private fun tvDetails(): Pair<Activity, String> {
        val main = Robolectric.buildActivity(MainBottomNavigationActivity::class.java).setup().get()
        var poster: View? = null
        waitUntil {
            // The guide's first page is the child fragment tagged "f0".
            val page = (main.supportFragmentManager.findFragmentByTag("CURRENT") as? TvGuideFragment)?.childFragmentManager?.findFragmentByTag("f0")
            // Rows without a movie_title view are skipped, so the first row that has one is the
            // poster.
            poster = page?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.let { rows(it) }?.map { it.itemView }?.firstOrNull { it.findViewById<View?>(R.id.movie_title) != null }
            poster != null
        }
        poster!!.performClick()
        // Robolectric only records started activities, so the intent is taken and opened by hand
        // below.
        val intent = shadowOf(main).nextStartedActivity
        val screen = open(ProgramDetailsActivity::class.java, intent)
        waitUntil { description(screen).isNotEmpty() }
        // The id is read back from the intent, so the test uses whichever program the guide listed
        // first.
        return screen to intent.getBundleExtra("program")!!.getParcelable<TvProgram>("args_program")!!.programId
    }

    @Test
    fun bookmarkFromEachDetailsScreenTogglesAndUndoRemoves() {
        // Each triple names a screen, the id it shows and its bookmark type. The TV screen is
        // already loaded by tvDetails.
        listOf(Triple(faDetails(), "810001", BookmarkType.FA), Triple(jwDetails(), "70101", BookmarkType.JW),
            tvDetails().let { Triple(it.first, it.second, BookmarkType.TV) }).forEach { (screen, id, type) ->
            if (type != BookmarkType.TV) showsFilm(screen)
            val button = screen.findViewById<View>(R.id.addToBookmarksButton)
            // One click stores the bookmark. The snackbar's action then removes it, a second click
            // adds it again and a third removes it.
            button.performClick()
            waitUntil { stored(id, type) != null }
            // An FA bookmark keeps the listing type the screen was opened with.
            if (type == BookmarkType.FA) assertEquals(FAListingType.CINEMA, stored(id, type)!!.faListingType)
            waitUntil { screen.findViewById<View?>(com.google.android.material.R.id.snackbar_action) != null }
            screen.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
            waitUntil { stored(id, type) == null }
            button.performClick()
            waitUntil { stored(id, type) != null }
            button.performClick()
            waitUntil { stored(id, type) == null }
        }
    }

    @Test
    fun listNewestFirstWithAnAdAfterFourAndEmptyListOffersTheFinder() {
        val tab = bookmarksTab()
        val empty = tab.requireView().findViewById<View>(R.id.empty_container)
        waitUntil { empty.visibility == View.VISIBLE }
        // Five bookmarks are inserted in this order, each with a later insertDate than the one
        // before.
        val all = arrayOf(bookmark("1", BookmarkType.TV, "On air"), bookmark("810001", BookmarkType.FA, listing = FAListingType.CINEMA),
            bookmark("70101", BookmarkType.JW, "Found", programType = "movie"), bookmark("2", BookmarkType.TV, "Late show"),
            bookmark("3", BookmarkType.TV, "Night news"))
        toggle(*all)
        waitUntil { empty.visibility == View.GONE && rows(tab).size == 6 }
        // Newest comes first, and the ad row (null) sits after four bookmarks, giving six rows for
        // five bookmarks.
        assertEquals(listOf("Night news", "Late show", "Found", film, null, "On air"), texts(tab))

        // Inserting the same bookmarks again removes them all, and the empty view replaces the
        // list.
        toggle(*all)
        waitUntil { empty.visibility == View.VISIBLE && tab.requireView().findViewById<View>(R.id.recycler_view).visibility == View.GONE }
        val navigation = tab.requireActivity().findViewById<BottomNavigationView>(R.id.navigation)
        // The finder tab only exists once providers have loaded, so the button is clicked after
        // that.
        waitUntil { navigation.menu.findItem(R.id.finder) != null }
        tab.requireView().findViewById<View>(R.id.bSearchMovies).performClick()
        waitUntil { navigation.selectedItemId == R.id.finder }
    }

    @Test
    fun swipeRemovesABookmarkButNotAnAd() {
        toggle(*(1..5).map { bookmark("$it", BookmarkType.FA, "Film $it", FAListingType.NETFLIX) }.toTypedArray())
        val tab = bookmarksTab()
        waitUntil { rows(tab).size == 6 }
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // ItemTouchHelper attaches itself as an item decoration, which is how it is found here.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The callback is read through reflection from the helper's private mCallback field.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // The ad row allows no movement, so it cannot be swiped.
        assertEquals(0, swipe.getMovementFlags(list, row(tab, null)))
        assertNotEquals(0, swipe.getMovementFlags(list, row(tab, "Film 3")))

        // onSwiped is called directly, in place of a real gesture.
        swipe.onSwiped(row(tab, "Film 3"), ItemTouchHelper.LEFT)
        waitUntil { stored("3", BookmarkType.FA) == null }
        // Four bookmarks remain with nothing after the fourth, so no ad row is shown and the list
        // has 4 rows.
        waitUntil { rows(tab).size == 4 && "Film 3" !in texts(tab) }
    }

    @Test
    fun rowOpensTheDetailsOfItsKind() {
        // Three bookmarks give three rows, since no ad follows fewer than five.
        toggle(bookmark("810001", BookmarkType.FA, listing = FAListingType.APPLE_TV), bookmark("70101", BookmarkType.JW, "Found", programType = "movie"),
            bookmark("9", BookmarkType.TV, "Midnight Ferry"))
        val tab = bookmarksTab()
        waitUntil { rows(tab).size == 3 }
        mapOf(BookmarkType.FA to film, BookmarkType.JW to "Found", BookmarkType.TV to "Midnight Ferry").forEach { (type, title) ->
            row(tab, title).itemView.performClick()
            val intent = shadowOf(tab.requireActivity()).nextStartedActivity
            // Every row, whatever its type, opens BookmarkDetailsActivity.
            assertEquals(BookmarkDetailsActivity::class.java.name, intent.component!!.className)
            val screen = open(BookmarkDetailsActivity::class.java, intent)
            // The activity shows the fragment for the bookmark's type under this tag.
            val shown = screen.supportFragmentManager.findFragmentByTag("BOOKMARK_DETAILS_TAG")!!
            when (type) {
                // An FA row passes its own listing type (APPLE_TV) on to the details fragment.
                BookmarkType.FA -> assertEquals(FAListingType.APPLE_TV.ordinal, (shown as FAProgramDetailsFragment).requireArguments().getInt("ARGS_LISTING_TYPE"))
                BookmarkType.JW -> assertEquals(ProgramDetailsFragment::class, shown::class)
                BookmarkType.TV -> {
                    waitUntil { "Midnight Ferry" in texts(shown) }
                    // Turned, the screen keeps its toolbar's up arrow.
                    val turned = Robolectric.buildActivity(BookmarkDetailsActivity::class.java, intent).setup().recreate().get()
                    assertEquals(ActionBar.DISPLAY_HOME_AS_UP, turned.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP)
                }
            }
            if (type != BookmarkType.TV) showsFilm(screen)
        }
    }

    @Test
    @Config(shadows = [PlayServicesPresent::class])
    fun sharedLinkFromARowOrTvDetailsOpensTheDetailsItNames() {
        toggle(bookmark("810001", BookmarkType.FA, listing = FAListingType.CINEMA), bookmark("70101", BookmarkType.JW, "Found", programType = "movie"))
        val tab = bookmarksTab()
        waitUntil { rows(tab).size == 2 }
        // The TV details screen is opened before the loop so its share button can be used.
        val (tv, _) = tvDetails()
        mapOf(BookmarkType.FA to FAProgramDetailsActivity::class.java, BookmarkType.JW to ProgramFinderDetailsActivity::class.java,
            BookmarkType.TV to ProgramDetailsActivity::class.java).forEach { (type, screen) ->
            val from = if (type == BookmarkType.TV) tv else tab.requireActivity()
            val title = if (type == BookmarkType.JW) "Found" else film
            if (type == BookmarkType.TV) tv.findViewById<View>(R.id.shareButton).performClick()
            else row(tab, title).itemView.findViewById<View>(R.id.ivShareBookmark).performClick()
            var chooser: Intent? = null
            // Polls until a started activity appears and keeps that chooser intent.
            waitUntil { shadowOf(from).nextStartedActivity?.also { chooser = it } != null }
            assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
            val text = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            if (type != BookmarkType.TV) assertEquals("I recommend $title", text.substringBeforeLast(" "))
            // The last word is the link, opened as a browsable view intent.
            val link = Intent(Intent.ACTION_VIEW, Uri.parse(text.substringAfterLast(" "))).addCategory(Intent.CATEGORY_BROWSABLE)
            // Exactly one activity in the manifest must take the link, and it must be the details
            // screen for that type.
            assertEquals(screen.name, app.packageManager.queryIntentActivities(link, 0).single().activityInfo.name)
            val opened = open(screen, link)
            // The TV link must open the same program, so its description has to match the screen
            // it was shared from.
            if (type == BookmarkType.TV) waitUntil { description(opened) == description(tv) } else showsFilm(opened)
        }
    }

    @Test
    fun everyTypeIsReadBackAsWrittenAndInsertingAgainRemoves() {
        // There is one FA bookmark per listing type, using the enum name as its id. The JW and TV
        // bookmarks share the id "x", which only works if id and type together identify a
        // bookmark.
        val all = FAListingType.values().map { bookmark(it.name, BookmarkType.FA, listing = it) } +
            listOf(BookmarkType.JW, BookmarkType.TV).map { bookmark("x", it) }
        toggle(*all.toTypedArray())
        // Each bookmark reads back equal to what was written, listing type included.
        all.forEach { assertEquals(it, stored(it.programId, it.bookmarkType)) }
        // The second pass removes every bookmark again.
        toggle(*all.toTypedArray())
        all.forEach { assertNull(stored(it.programId, it.bookmarkType)) }
    }
}
