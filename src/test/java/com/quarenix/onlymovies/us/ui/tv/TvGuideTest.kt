/*
 * Drives the main activity's TV guide fragment under Robolectric. Setup switches the default zone
 * to New York, writes two preferences, builds the activity and waits for the first page to finish
 * loading. The helpers find each tab page by its fragment tag "f<position>", bind every adapter
 * item into a view by hand and read its texts, so assertions see rows that were never laid out.
 * The tests change the day spinner, the zone spinner, the images switch, the chosen channels and
 * the refresh, and they follow poster taps into the details activity and its alarm intent. The
 * runner's zone is restored after each test.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.provider.AlarmClock
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.quarenix.onlymovies.us.LocalHostsTest
import com.quarenix.onlymovies.us.waitUntil
import com.quarenix.onlymovies.us.R
import com.quarenix.cscore.cache.file.DataCache
import com.quarenix.onlymovies.us.application.api.TvListingsClient
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.dao.impl.movistar.MovistarChannelsDao
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.ui.MainBottomNavigationActivity
import com.quarenix.onlymovies.us.ui.NativeAdAdapter
import com.quarenix.onlymovies.us.ui.tv.channel.ChannelsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit
import java.util.Calendar
import java.util.TimeZone

/** The TV tab as the launcher opens it, against the local listings server, on a New York device. */
@RunWith(RobolectricTestRunner::class)
class TvGuideTest : LocalHostsTest() {
    /**
     * Read when the test instance is constructed, before openTvTab changes the zone, so
     * restoreZone puts back the runner's own zone.
     */
    private val deviceZone = TimeZone.getDefault()
    private lateinit var activity: MainBottomNavigationActivity
    /**
     * Looked up on each access because the fragment tagged CURRENT can be replaced; the cast
     * throws if that fragment is not the TV guide.
     */
    private val guide get() = activity.supportFragmentManager.findFragmentByTag("CURRENT") as TvGuideFragment

    @Before
    fun openTvTab() {
        // Every expected clock time below is read in this zone: the 08:00 starts, the Pacific
        // times shifted by three hours, and the 07:55 alarm.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        // Spinner selections then run through layout, as on a device, instead of a direct callback.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // Both flags are written before the activity is built, so its first start already reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("privacyPolicyAccepted", true).putBoolean("showTipsTvMain", false).commit()
        // setup runs the activity through create, start, resume and visible, so the guide fragment
        // exists once get returns.
        activity = Robolectric.buildActivity(MainBottomNavigationActivity::class.java).setup().get()
        // Listings load asynchronously, so this waits until page 0 holds its banner row.
        waitUntil { loaded(0) }
    }

    @After
    fun restoreZone() = TimeZone.setDefault(deviceZone)

    /**
     * Gives null while the page fragment or its view is not created yet; callers read that as
     * empty or not loaded.
     */
    private fun page(position: Int) =
        guide.childFragmentManager.findFragmentByTag("f$position")?.view?.findViewById<RecyclerView>(R.id.recycler_view)

    /** The rows of a page, each bound by its adapter as the list binds it when scrolled to. */
    private fun rows(position: Int): List<View> {
        val list = page(position) ?: return emptyList()
        val adapter = list.adapter ?: return emptyList()
        // Each item gets a fresh holder and is bound through bindViewHolder, so off-screen rows
        // are read too; these holders are never attached to the list.
        return (0 until adapter.itemCount).map { adapter.createViewHolder(list, adapter.getItemViewType(it)).apply { adapter.bindViewHolder(this, it) }.itemView }
    }

    /**
     * Rows without that view are dropped, so for a header id the list holds only the headers, in
     * order.
     */
    private fun texts(position: Int, id: Int) = rows(position).mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    /** A page is complete once its banner row is in: the banner goes in after the last channel. */
    private fun loaded(position: Int) = page(position)?.adapter?.let { adapter ->
        (0 until adapter.itemCount).any { adapter.getItemViewType(it) in listOf(TvItemType.TYPE_AD.ordinal, NativeAdAdapter.NATIVE_AD_VIEW_TYPE) }
    } == true

    private fun <T : View> view(id: Int): T = guide.requireView().findViewById(id)

