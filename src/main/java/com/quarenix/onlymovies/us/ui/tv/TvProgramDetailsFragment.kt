/*
 * Shows the details screen for one TV listing entry on top of the shared program-details base,
 * adding channel info, genres, duration, sharing text and an alarm button. newInstance packs the
 * program, an optional channel, the request day and the listing type into arguments. onViewCreated
 * unpacks them before onActivityCreated and the binding callbacks read them. The program and
 * channel live in the companion object, so every instance of this fragment shares them. When no
 * channel is passed in, it is loaded through the view model and bound once a successful result
 * arrives.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.AlarmClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.data.model.tv.TvProgramDetails
import com.quarenix.onlymovies.us.ui.GenericProgramDetailsFragment
import com.quarenix.onlymovies.us.ui.GenericProgramDetailsViewModel
import com.quarenix.onlymovies.us.ui.SharingDetails
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Callback
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import androidx.palette.graphics.Palette

class TvProgramDetailsFragment : GenericProgramDetailsFragment() {


    /**
     * View references looked up in onViewCreated; as lateinit properties, reading them before that
     * throws.
     */
    private lateinit var channelLayoutRoot: View
    private lateinit var channelImage: ImageView
    private lateinit var channelTitleText: TextView
    private lateinit var channelDivider: View
    private lateinit var genresTextView: AppCompatTextView

    /**
     * requestDay and listingType are set from arguments in onViewCreated, while tvDetails is set
     * only in bindDetailsContent, so onBookmarkChanged depends on that call having happened first.
     */
    private lateinit var requestDay: RequestDay
    private lateinit var tvDetails: TvProgramDetails
    private lateinit var listingType: TvListingType


    /**
     * Builds an AlarmClock intent from the program's start time, taken in the device zone, and
     * hands it to whichever app handles ACTION_SET_ALARM.
     */
    private fun setAlarm(details: TvProgramDetails) {
        // An alarm can't be set for a program from a past day.
        val today: LocalDate = LocalDate.now()
        // Listing times come in UTC; the alarm clock and the day checks use the device's zone.
        val startDate = program.startDate.withZoneSameInstant(ZoneId.systemDefault())
        startDate?.let { programDate ->
            val programLocalDate = LocalDate.of(programDate.year, programDate.monthValue, programDate.dayOfMonth)
            if (today.isAfter(programLocalDate)) {
                Toast.makeText(context, R.string.alarm_not_possible, Toast.LENGTH_SHORT).show()
                return
            }
        }

        val intent = Intent(AlarmClock.ACTION_SET_ALARM)
        intent.putExtra(
            AlarmClock.EXTRA_MESSAGE,
            "${details.title}, en ${channel?.name}"
        )
        // The alarm rings five minutes before the program starts.
        val alarmMinuteOfDay =
            (startDate.hour * 60 + startDate.minute - 5 + 24 * 60) % (24 * 60)
        // Adding a full day before the modulo wraps past midnight: a 00:03 start gives 3 - 5 +
        // 1440 = 1438, which is 23:58.
        intent.putExtra(AlarmClock.EXTRA_HOUR, alarmMinuteOfDay / 60)
        intent.putExtra(AlarmClock.EXTRA_MINUTES, alarmMinuteOfDay % 60)

        val alarmDays = arrayListOf<Int>()
        when (requestDay) {
            RequestDay.TOMORROW -> {
                // Maps threeten's Monday=1..Sunday=7 onto the Calendar constants that AlarmClock
                // expects, where Sunday=1..Saturday=7: Monday gives 1 % 7 + 1 = 2, and Sunday
                // gives 7 % 7 + 1 = 1.
                startDate?.dayOfWeek?.let { dayOfWeek -> alarmDays.add(dayOfWeek.value % 7 + 1) }
                intent.putExtra(AlarmClock.EXTRA_DAYS, alarmDays)

            }
            RequestDay.FINDER -> {
                intent.putExtra(
                    AlarmClock.EXTRA_DAYS, ChronoUnit.DAYS.between(today, startDate)
                )
            }
            else -> {
            }
        }

        // A device with no app that handles ACTION_SET_ALARM gets the same toast instead of a
        // crash.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, R.string.alarm_not_possible, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * The factory receives the application and the bookmark repository from the app component, and
     * ViewModelProvider scoped to this fragment returns the same instance across configuration
     * changes.
     */
    override fun createDetailsViewModel(): GenericProgramDetailsViewModel {
        val factory =
            ProgramDetailsViewModelFactory(
                requireActivity().application,
                AppComponentHolder.getInstance().getBookmarkRepository()
            )
        return ViewModelProvider(this, factory).get(ProgramDetailsViewModel::class.java)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        channelLayoutRoot = view.findViewById(R.id.channel_layout_root)
        channelImage = view.findViewById(R.id.channel_image)
        channelTitleText = view.findViewById(R.id.channel_name_text)
        channelDivider = view.findViewById(R.id.channel_divider)
        genresTextView = view.findViewById(R.id.tvGenresText)

        // Stores into the companion's shared program; a missing argument makes the cast throw.
        program = arguments?.get("args_program") as TvProgram
        // A missing request day falls back to 1 through RequestDay.fromInt, and a missing listing
        // type falls back to index 0; an index outside the enum's range throws.
        requestDay = RequestDay.fromInt(requireArguments().getInt(
            "args_request_day",
            1
        ))
        listingType = TvListingType.values()[requireArguments().getInt(
            "args_listing_type",
            0
        )]



        // Past-day programs can't get an alarm, so the fab is hidden here and is also left unwired
        // in bindActionButton.
        if(requestDay == RequestDay.YESTERDAY){
            fab.hide()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //Show the time text if the program has a start date
        if(program.startDate != null){
            programStartTimeText.visibility = View.VISIBLE
            // Formats as hour:minute followed by the day and the full month name, in the device
            // zone.
            programStartTimeText.text = program.startDate!!.withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm - dd MMMM"))
        }
    }

    override fun bindDetailsContent(details: ProgramDetails) {

        //Show channel content
        channel = requireArguments().getParcelable("args_channel")
        // The companion property is a mutable var, so it can't be smart-cast; copying it into a
        // local allows the null check.
        val thisChannel =  channel
        if (thisChannel == null) {
            // With no channel argument, the channel is fetched by id and bound when it arrives.
            subscribeToDetails()
        } else {
            bindChannel(thisChannel)
        }

        // bind the TvProgramDetails object
        tvDetails = details as TvProgramDetails
        // program.duration is a string, so "45" shows "45 min.", while "0" falls back to the
        // details' own duration text.
        programDurationText.text = if (program.duration != "0") {
            "${program.duration} min."
        } else {
            tvDetails.durationText
        }
        programDurationText.visibility = View.VISIBLE
        // When the details carry a start date, it overwrites the start time set in
        // onActivityCreated.
        if(tvDetails.startDate != null ){
            programStartTimeText.text = tvDetails.startDate!!.withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm - dd MMMM"))
        }
        genresTextView.text = tvDetails.getGenresText()
        genresTextView.visibility = View.VISIBLE

        // A null extraInfo counts as lacking the year because the check is != true; the row is
        // added only when the program's year is non-empty.
        if(details.extraInfo?.containsKey(R.string.fa_details_extra_year) != true && program.program.releaseYear.isNotEmpty()) {
            addExtraInfoRow(getString(R.string.fa_details_extra_year), program.program.releaseYear)

        }


    }

    override fun shouldShowShareButton(): Boolean {
        return requestDay != RequestDay.FINDER
    }


    override fun getSharingDetails(): SharingDetails{
        val dayString =
            when (requestDay) {
                RequestDay.TODAY -> getString(R.string.today)
                RequestDay.YESTERDAY -> getString(R.string.yesterday)
                RequestDay.TOMORROW -> getString(R.string.tomorrow)
                RequestDay.FINDER -> ""
            }
        val shareText = getString(
            when (listingType) {
                TvListingType.MOVIES -> R.string.share_action_message
                else -> R.string.share_action_show_message
            }
        )
        // The arguments in order are title, day word, start time as HH:mm in the device zone (null
        // with no start date) and channel name (null if no channel is loaded).
        val shareString =
            String.format(
                shareText, program.title, dayString,
                program.startDate?.withZoneSameInstant(ZoneId.systemDefault())?.format(DateTimeFormatter.ofPattern("HH:mm")),
                channel?.name
            )

        // The request day and listing type are written as ordinal strings, so reordering
        // RequestDay or TvListingType constants changes the links produced, just as it changes how
        // onViewCreated reads stored ordinals back.
        val deepLink =  String.format(getString(R.string.share_link),
            program.programId,
            requestDay.ordinal.toString(),
            listingType.ordinal.toString(),
            listingType.key)
        val domain = getString(R.string.dynamic_link_domain)

        return SharingDetails(shareString, deepLink, domain)
    }

    override fun bindActionButton(fabButton: FloatingActionButton, details: ProgramDetails) {
        // Only TODAY and TOMORROW get a visible, wired button; other days leave it as the base set
        // it.
        if (requestDay != RequestDay.FINDER &&
            requestDay != RequestDay.YESTERDAY
        ) {
            fabButton.visibility = View.VISIBLE
            fabButton.setOnClickListener {
                this.setAlarm( details as TvProgramDetails)
            }
        }
    }

    /**
     * Reads tvDetails, so a call before bindDetailsContent throws. The duration is always stored
     * as "<n> min." from the program, even when that is "0".
     */
    override fun onBookmarkChanged() {
        detailsViewModel.saveBookmark(
            Bookmark(
                programId = program.programId,
                title = program.title,
                image = tvDetails.image,
                durationText = "${program.duration} min.",
                rating = programDetails.rating,
                startDate = program.startDate,
                bookmarkType = BookmarkType.TV
            )
        )
    }

    /**
     * Subscribe to the channel liveData from the viewModel to show it once we have it.
     */
    private fun subscribeToDetails() {
        val channelId = program.channelId
        // Nothing is loaded when the program has no channel id. The observer is tied to the view
        // lifecycle, and loading and error results are ignored; a success is saved in the shared
        // companion channel before it is bound.
        if (channelId != null) {
            detailsViewModel.getChannel(channelId).observe(viewLifecycleOwner,
                Observer<Resource<Channel>> { resource ->
                    if (resource != null && resource.status == Resource.SUCCESS && resource.data != null) {
                        setChannel(resource.data)
                        bindChannel(resource.data)
                    }
                })
        }
    }

    /**
     * Show the channel info from the given channel object.
     */
    private fun bindChannel(channel: Channel) {
        channelLayoutRoot.visibility = View.VISIBLE
        channelTitleText.text = channel.name
        val imageUrl = channel.image
        // Each call builds a fresh OkHttpClient and Picasso instance, and the load is skipped
        // while the fragment has no activity.
        val httpClient = OkHttpClient()
        if (activity != null) {
            val builder = Picasso.Builder(requireActivity())
            builder.downloader(OkHttp3Downloader(httpClient))
            builder.build()
                .load(imageUrl)
                .into(channelImage, object : Callback {
                    override fun onSuccess() {
                        //BG color.
                        val mNightModeFlags = context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)

                        // The cast assumes the loaded image sits in the view as a BitmapDrawable.
                        val bitmapDrawable = channelImage.drawable as BitmapDrawable
                        // Palette generation runs asynchronously and reports back through the
                        // listener, so the activity is checked again in case the fragment has been
                        // detached by then.
                        Palette.from(bitmapDrawable.bitmap) .generate(object : Palette.PaletteAsyncListener {
                            override fun onGenerated(palette: Palette?) {
                                if (activity != null && palette != null) {
                                    // colorAccentLight is used when the palette finds no dominant
                                    // color.
                                    channelDivider.setBackgroundColor(palette.getDominantColor(
                                            ContextCompat.getColor(activity!!, R.color.colorAccentLight)
                                    )
                                    )

                                    // The divider is half-transparent in night mode and fully
                                    // opaque otherwise.
                                    if (mNightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                                        channelDivider.alpha = 0.5f
                                    } else {
                                        channelDivider.alpha = 1.0f

                                    }
                                }
                            }
                        })
                    }

                    // Load failures are dropped, leaving the image and the divider as they were.
                    override fun onError(e: Exception) {}
                })
        }
    }


    companion object {
        /**
         * Because it sits in the companion, the last fragment to run onViewCreated sets it for
         * every instance; reading it before any assignment throws.
         */
        lateinit var program: TvProgram

        /**
         * The request day and listing type are stored as ordinals and read back with fromInt and
         * values()[...]; the channel may be null.
         */
        fun newInstance(
            program: TvProgram,
            channel: Channel?,
            requestDay: RequestDay,
            listingType: TvListingType
        ): TvProgramDetailsFragment {
            val fragment = TvProgramDetailsFragment()
            val args = Bundle()
            args.putParcelable("args_program", program)
            args.putParcelable("args_channel", channel)
            args.putInt("args_request_day", requestDay.ordinal)
            args.putInt("args_listing_type", listingType.ordinal)
            fragment.arguments = args
            return fragment
        }

        /**
         * Replaced on each bindDetailsContent by the channel argument, which may be null, and by
         * setChannel when a fetched channel arrives.
         */
        private var channel: Channel?= null

        fun setChannel(channel: Channel){
            this.channel = channel
        }

    }
}
