/*
 * Hosts the finder listing. On every creation it reads an optional query extra, using an empty
 * string when the extra is missing, and adds a FinderListingFragment with that query under a fixed
 * tag.
 */
package com.quarenix.onlymovies.us.ui.finder

import android.os.Bundle
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.ui.BaseAdActivity

class ProgramFinderActivity : BaseAdActivity() {
    override fun shouldShowInterstitial(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finder)

        val query: String? = intent.getStringExtra(ARGS_QUERY)
        showFinder(query ?: "")
    }

    private fun showFinder(query: String) {
        supportFragmentManager.beginTransaction().apply {
            val finderTag = "FINDER_TAG"
            // On recreation the fragment manager restores the earlier listing fragment, so it is
            // removed in the same transaction to leave just one.
            supportFragmentManager.findFragmentByTag(finderTag)?.let {
                remove(it)
            }
            add(R.id.fragment_container, FinderListingFragment.newInstance(query), finderTag)
            // This commit also runs after the state has been saved, but the change may then be
            // lost when the state is restored.
            commitAllowingStateLoss()
        }
    }

    companion object {
        private const val ARGS_QUERY = "query"
    }
}
