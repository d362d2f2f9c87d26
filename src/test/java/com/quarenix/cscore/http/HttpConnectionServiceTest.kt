/*
 * Runs real requests against a local HttpServer to check that a GET puts its query parameters in
 * the URL while a POST sends them form-encoded in the body.
 */
package com.quarenix.cscore.http

import android.app.Application
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** The HTTP client every host's requests go through. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpConnectionServiceTest {

    @Test
    fun aGetSendsItsParamsInTheUrlAndAPostInItsBody() {
        val seen = mutableListOf<String>()
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                seen.add("${exchange.requestMethod} ${exchange.requestURI.rawQuery} ${String(exchange.requestBody.readBytes())}")
                // Length -1 sends a response with no body.
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            start()
        }
        try {
            val service = HttpConnectionService.create(Scheme.HTTP, "127.0.0.1:${server.address.port}")
            service.execute<Any>(service.newRequest<Any>().path("/find").queryParam("q", "a b").build())
            service.execute<Any>(service.newRequest<Any>().method(HttpMethod.POST).path("/find").queryParam("q", "a b").build())
            // A space becomes %20 in the GET query and + in the POST body, and the POST has no
            // query at all.
            assertEquals(listOf("GET q=a%20b ", "POST null q=a+b"), seen)
        } finally {
            server.stop(0)
        }
    }
}