    /**
     * Tab titles in order; a title's index is the page position that page, rows and loaded take.
     */
    private fun tabs() = view<TabLayout>(R.id.tab_layout).let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    /** Taps the first poster of the first page with that title; returns the intent that opens its details. */
    private fun tapPoster(title: String): Intent {
        // first throws if no row carries that title. Robolectric records the started activity
        // instead of launching it.
        rows(0).first { it.findViewById<TextView>(R.id.movie_title)?.text == title }.performClick()
        // Reading the recorded intent consumes it, so each tap's intent can be read once only.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Both lookups are asserted non-null, so an intent without the program bundle fails the test
     * here.
     */
    private fun Intent.program() = getBundleExtra("program")!!.getParcelable<TvProgram>("args_program")!!

    /** The start times on the morning page of the first channel listed. */
    private fun morningTimesOfFirstChannel(): List<String> {
        // The morning page is found by its title because its position shifts: tomorrow has no Now
        // tab.
        val morning = tabs().indexOf(activity.getString(R.string.tv_grid_morning))
        // An unloaded page reads as empty, so a waitUntil caller keeps waiting instead of checking
        // a partial list.
        if (!loaded(morning)) return emptyList()
        // For rows [header A, 08:00, 10:00, 12:00, header B], this drops up to and including
        // header A. takeWhile then stops at header B, giving the three times.
        val rows = rows(morning).dropWhile { it.findViewById<View>(R.id.channel_name_text) == null }.drop(1)
        return rows.takeWhile { it.findViewById<View>(R.id.start_time_text) != null }
            .map { it.findViewById<TextView>(R.id.start_time_text).text.toString() }
    }

    private fun selectTomorrow() {
        // The test checks that this position gives a day one after today. The wait covers both the
        // rebuild to four tabs and the reload of page 0.
        view<Spinner>(R.id.days_spinner).setSelection(2)
        waitUntil { tabs().size == 4 && loaded(0) }
    }

    private fun openDetails(): ProgramDetailsActivity {
        // The details activity is built from the recorded intent because Robolectric does not
        // start it. Its description is filled in later, so the wait follows.
        val details = Robolectric.buildActivity(ProgramDetailsActivity::class.java, tapPoster("The Long Orchard")).setup().get()
        waitUntil { details.findViewById<TextView>(R.id.program_description).text.isNotEmpty() }
        return details
    }

    @Test
    fun browsesTheChosenDayAndPartOfDay() {
        val titles = listOf(R.string.tv_grid_all, R.string.tv_grid_now, R.string.tv_grid_morning, R.string.tv_grid_afternoon,
            R.string.tv_grid_evening).map(activity::getString)
        assertEquals(titles, tabs())
        assertEquals("CNMA", texts(0, R.id.channel_name_text).first())
        // Evening posters are 300 dp tall and the others 232 dp; the cards wrap them.
        rows(0).filter { it.findViewById<View?>(R.id.movie_image) != null }.forEach {
            // At density 2.0, a full-span card needs a 600 px poster and any other card a 464 px
            // poster, because toInt truncates the product.
            val dp = if ((it.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan) 300 else 232
            assertEquals((dp * activity.resources.displayMetrics.density).toInt(), it.findViewById<View>(R.id.movie_image).layoutParams.height)
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, it.layoutParams.height)
        }
        val today = tapPoster("The Long Orchard").program()

        selectTomorrow()
        // Removing titles[1], the Now tab, leaves the four tabs that selectTomorrow waits for.
        assertEquals(titles - titles[1], tabs())
        val tomorrow = tapPoster("The Long Orchard").program()
        // Both starts are converted to the device zone before taking the date, so the days are
        // compared as New York days.
        assertEquals(1L, ChronoUnit.DAYS.between(today.startDate.withZoneSameInstant(ZoneId.systemDefault()).toLocalDate(),
            tomorrow.startDate.withZoneSameInstant(ZoneId.systemDefault()).toLocalDate()))
        // The morning page holds the starts from 07:00 up to 14:00 only.
        waitUntil { morningTimesOfFirstChannel() == listOf("08:00", "10:00", "12:00") }
    }

    @Test
    fun timeZoneReloadsTheGridAndIsKept() {
        val zones = view<Spinner>(R.id.show_type_spinner)
        // first throws if no zone entry is labelled Pacific.
        zones.setSelection((0 until zones.count).first { zones.getItemAtPosition(it).toString() == "Pacific" })
        // 08:00 and 10:00 in Los Angeles are 11:00 and 13:00 on this device.
        waitUntil { morningTimesOfFirstChannel() == listOf("11:00", "13:00") }
        // The label itself is what gets saved under tv_time_zone.
        assertEquals("Pacific", PreferenceManager.getDefaultSharedPreferences(activity).getString("tv_time_zone", null))
    }

    @Test
    fun listModeShowsEachChannelAsOneRow() {
        // Setting isChecked fires the switch's listener the same way a tap does.
        view<SwitchCompat>(R.id.show_images_switch).isChecked = false
        waitUntil { loaded(0) && texts(0, R.id.channel_programs).isNotEmpty() }
        assertEquals("CNMA", texts(0, R.id.channel_name).first())
        // Each program is written as its start time, two spaces and its title, one per line, in
        // start order.
        assertTrue(texts(0, R.id.channel_programs).first().contains("08:00  The Long Orchard\n10:00  Atlas of Storms"))
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("gridShowImages", true))
    }

