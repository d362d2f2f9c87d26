/*
 * Shows the details of a bookmark that arrives as the "bookmark" parcelable extra, choosing the
 * fragment by bookmark type. JW and FA bookmarks switch to the fullscreen layout and build a
 * program object from the bookmark's fields for a details fragment. TV bookmarks show a toolbar
 * with an up arrow and a listing fragment named by the title. The fragment goes into
 * fragment_container under one fixed tag, on first creation only, and the up arrow finishes the
 * activity.
 */
package com.quarenix.onlymovies.us.ui.bookmarks

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.ui.BaseAdActivity
import com.quarenix.onlymovies.us.ui.fa.FAProgramDetailsFragment
import com.quarenix.onlymovies.us.ui.finder.FinderListingFragment
import com.quarenix.onlymovies.us.ui.finder.ProgramDetailsFragment

class BookmarkDetailsActivity : BaseAdActivity() {

    companion object {
        /**
         * The fixed tag under which the single details fragment is stored and restored.
         */
        private const val DETAILS_FRAG_TAG = "BOOKMARK_DETAILS_TAG"
    }

    /**
     * Assigned only for TV bookmarks; reading it for any other type throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmark_details)

        // On recreation the fragment manager restores the tagged fragment, so adding it again here
        // would stack a second copy; the toolbar and layout setup still run.
        showBookmarkDetails(savedInstanceState == null)
    }

    private fun showFragment(fragment: Fragment) {
        // Replace removes whatever fragment the container already holds.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, DETAILS_FRAG_TAG)
            .commit()
    }

    /**
     * If the extra is missing, nothing is set up or shown. The when runs even when addFragment is
     * false, so layout and toolbar setup is applied again and the new fragment instance is
     * dropped.
     */
    private fun showBookmarkDetails(addFragment: Boolean) {
        (intent.getParcelableExtra<Bookmark>("bookmark"))?.run {
            (
                when (bookmarkType) {
                    BookmarkType.JW -> {
                        setFullscreenLayout()
                        val jwProgram = JWProgram(
                            programId = programId,
                            title = title,
                            image = image,
                            type = programType
                        )
                        ProgramDetailsFragment.newInstance(jwProgram)
                    }
                    BookmarkType.FA -> {
                        setFullscreenLayout()
                        val faProgram = FAProgram(
                            programId = programId,
                            image = image,
                            title = title
                        )
                        // Throws a NullPointerException if an FA bookmark has no listing type.
                        val faListingType = faListingType!!
                        FAProgramDetailsFragment.newInstance(faProgram, listingType = faListingType)
                    }
                    BookmarkType.TV -> {
                        toolbar = findViewById(R.id.toolbar)
                        setSupportActionBar(toolbar)
                        // The safe call allows a layout with no app bar.
                        findViewById<View>(R.id.app_bar_layout)?.visibility = View.VISIBLE
                        supportActionBar?.apply {
                            title = ""
                            setDisplayShowTitleEnabled(false)
                            setDisplayHomeAsUpEnabled(true)
                        }
                        FinderListingFragment.newInstance(title)
                    }
                }
            ).let { if (addFragment) showFragment(it) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            // Reached through the up arrow that only the TV branch enables.
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Always true, so the ad base class is told an interstitial may be shown for every bookmark
     * type.
     */
    override fun shouldShowInterstitial(): Boolean {
        return true
    }
}
