package com.quarenix.onlymovies.us

import org.junit.BeforeClass
import stubs.server.TitleSearchServer
import stubs.server.TvListingsServer
import stubs.server.WebsiteServer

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
            if (started) return
            started = true
            val website = WebsiteServer().apply { start() }
            val titles = TitleSearchServer().apply { start() }
            val tv = TvListingsServer().apply { start() }
            System.setProperty("hosts.website", "http://${website.authority()}/us")
            System.setProperty("hosts.titles", "http://${titles.authority()}")
            System.setProperty("hosts.tv", "http://${tv.authority()}")
        }
    }
}
