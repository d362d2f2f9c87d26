package com.quarenix.onlymovies.us

import android.os.Looper
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import stubs.server.TitleSearchServer
import stubs.server.TvListingsServer
import stubs.server.WebsiteServer
import java.time.Duration

/** Runs the main looper, letting real time pass for the app's background threads, until [done]. */
fun waitUntil(done: () -> Boolean) {
    // The wait is one minute at most, so a condition that is never met fails with "timed out"
    // rather than hanging.
    val end = System.currentTimeMillis() + 60_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // The sleep gives background threads real time. idleFor then moves the looper clock 20 ms
        // and runs what is due.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** Like [waitUntil], from a first run of the looper, until [value] gives something, which it returns. */
fun <T> waitFor(value: () -> T?): T {
    var found: T? = null
    // Idling first lets work already posted run before value is read the first time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    waitUntil { value().also { found = it } != null }
    return found!!
}

/**
 * Starts the three local servers once and points the app's host settings at them. Robolectric runs
 * a test class's @BeforeClass before it creates that class's first Application, so no client the
 * composition root builds reaches an outside address.
 */
abstract class LocalHostsTest {

    companion object {
        private var started = false

        @JvmStatic
        @BeforeClass
        fun pointHostsAtLocalServers() {
            // Every test class that extends this runs it. The flag starts the servers and sets the
            // properties only the first time.
            if (started) return
            started = true
            val website = WebsiteServer().apply { start() }
            val titles = TitleSearchServer().apply { start() }
            val tv = TvListingsServer().apply { start() }
            // Only the website host carries the /us path. The other two are bare authorities.
            System.setProperty("hosts.website", "http://${website.authority()}/us")
            System.setProperty("hosts.titles", "http://${titles.authority()}")
            System.setProperty("hosts.tv", "http://${tv.authority()}")
        }
    }
}
