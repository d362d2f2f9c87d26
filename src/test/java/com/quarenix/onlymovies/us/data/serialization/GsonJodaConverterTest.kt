/*
 * Writes a channel map into DataCache with a JsonStreamWriter over GsonJodaConverter, then reads
 * it back through a fresh DataCache instance with the matching reader. The program's start time
 * and derived duration must survive the file round trip. After clear, further instances see
 * neither the key nor a value.
 */
package com.quarenix.onlymovies.us.data.serialization

import android.app.Application
import com.google.gson.reflect.TypeToken
import com.jakewharton.threetenabp.AndroidThreeTen
import com.quarenix.cscore.cache.file.DataCache
import com.quarenix.cscore.json.JsonStreamReader
import com.quarenix.cscore.json.JsonStreamWriter
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.EventProgram
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

/**
 * The grid cache as the TV DAO uses it: a channel map written with GsonJodaConverter to the file
 * cache and read back by a cache whose memory is empty, as after a restart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GsonJodaConverterTest {

    /**
     * ThreeTen is initialised while the field is built, before any test creates a ZonedDateTime.
     */
    private val app = RuntimeEnvironment.getApplication().also { AndroidThreeTen.init(it) }
    /**
     * The anonymous TypeToken subclass keeps the generic HashMap<String, Channel> type, so Gson
     * builds Channel values rather than plain maps.
     */
    private val type = object : TypeToken<HashMap<String, Channel>>() {}.type

    @Test
    fun gridRoundTripsThroughTheFileCache() {
        val start = ZonedDateTime.of(2019, 10, 21, 14, 0, 0, 0, ZoneOffset.UTC)
        val program = TvProgram(myDuration = 104, startDate = start, program = EventProgram("MV1", "1994", "d", "s1", "Ferry"))
        // The key only has to match between put and get; its contents are not parsed here.
        val key = "1571630400_https://tv/api/grid?time=1571630400&country=USA"
        DataCache(app).put(key, hashMapOf("19" to Channel("KABC", "19", 307, "//k", listOf(program))),
            JsonStreamWriter(GsonJodaConverter<HashMap<String, Channel>>(type)))

        // A new instance starts with an empty memory, so contains and get must be answered from
        // the file.
        val restarted = DataCache(app)
        assertTrue(restarted.contains(key))
        val read = restarted.get(key, JsonStreamReader(GsonJodaConverter<HashMap<String, Channel>>(type)))
        with(read["19"]!!.programsList.single()) {
            // Instants are compared so the check does not depend on the zone that comes back.
            assertEquals(start.toInstant(), startDate.toInstant())
            // duration is read as the string "104", derived from myDuration.
            assertEquals(listOf("Ferry", "104"), listOf(title, duration))
        }

        // After clear, new instances report the key missing, and get returns null instead of
        // throwing.
        restarted.clear()
        assertFalse(DataCache(app).contains(key))
        assertNull(DataCache(app).get(key, JsonStreamReader(GsonJodaConverter<HashMap<String, Channel>>(type))))
    }
}
