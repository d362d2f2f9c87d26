/*
 * Reads an entire HTTP response stream into a string, logs it, parses it with Jsoup and hands the
 * resulting Document to the injected DocumentParser, whose result becomes the parse result.
 */
package com.quarenix.onlymovies.us.application.html

import android.util.Log
import com.quarenix.cscore.json.StreamParser
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter

/**
 * An HTML implementation of the [StreamParser].
 *
 * @param T the type of object that the parsed HTML document is mapped into.
 */
class HtmlInputSerializer<T>(private val documentParser: DocumentParser<T>):
    StreamParser<T> {

    override fun parse(inputStream: InputStream): T {
        // Passing a null origin means only the body is logged.
        return parseStream(inputStream, null)
    }

    private fun parseStream(stream: InputStream, origin: String?): T {
        // InputStreamReader without a charset decodes with the platform default.
        val isr = InputStreamReader(stream)
        val writer = StringWriter()
        val buffer = CharArray(4096)
        // Copies 4096-character chunks until read returns -1 at end of stream.
        var read = isr.read(buffer)
        while (read != -1) {
            writer.write(buffer, 0, read)
            read = isr.read(buffer)
        }
        val body = writer.toString()

        if (origin != null) {
            Log.d(TAG, "result origin: $origin")
        }
        // Logs the whole body at debug level, however large it is.
        Log.d(TAG, "result body: $body")

        val document = org.jsoup.Jsoup.parse(body)
        return documentParser.parse(document)
    }

    companion object {
        private val TAG = HtmlInputSerializer::class.java.simpleName
    }
}
