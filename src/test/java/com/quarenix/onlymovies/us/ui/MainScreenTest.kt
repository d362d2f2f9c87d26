/*
 * Starts MainBottomNavigationActivity through Robolectric against the local servers and checks the
 * screen's behaviour. This covers the tab order and switching, the finder tab disappearing when
 * providers fail, the bookmarks badge, the privacy dialog, the rate-app intent and the one-time TV
 * tip. launch waits for the TV guide's rows before each test acts. Shared preferences carry state
 * between launches, so the later launches inside a test see what the earlier ones stored.
 */
package com.quarenix.onlymovies.us.ui

import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quarenix.cscore.async.TaskCallback
import com.quarenix.onlymovies.us.AppResources
import com.quarenix.onlymovies.us.LocalHostsTest
import com.quarenix.onlymovies.us.waitUntil
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.dao.ContentRepository
import com.quarenix.onlymovies.us.data.model.jw.Provider
import com.quarenix.onlymovies.us.ui.bookmarks.BookmarksFragment
import com.quarenix.onlymovies.us.ui.fa.streaming.ProgramListingFragment
import com.quarenix.onlymovies.us.ui.fa.streaming.StreamingFragment
import com.quarenix.onlymovies.us.ui.finder.FinderListingFragment
import com.quarenix.onlymovies.us.ui.tv.TvGuideFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/** The launcher as the manifest starts it, against the local servers. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest : LocalHostsTest() {

    /**
     * The default shared preferences, where the activity keeps the flags these tests read and set.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /** Starts the launcher and waits until the TV guide, the first tab, lists its programs. */
    private fun launch(): MainBottomNavigationActivity =
        Robolectric.buildActivity(MainBottomNavigationActivity::class.java).setup().get().also { activity ->
            waitUntil { activity.findViewById<RecyclerView?>(R.id.recycler_view)?.childCount ?: 0 > 0 }
        }

    /**
     * The bottom navigation view; its menu holds the tab ids.
     */
    private val MainBottomNavigationActivity.navigation get() = findViewById<BottomNavigationView>(R.id.navigation)
    /**
     * The activity keeps the shown tab's fragment under the tag "CURRENT".
     */
    private val MainBottomNavigationActivity.current get() = supportFragmentManager.findFragmentByTag("CURRENT")
    /**
     * Tab ids are listed in menu order, so both the order and the count of tabs are checked.
     */
    private fun MainBottomNavigationActivity.tabs() = navigation.menu.let { menu -> (0 until menu.size()).map { menu.getItem(it).itemId } }

    /**
     * A depth-first search that returns the first TextView whose text matches exactly. Views that
     * are neither a TextView nor a ViewGroup yield null.
     */
    private fun View.find(text: String): View? = when (this) {
        is TextView -> takeIf { this.text.toString() == text }
        is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(text) }.firstOrNull()
        else -> null
    }

    @Test
    fun opensOnTheTvGuideAndSwitchesBetweenTheFiveTabs() {
        val activity = launch()
        // Five tabs appear in this order when providers load. The id bookmkars is used as spelled
        // in the resources.
        assertEquals(listOf(R.id.television, R.id.theaters, R.id.streaming, R.id.finder, R.id.bookmkars), activity.tabs())
        assertEquals(R.id.television, activity.navigation.selectedItemId)
        assertTrue(activity.current is TvGuideFragment)
        // mapOf keeps insertion order, so the loop visits each other tab and ends back on
        // television.
        mapOf(R.id.theaters to ProgramListingFragment::class, R.id.streaming to StreamingFragment::class,
            R.id.finder to FinderListingFragment::class, R.id.bookmkars to BookmarksFragment::class,
            R.id.television to TvGuideFragment::class).forEach { (tab, type) ->
            activity.selectNavigationItem(tab)
            // Waiting for the fragment's view as well as its type ensures each switch has finished
            // before the next one starts.
            waitUntil { type.isInstance(activity.current) && activity.current!!.view != null }
        }
    }

    @Test
    fun withoutProvidersTheFinderTabIsMissing() {
        // The existing component is wrapped, and everything is delegated except the content
        // repository. Its fetchProviders fails at once with an IOException.
        val component = AppComponentHolder.getInstance()
        AppComponentHolder.setInstance(object : AppComponent by component {
            override fun getContentRepository() = object : ContentRepository by component.getContentRepository() {
                override fun fetchProviders(callback: TaskCallback<List<Provider>, Exception>) = callback.onError(IOException("offline"))
            }
        })
        val activity = launch()
        // With the failed provider fetch, finder is the only tab dropped, and the order of the
        // rest is unchanged.
        assertEquals(listOf(R.id.television, R.id.theaters, R.id.streaming, R.id.bookmkars), activity.tabs())
        assertTrue(activity.current is TvGuideFragment)
    }

    @Test
    fun bookmarksBadgeShowsUntilTheTabIsOpened() {
        val activity = launch()
        // On a first launch the bookmarks tab carries a visible badge.
        assertTrue(activity.navigation.getBadge(R.id.bookmkars)!!.isVisible)
        activity.selectNavigationItem(R.id.bookmkars)
        // Opening the tab hides the badge.
        assertFalse(activity.navigation.getBadge(R.id.bookmkars)!!.isVisible)
        // A second launch creates no badge at all, so having opened the tab is remembered beyond
        // the activity.
        assertNull(launch().navigation.getBadge(R.id.bookmkars))
    }

    @Test
    fun privacyPolicyBlocksUntilTickedAndAccepted() {
        // The privacy dialog is found under the tag "fragment_edit_name".
        val dialog = launch().supportFragmentManager.findFragmentByTag("fragment_edit_name") as PrivacyPolicyDialog
        val button = dialog.requireView().findViewById<Button>(AppResources.ViewIds.dialogButton)
        val box = dialog.requireView().findViewById<CheckBox>(AppResources.ViewIds.privacyCheckbox)
        // The accept button stays disabled until the box is ticked.
        assertFalse(button.isEnabled)
        button.performClick()
        // Neither a click on the disabled button nor the back key dismisses the dialog.
        dialog.requireDialog().onBackPressed()
        assertTrue(dialog.requireDialog().isShowing)

        box.isChecked = true
        assertTrue(button.isEnabled)
        button.performClick()
        // The dialog may be dismissed after the click returns, so the test waits rather than
        // checking at once.
        waitUntil { dialog.dialog == null || !dialog.dialog!!.isShowing }
        assertTrue(prefs.getBoolean("privacyPolicyAccepted", false))
        // Once the flag is stored, a new launch does not show the dialog.
        assertNull(launch().supportFragmentManager.findFragmentByTag("fragment_edit_name"))
    }

    @Test
    fun rateAppOpensTheStorePage() {
        val activity = launch()
        val item = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.nav_rate_app)
        // Returning true means the activity handled the item itself; the started intent is checked
        // next.
        assertTrue(activity.onOptionsItemSelected(item))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The store URI names the app's own package.
        assertEquals(Uri.parse("market://details?id=com.quarenix.onlymovies.us"), intent.data)
    }

    @Test
    fun tvTipShowsOnceAfterThePolicyIsAccepted() {
        // commit writes synchronously, so the flag is in place before the launch reads it.
        prefs.edit().putBoolean("privacyPolicyAccepted", true).commit()
        val activity = launch()
        val title = activity.getString(R.string.tooltip_tv_fab_button_title)
        waitUntil { activity.window.decorView.find(title) != null }
        (activity.window.decorView.find(title)!!.parent.parent as View).performClick()
        assertNull(activity.window.decorView.find(title))
        // The tip stays gone on the next launch, so it is shown only once.
        assertNull(launch().window.decorView.find(title))
    }
}
