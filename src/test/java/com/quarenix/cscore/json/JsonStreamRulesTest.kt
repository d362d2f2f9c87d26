/*
 * Exercises ReflectiveJsonConverter through JsonStreamReader and JsonStreamWriter on the one model
 * Item, whose annotations cover each rule: lenient fallback, present and non-empty fields, date
 * format and precision, and skipped fields. Read failures are expected as a JsonSyntaxException
 * whose cause names the broken rule.
 */
package com.quarenix.cscore.json

import android.app.Application
import com.google.gson.JsonSyntaxException
import com.quarenix.cscore.json.error.EmptyListException
import com.quarenix.cscore.json.error.MissingFieldException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.util.Date
import java.util.GregorianCalendar

/**
 * The rules the reflective converter and the JSON stream reader and writer apply to every model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JsonStreamRulesTest {

    /**
     * Each field carries the annotation under test; child allows a nested object and date
     * exercises date handling.
     */
    class Item(
        @field:Visibility val name: String? = null,
        @field:Required val tags: List<String>? = null,
        @field:SkipField var secret: String? = null,
        val child: Item? = null,
        val date: Date? = null
    )

    private val reader = JsonStreamReader(ReflectiveJsonConverter<Item>(Item::class.java))

    private fun read(json: String) = reader.parse(json.byteInputStream())

    /**
     * Returns the cause of the JsonSyntaxException; parsing without an error fails the test, so
     * the null after fail is never reached.
     */
    private fun failureOf(json: String): Throwable? = try {
        read(json)
        fail("parsed $json")
        null
    } catch (e: JsonSyntaxException) {
        e.cause
    }

    @Test
    fun textAfterTheDocumentFallsBackToLenientParsing() {
        // Text after a complete object still yields that object's fields.
        val item = read("""{"name": "a", "tags": ["t"]} trailing""")
        assertEquals(listOf("a", listOf("t")), listOf(item.name, item.tags))
    }

    @Test
    fun visibleFieldsMustBePresentAndRequiredListsNotEmpty() {
        // Leaving out the Visibility field name gives MissingFieldException.
        assertEquals(MissingFieldException::class.java, failureOf("""{"tags": ["t"]}""")!!.javaClass)
        assertEquals(EmptyListException::class.java, failureOf("""{"name": "a", "tags": []}""")!!.javaClass)
        // An absent Required list fails the same way as an empty one.
        assertEquals(EmptyListException::class.java, failureOf("""{"name": "a"}""")!!.javaClass)
        // A null nested object is no object to check.
        assertNull(read("""{"name": "a", "tags": ["t"], "child": null}""").child)
    }

    @Test
    fun datesAreWrittenWithTwoDigitDaysAndReadToTheMillisecond() {
        val out = ByteArrayOutputStream()
        // GregorianCalendar months start at zero, so 2 is March and the date written is
        // 2024-03-05; the check covers only the date and time, not any zone suffix.
        JsonStreamWriter(ReflectiveJsonConverter<Item>(Item::class.java)).write(Item("a", listOf("t"), date = GregorianCalendar(2024, 2, 5, 12, 0).time), out)
        assertTrue(out.toString("UTF-8").contains("\"2024-03-05T12:00:00"))

        val micros = read("""{"name": "a", "tags": ["t"], "date": "2024-03-05T10:00:00.123456+0000"}""").date
        // Six fractional digits are cut to milliseconds: .123456 becomes 123 ms at offset +0000.
        assertEquals(Instant.parse("2024-03-05T10:00:00.123Z").toEpochMilli(), micros!!.time)
    }

    @Test
    fun skippedFieldsAreNeitherWrittenNorRead() {
        val out = ByteArrayOutputStream()
        JsonStreamWriter(ReflectiveJsonConverter<Item>(Item::class.java)).write(Item("a", listOf("t"), "s"), out)
        // The null child and date are left out as well, so the output holds only name and tags.
        assertEquals("""{"name":"a","tags":["t"]}""", out.toString("UTF-8"))

        // A secret given in the JSON stays null on the object that is read.
        assertNull(read("""{"name": "a", "tags": ["t"], "secret": "s"}""").secret)
    }
}
