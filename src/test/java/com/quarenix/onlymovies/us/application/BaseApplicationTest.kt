/*
 * Checks what the application's onCreate does to stored state at start. Each test reads the app
 * preferences and the cache that the component holder gives. It changes one stored value, such as
 * the version code, the install time or the time zone, then calls onCreate again and asserts the
 * result. The preferences file and the installed version code are read once per test instance, and
 * the grid cache entry is written and probed through the holder's cache manager.
 */
package com.quarenix.onlymovies.us.application

import android.content.Context
import android.preference.PreferenceManager
import com.quarenix.cscore.cache.CacheManager
import com.quarenix.cscore.json.StreamWriter
import com.quarenix.onlymovies.us.LocalHostsTest
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.threeten.bp.ZoneId

/**
 * The start as the manifest runs it: each test finds a fresh install whose onCreate has run, and
 * calls onCreate again to start the app a second time.
 */
@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest : LocalHostsTest() {

    /**
     * Robolectric has already run onCreate on this Application before the field is read, so the
     * first reads see the state a first start leaves.
     */
    private val app = RuntimeEnvironment.getApplication() as BaseApplication
    private val prefs = app.getSharedPreferences("TV_APP_PREFERENCES", Context.MODE_PRIVATE)
    private val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).versionCode

    /**
     * Counts log lines under the EventSink tag that begin with first_time_launch. A second start
     * that logged the event again would raise the count to 2.
     */
    private fun firstLaunchEvents() = ShadowLog.getLogsForTag("EventSink").count { it.msg.startsWith("first_time_launch ") }

    /** Puts an entry in the cache that holds the TV grid. */
    @Suppress("UNCHECKED_CAST")
    private fun cacheGrid() = (AppComponentHolder.getInstance().getCacheManager() as CacheManager<String, Any>)
        .put("grid", "channels", StreamWriter<String> { value, out -> out.use { it.write(value.toByteArray()) } })

    /**
     * Checks only the key, so it turns false once onCreate clears the grid cache, whatever value
     * was stored under it.
     */
    private fun gridCached() = (AppComponentHolder.getInstance().getCacheManager() as CacheManager<String, *>).contains("grid")

    @Test
    fun freshInstallLogsFirstLaunchAndSavesVersionAndInstallTime() {
        assertEquals(1, firstLaunchEvents())
        assertEquals(versionCode, prefs.getInt("APPLICATION_VERSION_CODE", -1))
        val installTime = prefs.getLong("APPLICATION_INSTALLATION_TIME", -1)
        // The saved install time must fall within the last minute, which means the start that ran
        // before the test wrote it.
        assertTrue(System.currentTimeMillis() - installTime in 0..60_000)

        // A second start with the same version must neither log the first-launch event again nor
        // overwrite the saved install time.
        app.onCreate()
        assertEquals(1, firstLaunchEvents())
        assertEquals(installTime, prefs.getLong("APPLICATION_INSTALLATION_TIME", -1))
    }

    @Test
    fun versionChangeTurnsTipsOffAndClearsTheGrid() {
        val tips = listOf("showTipsFinderMain", "showTipsTvMain", "showTipsCinemaMain", "showTipsCinemaDetails")
        val defaults = PreferenceManager.getDefaultSharedPreferences(app)
        defaults.edit().apply { tips.forEach { putBoolean(it, true) } }.commit()
        cacheGrid()
        // Storing one less than the installed version makes onCreate see a version change. For
        // example, with 42 installed, 41 is stored.
        prefs.edit().putInt("APPLICATION_VERSION_CODE", versionCode - 1).commit()

        app.onCreate()
        tips.forEach { assertFalse(it, defaults.getBoolean(it, true)) }
        assertFalse(gridCached())
        assertEquals(versionCode, prefs.getInt("APPLICATION_VERSION_CODE", -1))
    }

    @Test
    fun interstitialTurnsOnOnceAWeekHasPassedSinceInstall() {
        val hour = 60 * 60 * 1000L
        assertFalse(prefs.getBoolean("APPLICATION_SHOW_INTERSTITIAL", false))

        // 168 hours is one week. This install time is one minute short of a week, so the flag must
        // stay off; the next write, at exactly one week, must turn it on.
        prefs.edit().putLong("APPLICATION_INSTALLATION_TIME", System.currentTimeMillis() - 168 * hour + 60_000).commit()
        app.onCreate()
        assertFalse(prefs.getBoolean("APPLICATION_SHOW_INTERSTITIAL", false))

        prefs.edit().putLong("APPLICATION_INSTALLATION_TIME", System.currentTimeMillis() - 168 * hour).commit()
        app.onCreate()
        assertTrue(prefs.getBoolean("APPLICATION_SHOW_INTERSTITIAL", false))
    }

    @Test
    fun timeZoneChangeClearsTheGrid() {
        cacheGrid()
        // A start with an unchanged zone must leave the cached grid in place.
        app.onCreate()
        assertTrue(gridCached())

        // Picks a zone that differs from the system default whatever that default is, so the
        // following start always sees a change.
        val otherZone = if (ZoneId.systemDefault().id == "Asia/Tokyo") "Europe/Paris" else "Asia/Tokyo"
        prefs.edit().putString("APPLICATION_TIME_ZONE", otherZone).commit()
        app.onCreate()
        assertFalse(gridCached())
        assertEquals(ZoneId.systemDefault().id, prefs.getString("APPLICATION_TIME_ZONE", ""))
    }
}
