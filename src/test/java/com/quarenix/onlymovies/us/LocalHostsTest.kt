package com.quarenix.onlymovies.us

import stubs.server.TitleSearchServer
import stubs.server.TvListingsServer
import stubs.server.WebsiteServer

/**
 * Starts the three local servers once per test run and points the app's host settings at them,
 * before the first Application is created, so that no test reaches an outside address.
 */
abstract class LocalHostsTest {

    companion object {
        init {
            val website = WebsiteServer().apply { start() }
            val titles = TitleSearchServer().apply { start() }
            val tv = TvListingsServer().apply { start() }
            System.setProperty("hosts.website", "http://${website.authority()}/us")
            System.setProperty("hosts.titles", "http://${titles.authority()}")
            System.setProperty("hosts.tv", "http://${tv.authority()}")
        }
    }
}