    @Test
    fun cachedUntilPulledToRefresh() {
        val viewModel = ViewModelProvider(guide).get(TvGuideViewModel::class.java)
        val loaded = { viewModel.channels.value!!.status == Resource.SUCCESS && !view<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing }
        val first = { viewModel.channels.value!!.data!!.channels.first() }
        val before = first()
        // A 1001 result with channels_changed triggers a reload. assertSame then requires that the
        // reload returns the very same channel object, not a fetched copy.
        guide.onActivityResult(1001, Activity.RESULT_OK, Intent().putExtra("channels_changed", true))
        waitUntil(loaded)
        assertSame(before, first())

        val refresh = view<SwipeRefreshLayout>(R.id.swipe_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil(loaded)
        // A different object shows the refresh produced new data, not the object held before.
        assertNotSame(before, first())
    }

    @Test
    fun chosenChannelsAreTheOnlyOnesShown() {
        activity.findViewById<View>(R.id.floating_action_button).performClick()
        // The button starts the channel chooser for a result, and this same request is answered
        // later with receiveResult.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val channels = Robolectric.buildActivity(ChannelsActivity::class.java, request).setup().get()
        val list = channels.findViewById<RecyclerView>(R.id.channels_list)
        waitUntil { list.childCount > 0 }
        val first = list.getChildAt(0)
        assertEquals("CNMA", first.findViewById<TextView>(R.id.channel_name).text)
        try {
            first.performClick()
            channels.finish()
            val result = shadowOf(channels).resultIntent
            assertTrue(result.getBooleanExtra("channels_changed", false))
            // The flags file the repository loads its visible channels from.
            assertEquals(false, MovistarChannelsDao.create(channels, TvListingsClient(), DataCache(channels)).getChannelFlags()["70301"])

            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result)
            // Once CNMA is hidden, CLSC becomes the first channel header on page 0.
            waitUntil { loaded(0) && texts(0, R.id.channel_name_text).first() == "CLSC" }
        } finally {
            // Runs even when an assertion fails, so a hidden CNMA flag does not carry into later
            // tests.
            AppComponentHolder.getInstance().getChannelRepository().setChannelFavorite(Channel("CNMA", "70301"), true)
        }
    }

    @Test
    fun programDetailsComeFromTheDetailsEndpoint() {
        val details = openDetails()
        assertEquals("Three brothers return to the family orchard to bring in one last harvest. Featuring Carl Benning.",
            details.findViewById<TextView>(R.id.program_description).text.toString())
        val extra = details.findViewById<View>(R.id.scrollingContent).allTexts()
        // The credits are matched as whole strings anywhere in the scrolling content.
        assertTrue(extra.containsAll(listOf("Carl Benning, Jude Farley", "Ruth Kellan")))
    }

    @Test
    fun alarmIsSetForTheProgramsDayAndTime() {
        // Choosing tomorrow means the weekday is checked on a date other than the one the test
        // runs on.
        selectTomorrow()
        val details = openDetails()
        details.findViewById<View>(R.id.floating_action_button).performClick()
        val alarm = shadowOf(details).nextStartedActivity
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.action)
        // Five minutes before the 08:00 start, on that weekday.
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1))
        assertEquals(55, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1))
        val day = TvProgramDetailsFragment.program.startDate.withZoneSameInstant(ZoneId.systemDefault())
        // Calendar months count from zero, hence monthValue - 1. Only the date is set, which is
        // all DAY_OF_WEEK needs.
        val calendar = Calendar.getInstance().apply { set(day.year, day.monthValue - 1, day.dayOfMonth) }
        // EXTRA_DAYS must hold exactly that one weekday, for example [Calendar.WEDNESDAY] for a
        // Wednesday start.
        assertEquals(arrayListOf(calendar.get(Calendar.DAY_OF_WEEK)), alarm.getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS))
    }

    /**
     * Walks the tree depth first. Any TextView subclass, such as a Button, counts as text, and
     * other leaf views add nothing.
     */
    private fun View.allTexts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }
}
