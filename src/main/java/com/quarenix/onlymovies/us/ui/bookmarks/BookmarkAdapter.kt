/*
 * Shows a RecyclerView list that mixes bookmark rows with banner ad rows. Each row's view type is
 * the ordinal of an ItemType chosen from its ListItem subtype, and onCreateViewHolder maps that
 * ordinal back to pick the layout and holder. Bookmark rows hand clicks and shares to the caller's
 * callbacks, and ad rows request a fresh ad on each bind. The list is replaced by updateItems or
 * shortened by removeItem.
 */
package com.quarenix.onlymovies.us.ui.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.runBlocking

class BookmarkAdapter(
    elements: MutableList<ListItem> = mutableListOf(),
    private val bookmarkRepository: BookmarkRepository = AppComponentHolder.getInstance().getBookmarkRepository(),
    private val unitId: String,
    private val clickAction: (Bookmark)->Unit,
    private val shareAction:  (Bookmark) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as the same list object the caller passed in, so removeItem also changes that list
     * until updateItems swaps in a copy.
     */
    private var items = elements
    private val picasso = AppComponentHolder.getInstance().getImageLoader()

    fun updateItems(list: List<ListItem>){
        // Copies the list so that later changes to the caller's list stay out of the adapter until
        // it is notified.
        items = list.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * The position must be in range, or removeAt throws; only this single row is animated out.
     */
    fun removeItem(position: Int){
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun getBookmark(position: Int): Bookmark {
         // Throws ClassCastException if the row at this position is an ad.
         return (items[position] as ListItem.BookmarkType).bookmark
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This relies on getItemViewType returning an ItemType ordinal; both sides use the same
        // enum, so any order of constants works.
        val itemType = ItemType.values()[viewType]
        val inflater = LayoutInflater.from(parent.context)
        return when(itemType){
            ItemType.TYPE_MOVIE -> {
                val view = inflater.inflate(R.layout.bookmark_row,parent,false)
                MovieViewHolder(view)
            }
            ItemType.TYPE_AD -> {
                val view = inflater.inflate(R.layout.adapter_native_ad_row,parent,false)
                AdViewHolder(view,unitId =  unitId)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(val item = items[position]){
            is ListItem.BookmarkType -> {
                (holder as MovieViewHolder).displayBookmark(item.bookmark)
            }
            is ListItem.AdType -> {
                (holder as AdViewHolder).loadAd()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val itemViewType = when(items[position]){
            is ListItem.BookmarkType -> ItemType.TYPE_MOVIE
            is ListItem.AdType ->  ItemType.TYPE_AD
        }
        return itemViewType.ordinal
    }

    /**
     * Inner, so binding can reach the adapter's callbacks and image loader.
     */
    private inner class MovieViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val rootView = v
        val titleView: TextView = v.findViewById(R.id.movie_title)
        val imageView: ImageView = v.findViewById(R.id.movie_image)
        val durationView: AppCompatTextView = v.findViewById(R.id.tvDurationText)
        val actionView: AppCompatTextView = v.findViewById(R.id.tvActionText)
        val shareButton: View = v.findViewById(R.id.ivShareBookmark)
        val ratingBar: RatingBar = v.findViewById(R.id.rvProgramRating)

        fun displayBookmark(bookmark: Bookmark) {
            runBlocking {
                titleView.text = bookmark.title
                durationView.text = bookmark.durationText ?: ""
                // Holders are reused, so each branch resets visibility, text and the share
                // listener; otherwise a TV row could keep an earlier row's share action. INVISIBLE
                // keeps the row's layout the same in both cases.
                when (bookmark.bookmarkType) {
                    BookmarkType.TV -> {
                        shareButton.visibility = View.INVISIBLE
                        actionView.text = rootView.context.getString(R.string.bookmark_tv_action_text)
                        actionView.visibility = View.VISIBLE
                        shareButton.setOnClickListener(null)
                    }
                    else -> {
                        shareButton.visibility = View.VISIBLE
                        actionView.text = ""
                        actionView.visibility = View.INVISIBLE
                        shareButton.setOnClickListener {
                            shareAction(bookmark)
                        }
                    }
                }
                picasso.load(bookmark.image).into(imageView)
                // A null rating hides the bar while keeping its space; a non-null one sets it and
                // shows it again, because a reused holder may still have it hidden.
                bookmark.rating?.let {
                    ratingBar.rating = it
                    ratingBar.visibility = View.VISIBLE
                }?: run {
                    ratingBar.visibility = View.INVISIBLE
                }
                itemView.setOnClickListener {
                    clickAction(bookmark)
                }
            }
        }
    }

    /**
     * Each holder builds one AdView and adds it to its container once at creation. Binding only
     * sends a new request to that same view.
     */
    private class AdViewHolder(itemView: View, unitId: String) : RecyclerView.ViewHolder(itemView) {
        private val adContainer = itemView.findViewById<FrameLayout>(R.id.ad_container)
        /**
         * AdSize measures in dp, so this is a 150 dp tall banner.
         */
        private val adHeight = 150
        private val adWidth = itemView.context.resources.displayMetrics.run {
            // Gives the screen width in dp; for example, 1080 px at density 2.75 is about 392.7,
            // which toInt makes 392.
            widthPixels.div(density)
        }
        private val adView: AdView = AdView(itemView.context).apply {
            setAdSize(AdSize(adWidth.toInt(), adHeight))
            adUnitId = unitId
            // getFraction with base and parent base of 1 returns the fraction resource as a plain
            // value.
            alpha = itemView.context.resources.getFraction(R.fraction.bannerAlpha, 1, 1)
        }

        init {
            adContainer.addView(adView)
        }

        fun loadAd() {
            val adRequest: AdRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
    }
}
