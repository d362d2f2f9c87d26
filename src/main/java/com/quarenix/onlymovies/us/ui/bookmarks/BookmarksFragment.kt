/*
 * Shows the saved bookmarks as a single-column list with ad banners mixed in, and lets the user
 * open, share or swipe away each one. onViewCreated first sets up the list and its adapter in
 * setupRecyclerView. It then builds the view model: the bookmark list flows through
 * renderBookmarks and submitBookmarks into the adapter, while the bookmark count decides when the
 * empty screen appears. A left swipe removes the row from the adapter at once and asks the view
 * model to delete the stored bookmark 400 ms later.
 */
package com.quarenix.onlymovies.us.ui.bookmarks

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.ui.MainBottomNavigationActivity
import com.quarenix.onlymovies.us.ui.RewardedAdFragment
import com.quarenix.onlymovies.us.ui.SharingDetails
import com.quarenix.onlymovies.us.ui.SpacingItemDecoration

class BookmarksFragment : RewardedAdFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var bookmarkAdapter: BookmarkAdapter

    private lateinit var emptyContainer: View

    private val selectedIds: List<Int> = ArrayList()

    private lateinit var viewModel: BookmarksViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bookmarks_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        recyclerView = view.findViewById(R.id.recycler_view)
        emptyContainer = view.findViewById(R.id.empty_container)

        setupRecyclerView()

        // The factory gives the view model the application and the shared bookmark repository;
        // activity!! throws if the fragment is not attached.
        val vMFactory = BookmarksViewModelFactory(activity!!.application, AppComponentHolder.getInstance().getBookmarkRepository())
        viewModel = ViewModelProvider(this, vMFactory)[BookmarksViewModel::class.java]
        // setupRecyclerView has already run at this point, so bookmarkAdapter is initialised
        // before any list reaches submitBookmarks.
        viewModel.bookmarks.observe(viewLifecycleOwner, Observer {
            renderBookmarks(it)
        })

        // Both observers read the same repository list, so a count of zero arrives together with
        // the empty list that renderBookmarks skips.
        viewModel.bookmarkCount.observe(viewLifecycleOwner, Observer {
            if (it == 0) {
                showEmptyContainer()
            }
        })

        // A tap switches the bottom navigation to the finder tab only when the host is a
        // MainBottomNavigationActivity; otherwise it does nothing.
        requireView().findViewById<AppCompatButton>(R.id.bSearchMovies).setOnClickListener {
            activity?.let {
                if (it is MainBottomNavigationActivity) {
                    it.selectNavigationItem(R.id.finder)
                }
            }
        }

        activity?.let {
            it.findViewById<View>(R.id.floating_action_button).visibility = View.INVISIBLE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * An empty list leaves the views untouched, so only the bookmarkCount observer shows the empty
     * screen.
     */
    private fun renderBookmarks(bookmarks: List<Bookmark>) {
        if (bookmarks.isNotEmpty()) {
            emptyContainer.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE

            submitBookmarks(bookmarks)
        }
    }

    private fun showEmptyContainer() {
        emptyContainer.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    /**
     * Bookmark rows come first, then ad rows are inserted at positions 4, 9, 14 and so on, and
     * each insert shifts the later rows down. For 10 bookmarks the inserts at 4 and 9 give four
     * bookmarks, an ad, four bookmarks, an ad, then two bookmarks. With exactly four bookmarks the
     * range is empty and no ad is added, and the range never places an ad at the end of the list.
     */
    private fun submitBookmarks(bookmarks: List<Bookmark>) {
        val mutableList = ArrayList<ListItem>().apply {
            addAll(bookmarks.map {
                ListItem.BookmarkType(it)
            })
        }

        // Insert an ad banner after every four bookmarks
        for (i in 4 until bookmarks.size step 5) {
            mutableList.add(i, ListItem.AdType(getString(R.string.ad_banner_fa_listing_unit_id), 250))
        }

        bookmarkAdapter.updateItems(mutableList)
    }

    private fun setupRecyclerView() {
        // A single span makes the staggered grid one vertical column.
        recyclerView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(SpacingItemDecoration(context!!, R.dimen.constant_linear_spacing))

        // Tapping a row opens BookmarkDetailsActivity with the bookmark in the "bookmark" extra.
        // Sharing builds a message from the title and a link whose format depends on the bookmark
        // type.
        bookmarkAdapter = BookmarkAdapter(
                unitId = getString(R.string.ad_banner_fa_listing_unit_id),
                clickAction = {
                    val intent = Intent(context, BookmarkDetailsActivity::class.java)
                    intent.putExtra("bookmark", it)
                    startActivityForResult(intent, 0)
                },
                shareAction = {
                    val sharingDetails: SharingDetails? = when (it.bookmarkType) {
                        // JW links are filled with programId and programType. FA links are filled
                        // with programId and the ordinal of faListingType as text. Any other type
                        // yields null, and nothing is shared.
                        BookmarkType.JW -> {
                            val message = String.format(resources.getString(R.string.share_action_recommending_message), it.title)
                            val link = String.format(resources.getString(R.string.jw_share_link), it.programId, it.programType)
                            val dynamicDomain = resources.getString(R.string.jw_dynamic_link_domain)
                            SharingDetails(message, link, dynamicDomain)
                        }
                        BookmarkType.FA -> {
                            val message = String.format(resources.getString(R.string.share_action_recommending_message), it.title)
                            val link = String.format(resources.getString(R.string.fa_share_link), it.programId, it.faListingType?.ordinal.toString())
                            val dynamicDomain = resources.getString(R.string.fa_dynamic_link_domain)
                            SharingDetails(message, link, dynamicDomain)
                        }
                        else -> {
                            null
                        }
                    }
                    if (sharingDetails != null) {
                        shareDynamicLink(sharingDetails)
                    }

                }
        )
        recyclerView.adapter = bookmarkAdapter
        recyclerView.adapter = bookmarkAdapter

        // The drag directions are 0, so rows cannot be reordered, and a leftward swipe is the only
        // swipe enabled.
        ItemTouchHelper(
                object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

                    private val backgroundPaint = Paint()
                    private val textPaint = TextPaint()
                    // textEndOffset is the gap between the row's right edge and the right-aligned
                    // delete label.
                    private val textEndOffset = resources.getDimensionPixelSize(R.dimen.constant_grid_spacing)
                    private val textBounds = Rect()
                    private val deleteText = getString(R.string.bookmark_delete)

                    init {
                        textPaint.apply {
                            textAlign = Paint.Align.RIGHT
                            textSize = resources.getDimensionPixelSize(R.dimen.constant_grid_spacing).toFloat()
                        }
                        backgroundPaint.color = recyclerView.context.getColor(R.color.deleteBackground)
                        textPaint.color = recyclerView.context.getColor(R.color.black)

                        // This size replaces the one set in the apply block above, so the label is
                        // both drawn and measured at font_small.
                        textPaint.textSize = resources.getDimensionPixelSize(R.dimen.font_small).toFloat()
                        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                        // The bounds are measured at the size and typeface the label is drawn
                        // with. onChildDraw centres the label using these bounds.
                        textPaint.getTextBounds(deleteText, 0, deleteText.length, textBounds)
                    }

                    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                        return true
                    }

                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                        // The bookmark is read before removeItem, because after the removal the
                        // same position refers to a different row.
                        val bookmark = bookmarkAdapter.getBookmark(viewHolder.adapterPosition)
                        bookmarkAdapter.removeItem(viewHolder.adapterPosition)
                        // The stored bookmark is deleted 400 ms after the row leaves the adapter;
                        // when the repository's list then changes, renderBookmarks rebuilds the
                        // rows and places the ads anew.
                        recyclerView.postDelayed({
                            viewModel.removeBookmark(bookmark)
                        }, 400)
                    }

                    // Only bookmark rows can be swiped away; ad rows stay.
                    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                        return if (viewHolder.itemViewType == ItemType.TYPE_MOVIE.ordinal) super.getSwipeDirs(recyclerView, viewHolder) else 0
                    }

                    // A row must be dragged past 90% of its width to count as swiped.
                    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
                        return 0.9f
                    }

                    // dX is negative during a left swipe, so the rectangle runs from the row's
                    // right edge back to where the row has moved, and it grows as the swipe goes
                    // on.
                    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                            // Get RecyclerView item from the ViewHolder

                            val itemView = viewHolder.itemView
                            if (dX < 0) {
                                c.drawRect(itemView.right.toFloat() + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(), backgroundPaint)
                                // exactCenterY is negative because the bounds are measured from
                                // the baseline. For a row from y=100 to y=300 with bounds from -20
                                // to 0, the baseline is 200 + 10 = 210, which puts the text's
                                // middle at 200.
                                c.drawText(deleteText, itemView.right.toFloat() - textEndOffset, (itemView.top + itemView.bottom).toFloat() / 2 - textBounds.exactCenterY(), textPaint)
                            }

                            // super moves the row by dX over the background drawn above.
                            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

                        }
                    }

                }
        ).attachToRecyclerView(recyclerView)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Returns a fragment with an empty arguments bundle.
         */
        fun newInstance(): BookmarksFragment {
            val args = Bundle()
            val fragment = BookmarksFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
