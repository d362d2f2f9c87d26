/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager with a mixed list of program cells
 * and banner-ad rows. getItemViewType turns each ProgramGridItem into an ItemViewType ordinal,
 * onCreateViewHolder turns that ordinal back into the enum to choose a layout and holder, and
 * onBindViewHolder sets the span and fills the holder. Program cells take one column and show
 * title, image, rating and duration, passing taps to clickAction. Ad rows span the whole width and
 * request a banner each time they are bound. The whole list can be swapped through updateItems.
 */
package com.quarenix.onlymovies.us.ui.fa.streaming

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository
import com.quarenix.onlymovies.us.ui.fa.streaming.ProgramGridItem.AdType
import com.quarenix.onlymovies.us.ui.fa.streaming.ProgramGridItem.ProgramType
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.runBlocking

class ProgramGridAdapter(
    elements: List<ProgramGridItem> = mutableListOf(),
    private val bookmarkRepository: BookmarkRepository = AppComponentHolder.getInstance().getBookmarkRepository(),
    private val unitId: String,
    private val clickAction: ((Program) -> Unit),
    private val bookmarkType: BookmarkType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as the constructor list and is replaced wholesale by updateItems.
     */
    private var items = elements

    private val picasso = AppComponentHolder.getInstance().getImageLoader()

    fun updateItems(list: List<ProgramGridItem>) {
        // toMutableList makes a new list, so later changes to the caller's list do not change what
        // the adapter holds.
        items = list.toMutableList()
        // Every row is treated as changed and rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Reverses getItemViewType: for example 1 becomes TYPE_AD. Reordering the enum entries
        // keeps both sides consistent, because both use ordinal.
        val type = ItemViewType.values()[viewType]
        val inflater = LayoutInflater.from(parent.context)

        return when (type) {
            ItemViewType.TYPE_MOVIE -> {
                val movieView = inflater.inflate(R.layout.fa_movie_row, parent, false)
                MovieViewHolder(movieView)
            }
            ItemViewType.TYPE_AD -> {
                AdViewHolder(
                    inflater.inflate(R.layout.adapter_native_ad_row, parent, false),
                    unitId
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast needs a StaggeredGridLayoutManager. Under any other layout manager it throws
        // ClassCastException.
        val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val item = items[position]

        if (item is ProgramType) {
            // The span is set on every bind because the layout params belong to the item view and
            // stay with it when the view is reused.
            layoutParams.isFullSpan = false

            (holder as MovieViewHolder).displayProgram(item.program)
        } else if (item is AdType) {
            layoutParams.isFullSpan = true

            (holder as AdViewHolder).loadAd()
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed class, so a new ProgramGridItem subclass will not
        // compile until it gets a branch here.
        return when (items[position]) {
            is ProgramType -> ItemViewType.TYPE_MOVIE.ordinal
            is AdType -> ItemViewType.TYPE_AD.ordinal
        }
    }

    /**
     * Builds one AdView per holder in code and places it in the layout's ad container. Rebinding
     * reuses that view.
     */
    private class AdViewHolder(itemView: View, unitId: String) :
        RecyclerView.ViewHolder(itemView) {

        private val adContainer = itemView.findViewById<FrameLayout>(R.id.ad_container)
        private val adView: AdView
        private val adHeight = 150

        init {
            val displayMetrics = itemView.context.resources.displayMetrics

            adView = AdView(itemView.context)

            // Converts the screen width from pixels to dp, which AdSize expects. For example, 1080
            // px at density 2.75 gives 392.7, truncated to 392 dp, with a fixed height of 150 dp.
            val desiredWidth = displayMetrics.widthPixels / displayMetrics.density

            adView.setAdSize(AdSize(desiredWidth.toInt(), adHeight))
            adView.adUnitId = unitId
            // getFraction with base 1 returns the resource fraction unscaled as the banner's
            // opacity.
            adView.alpha =
                    itemView.context.resources.getFraction(R.fraction.bannerAlpha, 1, 1)
            adContainer.addView(adView)
        }

        /**
         * Sends a fresh request on every bind, so a scrolled-back ad row loads again.
         */
        fun loadAd() {
            val adRequestBuilder = AdRequest.Builder()
            adView.loadAd(adRequestBuilder.build())
        }
    }

    /**
     * Declared inner so it can reach the adapter's image loader and clickAction.
     */
    private inner class MovieViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = v.findViewById<TextView>(R.id.movie_title)
        val imageView: ImageView = v.findViewById<ImageView>(R.id.movie_image)
        val ratingBar: RatingBar = v.findViewById(R.id.rvProgramRating)
        val durationView: TextView = v.findViewById(R.id.duration_text)

        fun displayProgram(program: Program) {
            runBlocking {
                titleView.text = program.title
                picasso.load(program.image).fit().centerCrop(48)
                    .into(imageView)

                val rating = program.rating
                // A missing rating hides the bar with INVISIBLE, so the bar keeps its space and
                // the cell layout does not shift.
                if (rating != null) {
                    ratingBar.visibility = View.VISIBLE
                    ratingBar.rating = rating.rating
                } else {
                    ratingBar.visibility = View.INVISIBLE
                }
                // A null duration becomes an empty string, so a reused view does not show the
                // previous program's duration.
                durationView.text = program.duration ?: ""

                // The listener is replaced on each bind, so a tap reports the program bound at
                // that moment.
                itemView.setOnClickListener {
                    clickAction(program)
                }
            }
        }
    }
}
