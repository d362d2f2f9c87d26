/*
 * Backs a staggered TV schedule grid in which each channel row is followed by its programs, with
 * ad rows that can be placed above a random channel. Callers append channels through
 * addChannelWithPrograms and ads through insertAdAtRandomPosition, and both go through
 * insertElement, which keeps the element list and RecyclerView's notifications in step. The
 * subtype of each element picks the view type and the holder, and isFullSpan uses it to decide
 * whether the cell spans every column. Channel rows also serve as sticky headers: the decoration
 * asks for the nearest channel at or above a position and binds it into a separately inflated
 * ChannelViewHolder. Movie cells show the start time, the poster and an upcoming, on-air or
 * finished badge, and report clicks to the listener.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.quarenix.cscore.ui.extensions.dpToPx
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.fa.ScheduleType
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.ui.decoration.StickyHeaderDecoration
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

import java.util.Random

/**
 * unitId is handed to every ad holder this adapter creates, and scheduleType decides in isFullSpan
 * how movie cells are spanned.
 */
class TvGridAdapter(
    private val unitId: String,
    private val scheduleType: ScheduleType,
    private var listener: OnProgramClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyHeaderDecoration.StickyHeaderProvider {
    /**
     * The ordered list of all grid cells; adapter positions are indexes into it. It is changed
     * only in insertElement, which notifies RecyclerView of each insert.
     */
    private val _items = mutableListOf<GridElementType>()

    /**
     * This replaces the listener only for holders created afterwards, because each movie holder
     * keeps the listener passed to its constructor.
     */
    fun setListener(listener: OnProgramClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so indexing values() turns it back
        // into the TvItemType constant.
        val type = TvItemType.values()[viewType]
        val inflater = LayoutInflater.from(parent.context)
        return when (type) {
            TvItemType.TYPE_MOVIE -> MovieViewHolder(
                inflater.inflate(
                    R.layout.tv_movie_grid_item,
                    parent,
                    false
                ), listener
            )
            TvItemType.TYPE_CHANNEL -> ChannelViewHolder(
                inflater.inflate(
                    R.layout.channel_row,
                    parent,
                    false
                )
            )
            // Each ad holder builds its AdView once, here, sized for the screen and given the
            // adapter's unitId.
            TvItemType.TYPE_AD -> AdViewHolder(
                inflater.inflate(R.layout.adapter_native_ad_row, parent, false), unitId
            )
        }
    }

    /**
     * A channel whose program list is null or empty adds nothing. Otherwise the channel row is
     * appended, then each program after it. Example: with 3 items already present, the channel
     * lands at index 3 and its two programs at 4 and 5, and each insert is notified on its own.
     */
    fun addChannelWithPrograms(filteredChannelProgram: FilteredChannelPrograms) {
        filteredChannelProgram.programs.takeIf { !it.isNullOrEmpty() }?.let {
            insertElement(GridElementType.ChannelType(filteredChannelProgram.channel), _items.size)
            it.forEach { tvProgram ->
                insertElement(GridElementType.MovieType(tvProgram), _items.size)
            }
        }
    }

    private fun insertElement(element: GridElementType, index: Int) {
        // The element is added before notifying, so that getItemCount already includes the index
        // that RecyclerView is told about.
        _items.add(index, element)
        notifyItemInserted(index)
    }

    override fun getItemCount(): Int = _items.size

    /**
     * Each element subtype maps to the ordinal of its TvItemType; onCreateViewHolder and
     * isFullSpan decode that ordinal back with values().
     */
    override fun getItemViewType(position: Int): Int =
        when (_items[position]) {
            is GridElementType.MovieType -> TvItemType.TYPE_MOVIE.ordinal
            is GridElementType.ChannelType -> TvItemType.TYPE_CHANNEL.ordinal
            is GridElementType.AdType -> TvItemType.TYPE_AD.ordinal
        }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; any other layout
        // manager's LayoutParams make it throw ClassCastException.
        val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val fullSpan = isFullSpan(position)
        // Span is set on every bind because a recycled holder may move between full-width and
        // single-column positions. The same flag also picks the poster height in
        // MovieViewHolder.bind.
        layoutParams.isFullSpan = fullSpan
        val item = _items[position]
        // Each holder cast relies on onCreateViewHolder having built the holder from the view type
        // of this same position.
        when (item) {
            is GridElementType.MovieType -> {
                (holder as MovieViewHolder).bind(
                    item.program,
                    position,
                    fullSpan
                )
            }
            is GridElementType.ChannelType -> (holder as ChannelViewHolder).bind(item.channel)
            is GridElementType.AdType -> (holder as AdViewHolder).loadAd()
        }
    }

    /**
     * The ad is inserted at the index of a randomly chosen channel row, so it sits directly above
     * that channel, and the channel and everything after it shift down by one. Example: with
     * channels at 0, 4 and 9, drawing index 4 puts the ad at 4 and moves the channel to 5. With no
     * channel rows the ad goes to position 0.
     */
    fun insertAdAtRandomPosition(adType: GridElementType) {
        val channelPositions =
            _items.withIndex().filter { it.value is GridElementType.ChannelType }
        channelPositions.takeIf { it.isNotEmpty() }?.let {
            // let returns the Unit from insertElement, which is never null, so the elvis branch
            // runs only when takeIf found no channels.
            insertElement(adType, it[Random().nextInt(it.size)].index)
        } ?: insertElement(adType, 0)
    }

    /**
     * Channel and ad rows always span the full width. Movie cells span it under the NOW schedule,
     * and otherwise only when their local start hour falls in the evening range.
     */
    private fun isFullSpan(position: Int): Boolean {
        val itemType = TvItemType.values()[getItemViewType(position)]
        return when (itemType) {
            TvItemType.TYPE_MOVIE -> {
                when (scheduleType) {
                    ScheduleType.NOW -> true
                    ScheduleType.NIGHT, ScheduleType.AFTERNOON, ScheduleType.MORNING, ScheduleType.ALL -> {
                        // startDate is moved to the device's default zone before its hour is read.
                        // Example: a program starting at 20:30 local time gives hour 20 and spans
                        // the row, while one starting at 18:59 gives 18 and stays in a single
                        // column.
                        val localDateTime =
                            (_items[position] as GridElementType.MovieType).program.startDate
                                .withZoneSameInstant(ZoneId.systemDefault())
                        // Programs starting between 19h and 23h take the full row
                        localDateTime.hour in 19..23
                    }
                }
            }
            TvItemType.TYPE_CHANNEL, TvItemType.TYPE_AD -> true
        }
    }

    /**
     * Holds one AdView that is created with the holder and reused across binds.
     */
    private class AdViewHolder(itemView: View, unitId: String) : RecyclerView.ViewHolder(itemView) {
        /**
         * The ad height in dp, passed to AdSize.
         */
        private val adHeight = 150
        private val adContainer: FrameLayout = itemView.findViewById(R.id.ad_container)
        private val adView = AdView(itemView.context)

        init {
            val displayMetrics = itemView.context.resources.displayMetrics
            // AdSize takes dp, so the screen width in pixels is divided by the density. Example:
            // 1080 px at density 3.0 gives an ad 360 dp wide and 150 dp high.
            val adDensityWidth = displayMetrics.widthPixels / displayMetrics.density
            adView.setAdSize(AdSize(adDensityWidth.toInt(), adHeight))
            adView.adUnitId = unitId
            // With a base and a parent base of 1, getFraction returns the resource's fraction
            // unscaled, and that fraction becomes the banner's opacity.
            adView.alpha = itemView.context.resources.getFraction(R.fraction.bannerAlpha, 1, 1)
            adContainer.addView(adView)
        }

        fun loadAd() {
            // Each call builds a new request, so every bind of an ad row fetches an ad.
            adView.loadAd(AdRequest.Builder().build())
        }
    }

    interface OnProgramClickListener {
        fun onProgramClick(program: TvProgram)
    }

    /**
     * The same holder binds both channel rows in the list and the sticky header, so both layouts
     * need the same view ids.
     */
    private class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rootLayout: View = itemView.findViewById(R.id.channel_layout_root)
        private val picasso: Picasso = AppComponentHolder.getInstance().getImageLoader()
        private val nameText: TextView = itemView.findViewById(R.id.channel_name_text)
        val logoImage: ImageView = itemView.findViewById(R.id.channel_image)
        /**
         * bindHeaderData reads this field to hide the divider on the sticky header.
         */
        val dividerView: View = itemView.findViewById(R.id.channel_divider)

        fun bind(channel: Channel) {
            nameText.text = channel.name
            val resources = itemView.context.resources
            // Masking with UI_MODE_NIGHT_MASK keeps only the night-mode bits of the configuration.
            val uiMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
            // The divider colour arrives asynchronously. After the logo loads, Palette generates
            // its swatches in the background, and the divider takes the logo's dominant colour, or
            // colorAccentLight when there is no dominant swatch.
            picasso.load(channel.image).into(logoImage, object : Callback {
                override fun onSuccess() {
                    // The cast assumes that Picasso has placed a BitmapDrawable in the logo view.
                    val bitmapDrawable = logoImage.drawable as BitmapDrawable

                    Palette.from(bitmapDrawable.bitmap).generate(object : Palette.PaletteAsyncListener {
                        override fun onGenerated(palette: Palette?) {
                            dividerView.setBackgroundColor(
                                palette!!.getDominantColor(
                                    ContextCompat.getColor(
                                        itemView.context,
                                        R.color.colorAccentLight
                                    )
                                )
                            )
                        }

                    })
                }

                override fun onError(e: Exception?) {

                }
            })

            // Dimmer divider in night mode
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                dividerView.alpha = 0.5f
            } else {
                // Alpha is set in both branches because a recycled holder may still carry the
                // value from its previous bind.
                dividerView.alpha = 1.0f
            }
        }
    }

    // Index of the closest channel row at or above the position, or -1
    override fun getHeaderPositionForItem(position: Int): Int {
        // The search walks backwards over items 0 through position. After previous() returns a
        // channel, nextIndex() equals that channel's index. Example: for [Ch, M, M, Ch, M] at
        // position 4, the walk sees M at 4, then Ch at 3, and returns 3.
        val sublist = _items.subList(0, position + 1)
        return sublist.listIterator(sublist.size).run {
            while (hasPrevious()) {
                if (previous() is GridElementType.ChannelType) {
                    return nextIndex()
                }
            }
            -1
        }
    }

    override fun isHeader(position: Int): Boolean {
        return _items[position] is GridElementType.ChannelType
    }

    /**
     * The header inflates the channel_sticky_row layout rather than channel_row, but binds it
     * through the same ChannelViewHolder.
     */
    override fun createHeaderViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.channel_sticky_row, parent, false)
        return ChannelViewHolder(view)
    }

    override fun bindHeaderData(holder: RecyclerView.ViewHolder, position: Int) {
        val channel = (_items[position] as GridElementType.ChannelType).channel
        val headerHolder = holder as ChannelViewHolder
        headerHolder.bind(channel)
        // INVISIBLE hides the divider but keeps its space in the header; bind has still set the
        // divider's colour and alpha.
        headerHolder.dividerView.visibility = View.INVISIBLE
    }

    /**
     * Each holder owns at most one blink animator, which survives rebinds; the attach listener
     * added in init pauses and resumes it.
     */
    private inner class MovieViewHolder(
        view: View,
        private val listener: OnProgramClickListener?
    ) : RecyclerView.ViewHolder(view) {
        private var blinkAnimator: ObjectAnimator? = null
        private val titleText: TextView = itemView.findViewById(R.id.movie_title)
        private val startTimeText: TextView = itemView.findViewById(R.id.start_time_text)
        private val durationText: TextView = itemView.findViewById(R.id.duration_text)
        private val startedAgoText: TextView = itemView.findViewById(R.id.movie_started_ago)
        private val posterImage: ImageView = itemView.findViewById(R.id.movie_image)
        private val shadowView: View = itemView.findViewById(R.id.shadow_view)
        private val picasso: Picasso = AppComponentHolder.getInstance().getImageLoader()

        init {
            // The blink pauses while the row is off screen or its screen is closed, and resumes
            // when the row shows again.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) { blinkAnimator?.resume() }
                override fun onViewDetachedFromWindow(v: View) { blinkAnimator?.pause() }
            })
        }

        fun bind(program: TvProgram, position: Int, fullSpan: Boolean) {
            // The height is reset on every bind because the holder may be reused between cell
            // sizes: 300 dp for full-span cells and 232 dp otherwise.
            with(posterImage.layoutParams) {
                height =
                    (if (fullSpan) 300f.dpToPx(itemView.context) else 232f.dpToPx(itemView.context)).toInt()
            }

            // The start time is shown in the device's default zone, in the 24-hour format HH:mm.
            startTimeText.text = ZonedDateTime.ofInstant(program.startDate.toInstant(), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("HH:mm"))

            if (!TextUtils.isEmpty(program.title)) {
                titleText.text = program.title
            } else {
                // A program without a title shows the fixed text Cine.
                titleText.text = "Cine"
            }
            // With no image a recycled holder's poster, or its pending load, is cleared.
            if (!TextUtils.isEmpty(program.image)) {
                // Full-span cells load imageFullSize and narrow cells load image; both are fitted
                // to the view and cropped from the top.
                if (fullSpan) {
                    picasso.load(program.imageFullSize).fit().centerCrop(Gravity.TOP).into(posterImage)
                } else {
                    picasso.load(program.image).fit().centerCrop(Gravity.TOP).into(posterImage)
                }
            } else {
                picasso.cancelRequest(posterImage)
                posterImage.setImageDrawable(null)
            }
            val startDate = program.startDate
            val endDate = program.endDate
            // now is taken in the start date's zone, but ZonedDateTime comparisons are by instant,
            // so the zone does not change the outcome below.
            val now = ZonedDateTime.now(startDate.zone)
            durationText.text = "${program.duration} min."
            // The badge background is reset first because the not-started branch sets none of its
            // own, and the holder may come from an on-air or finished cell.
            startedAgoText.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    android.R.color.transparent
                )
            )
            // There are three states: a program that has not started hides the badge, one on air
            // shows a blinking badge with the minutes since start, and every other case shows the
            // finished badge.
            when {
                now.isBefore(startDate) -> {
                    // Dropping the animator lets a later on-air bind create a fresh one.
                    if (blinkAnimator != null) {
                        blinkAnimator!!.cancel()
                        blinkAnimator = null
                    }
                    startedAgoText.visibility = View.GONE
                }

                now.isAfter(startDate) && now.isBefore(endDate) -> {
                    startedAgoText.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.blinkingTextNewBackground
                        )
                    )
                    startedAgoText.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.blinkingTextNew
                        )
                    )

                    startedAgoText.visibility = View.VISIBLE
                    // Integer division truncates to whole minutes. Example: a start at 20:30:00
                    // and now at 20:47:30 give 1050 s, shown as 17.
                    val minutesSinceStart =
                        (now.toInstant().epochSecond - startDate.toInstant().epochSecond) / 60
                    startedAgoText.text = String.format(
                        itemView.context.getString(R.string.started_ago_text),
                        minutesSinceStart
                    )
                    // One animator per holder; it keeps running across rebinds while the program
                    // is still on air and is cancelled once the state changes. It is paused while
                    // the row is detached.
                    if (blinkAnimator == null) {
                        blinkAnimator =
                            ObjectAnimator.ofFloat(startedAgoText, "alpha", 0.5f).apply {
                                repeatCount = ObjectAnimator.INFINITE
                                repeatMode = ObjectAnimator.REVERSE
                                duration = 1000
                                start()
                            }
                    }
                }
                else -> {
                    if (blinkAnimator != null) {
                        blinkAnimator!!.cancel()
                        blinkAnimator = null
                    }
                    startedAgoText.text = itemView.context.getString(R.string.movie_finished)
                    startedAgoText.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.finishedEventBackground
                        )
                    )
                    startedAgoText.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.finishedEvent
                        )
                    )
                    startedAgoText.visibility = View.VISIBLE
                }
            }
            // The click listener is replaced on every bind so that it reports this bind's program.
            itemView.setOnClickListener {
                listener?.onProgramClick(program)
            }
        }
    }
}
