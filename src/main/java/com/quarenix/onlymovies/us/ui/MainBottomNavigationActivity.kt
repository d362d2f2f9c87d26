/*
 * Hosts the main screen: a toolbar whose menu offers a rate-app link, and a bottom navigation bar
 * whose tabs swap fragments into one container. onCreate asks the content repository for
 * providers. The outcome of that callback decides which menu the bar shows, attaches the tab
 * listener and selects the television tab, which loads the first fragment. Default shared
 * preferences hold the flags this screen uses: a new-badge flag for the bookmarks tab, a finder
 * flag, and the privacy-policy acceptance that decides whether the policy dialog opens.
 */
package com.quarenix.onlymovies.us.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.quarenix.cscore.async.TaskCallback
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.jw.Provider
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.ui.bookmarks.BookmarksFragment
import com.quarenix.onlymovies.us.ui.fa.streaming.ProgramListingFragment
import com.quarenix.onlymovies.us.ui.fa.streaming.StreamingFragment
import com.quarenix.onlymovies.us.ui.finder.FinderListingFragment
import com.quarenix.onlymovies.us.ui.tv.TvGuideFragment
import com.quarenix.onlymovies.us.util.UiUtils
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainBottomNavigationActivity : BaseAdActivity() {

    private lateinit var toolbar: Toolbar
    /**
     * Assigned in onCreate. Calling setupBottomNavigation or selectNavigationItem before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomNavigationView: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_bottom_navigation)
        UiUtils.checkPlayServices(this, true)
        bottomNavigationView = findViewById(R.id.navigation)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("")
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Navigation setup happens only in the callback. Until the callback fires, no tab listener
        // is attached and selecting a tab loads no fragment.
        observeProviders()

        // This class only reads the acceptance flag and never writes it, and the listener below
        // does nothing on accept.
        if (!isPrivacyPolicyAccepted()) {
            showPrivacyPolicyDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Only the rate-app item is handled here. Any other id returns false, so the default menu
     * handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.nav_rate_app -> {
                // The market: scheme needs an app that can open it. If none resolves,
                // startActivity throws ActivityNotFoundException and the web store address is
                // opened instead.
                val uri = Uri.parse("market://details?id=$packageName")
                val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                try {
                    startActivity(myAppLinkToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/" + "details?id=$packageName")))
                }
            }
            else -> {
                return false
            }
        }
        return true
    }

    private fun observeProviders() {
        // The provider list itself is ignored. Only success versus error affects the navigation.
        AppComponentHolder.getInstance().getContentRepository().fetchProviders(object : TaskCallback<List<Provider>, Exception> {
            override fun onSuccess(result: List<Provider>) {
                setupBottomNavigation(true)
            }

            override fun onError(e: Exception) {
                setupBottomNavigation(false)
            }
        })
    }

    /**
     * When the flag is false, the menu is cleared and the no-finder variant is inflated. When it
     * is true, the menu inflated from the layout stays as it is.
     */
    private fun setupBottomNavigation(showProgramFinder: Boolean) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)

        if (!showProgramFinder) {
            bottomNavigationView.menu.clear()
            bottomNavigationView.inflateMenu(if (showProgramFinder) R.menu.bottom_navigation else R.menu.bottom_navigation_no_finder)
        }

        // The default of true means a fresh install shows the bookmarks badge until that tab is
        // first tapped.
        if (preferences.getBoolean("myListShowNewFlag", true)) {
            val badge = bottomNavigationView.getOrCreateBadge(R.id.bookmkars)
            badge.setVisible(true)
        }
        // Each selection builds a new fragment instance. Returning true marks the item as
        // selected, while false leaves the current selection unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.bookmkars -> {
                    val bookmarksFragment = BookmarksFragment.newInstance()
                    replaceFragment(bookmarksFragment)
                    // Writing false stops the badge from being shown again the next time this
                    // setup runs.
                    preferences.edit().putBoolean("myListShowNewFlag", false).apply()
                    val badgeItem = bottomNavigationView.getBadge(R.id.bookmkars)
                    badgeItem?.let { badge ->
                        badge.setVisible(false)
                        badge.clearNumber()
                    }
                    AppComponentHolder.getInstance().getTracker().track(TrackingEvent.TapOnBookmarksTab)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.finder -> {
                    val finderFragment = FinderListingFragment.newInstance()
                    // This class writes this flag but never reads it.
                    preferences.edit().putBoolean("programFinderShowNewFlag", false).apply()
                    replaceFragment(finderFragment)
                    AppComponentHolder.getInstance().getTracker().track(TrackingEvent.TapOnFinderTab)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.streaming -> {
                    val streamingFragment = StreamingFragment()
                    replaceFragment(streamingFragment)
                    AppComponentHolder.getInstance().getTracker().track(TrackingEvent.TapOnStreamingTab)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.television -> {
                    val tvGuideFragment = TvGuideFragment.newInstance(TvListingType.MOVIES)
                    replaceFragment(tvGuideFragment)
                    AppComponentHolder.getInstance().getTracker().track(TrackingEvent.TapOnTvGuideTab)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.theaters -> {
                    val theatersFragment = ProgramListingFragment.newInstance(FAListingType.CINEMA)
                    replaceFragment(theatersFragment)
                    AppComponentHolder.getInstance().getTracker().track(TrackingEvent.TapOnTheatersTab)
                    return@setOnNavigationItemSelectedListener true
                }
                else -> {
                    return@setOnNavigationItemSelectedListener false
                }
            }
        }
        // Setting selectedItemId triggers the listener above, so this must run after the listener
        // is attached. It makes the TV guide the first fragment loaded.
        bottomNavigationView.selectedItemId = R.id.television
    }

    /**
     * Goes through the same listener as a tap, so fragment replacement, tracking and badge
     * handling all run.
     */
    fun selectNavigationItem(itemId: Int) {
        bottomNavigationView.selectedItemId = itemId
    }

    private fun replaceFragment(fragment: Fragment) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // replace removes whatever currently sits in fragment_container. The CURRENT tag lets
        // findFragmentByTag reach the visible tab's fragment.
        fragmentTransaction.replace(R.id.fragment_container, fragment, "CURRENT")
        // commit schedules the swap on the main thread rather than running it immediately.
        fragmentTransaction.commit()
    }

    private fun isPrivacyPolicyAccepted(): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // Defaults to false, so the dialog appears on every create until something stores true
        // under this key.
        return preferences.getBoolean("privacyPolicyAccepted", false)
    }

    private fun showPrivacyPolicyDialog() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val dialogFragment = PrivacyPolicyDialog.newInstance()
        // The fragment_edit_name tag identifies this dialog in the fragment manager.
        dialogFragment.show(fragmentManager, "fragment_edit_name")
        dialogFragment.setListener(object : PrivacyPolicyDialog.AcceptListener {
            override fun onAccepted() {
                // Do nothing
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // No se guarda el bundle
        outState.clear()
    }

    /**
     * Returns a constant false from the base class hook for this screen.
     */
    override fun shouldShowInterstitial(): Boolean {
        return false
    }
}
