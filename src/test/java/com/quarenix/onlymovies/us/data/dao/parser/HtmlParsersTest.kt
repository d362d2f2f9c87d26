/*
 * Runs each HTML parser of the website DAOs over a hand-written page and checks the objects it
 * builds. Every page goes through HtmlInputSerializer, the same wrapper the DAOs pass to the HTTP
 * service. Listing cards, film details, a trailer frame, the state and city theater lists, and the
 * showtime blocks each get markup shaped like the selectors they read. AndroidThreeTen is
 * initialised before each test so that date parsing has its time-zone rules. The app class is a
 * plain Application, so nothing else starts.
 */
package com.quarenix.onlymovies.us.data.dao.parser

import android.app.Application
import com.jakewharton.threetenabp.AndroidThreeTen
import com.quarenix.onlymovies.us.application.html.DocumentParser
import com.quarenix.onlymovies.us.application.html.HtmlInputSerializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

/**
 * Each website parser on a small page in the shape its selectors read, through the serializer the
 * DAOs hand to the HTTP service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HtmlParsersTest {

    @Before
    fun zones() = AndroidThreeTen.init(RuntimeEnvironment.getApplication())

    /**
     * Turns the string into a byte stream, so the serializer reads input in the form the service
     * would hand it.
     */
    private fun <T> parse(parser: DocumentParser<T>, html: String): T =
        HtmlInputSerializer(parser).parse(html.byteInputStream())

    /**
     * Builds one listing card whose movie id is 7 followed by the length of the date text. For
     * example, '5 de marzo de 2020' has 18 characters, which gives 718.
     */
    private fun card(date: String, extra: String) = """
        <div class="top-movie"><div class="movie-card" data-movie-id="7${date.length}">
          <div class="mc-left"><div class="mc-poster"><a><img src="/img/p-msmall.jpg"></a></div></div>
          <div class="mc-right"><h3><a title="Film $date">F</a></h3><span class="date">$date</span></div>
          $extra</div></div>"""

    @Test
    fun listingReadsSpanishDatesRatingScaleTrailerAndMediumPoster() {
        // Four cards cover a Spanish date with a year, a weekday form without a year, an English
        // date and a weekday form with a year. Only the first card has a duration, rating and
        // trailer.
        val programs = parse(ListingParser(), card("5 de marzo de 2020",
            """<div class="duration">98 min.</div><div class="avg-rating">6,8</div>
               <a class="mc-action youtube" data-code="&lt;iframe src='https://yt/embed/k1'&gt;"></a>""") +
            card("viernes, 13 de marzo", """<div class="duration"></div><a class="mc-action" data-code="src='x'"></a>""") +
            card("March 5, 2020", "") + card("viernes, 13 de marzo de 2020", ""))

        assertEquals(listOf("Film 5 de marzo de 2020", "Film viernes, 13 de marzo", "Film March 5, 2020", "Film viernes, 13 de marzo de 2020"),
            programs.map { it.title })
        with(programs[0]) {
            assertEquals(LocalDate.of(2020, 3, 5), startTime!!.toLocalDate())
            // The page's 6,8 uses a comma decimal and reads as 3.4, half of the page's value.
            assertEquals(3.4f, rating!!.rating, 0.001f)
            assertEquals("98 min.", duration)
            // The trailer is the iframe src found in the escaped data-code of a link with the
            // youtube class.
            assertEquals("https://yt/embed/k1", trailer)
            // The -msmall poster suffix is replaced by -mmed.
            assertEquals("/img/p-mmed.jpg", image)
            assertEquals("718", programId)
        }
        // The year-less form takes the current year; no rating, empty duration or other link class leave nulls.
        with(programs[1]) {
            assertEquals(LocalDate.of(LocalDate.now().year, 3, 13), startTime!!.toLocalDate())
            assertNull(rating)
            assertNull(duration)
            assertNull(trailer)
        }
        // The English date does not parse, so startTime stays null.
        assertNull(programs[2].startTime)
        // A weekday with a year keeps its own year.
        assertEquals(LocalDate.of(2020, 3, 13), programs[3].startTime!!.toLocalDate())
    }

    @Test
    fun filmDetailsReadsEachLabelledField() {
        // Each field is a dt label followed by its dd value, and the parser finds each field by
        // its label text.
        fun dd(label: String, value: String) = "<dt>$label</dt><dd>$value</dd>"
        val details = parse(ProgramDetailsParser(), """<h1 id="main-title">Copper</h1><div class="z-movie"><dl>
            ${dd("Running time", "128 min.")}${dd("Year", "2019")}${dd("Country", "USA")}
            ${dd("Screenwriter", "<span class='nb'><span>Ann</span></span>, <span class='nb'><span>Bo</span></span>")}
            ${dd("Music", "<span class='nb'><span>Cy</span></span>")}
            ${dd("Synopsis", "A ship. (FILMAFFINITY)")}
            ${dd("Cast", "<span class='cast'><span itemprop='name'>Dee</span></span><span class='cast'><span itemprop='name'>Eve</span></span>")}
            ${dd("Genre", "<span itemprop='genre'>Drama</span><span itemprop='genre'>War</span>")}</dl>
            <span itemprop="director"><a title="Maren Holt">M. Holt</a></span>
            <div id="movie-main-image-container"><a><img src="/big.jpg"></a></div>
            <div id="movie-rat-avg" content="7.4"></div></div>""")

        with(details) {
            // Screenwriters are joined by a space, but cast and genre by a comma and a space. The
            // director comes from the link title, not the link text. The synopsis loses its
            // bracketed suffix but keeps the space before it.
            assertEquals(listOf("Copper", "128 min.", "2019", "USA", "Maren Holt", "Ann Bo", "Cy", "A ship. ", "Dee, Eve", "Drama, War", "/big.jpg"),
                listOf(title, durationText, year, country, director, script, music, description, cast, genre, image))
            // The page's 7.4 becomes 3.7, again half of the page's value.
            assertEquals(3.7f, rating, 0.001f)
            // Labels the page lacks leave their fields null.
            assertNull(photography)
            assertNull(production)
        }
    }

    @Test
    fun trailerUrlStatesAndCityTheaters() {
        // The trailer parser returns the iframe's src.
        assertEquals("https://yt/embed/k1", parse(VideoUrlParser(), """<p><iframe src="https://yt/embed/k1"></iframe></p>"""))

        val states = parse(StateListParser(), """<ul class="states">
            <li><a data-state-code="NY"><span>New York</span></a></li><li><a data-state-code="CA"><span>California</span></a></li></ul>""")
        assertEquals(listOf("NY" to "New York", "CA" to "California"), states.map { it.stateId to it.name })

        fun theater(id: String, name: String) = """<li data-theater-id="$id"><a class="theater-data" title="$name"><em>$id Main St</em></a></li>"""
        // The item without a theater id, the ad, is skipped. A city group with no list still
        // yields a city, with no theaters.
        val cities = parse(CityTheatersParser(), """
            <div class="city-group"><div class="city">New York</div><ul>${theater("41", "Angelika")}${theater("42", "IFC")}<li>ad</li></ul></div>
            <div class="city-group"><div class="city">Buffalo</div></div>""")
        assertEquals(listOf("New York", "Buffalo"), cities.map { it.city })
        // The name is the link title, and the address is the em text inside the link.
        assertEquals(listOf(Triple("41", "Angelika", "41 Main St"), Triple("42", "IFC", "42 Main St")),
            cities[0].theaterList.map { Triple(it.id, it.name, it.address) })
        assertEquals(0, cities[1].theaterList.size)
    }

    /** Two projection blocks, the second with two days, as both showtime pages lay them out. */
    private val showtimes = """
        <div class="movie-showtimes-n" data-m-id="810001"><div class="mv-title">2D</div>
          <ul class="sessions"><li data-sess-date="d1"><div class="sess-date">Today</div><ul><li><a href="/t/1">2:00 PM</a></li><li><a href="/t/2">8:45 PM</a></li></ul></li></ul>
          <ul class="sessions"><li data-sess-date="d9"><div class="sess-date">Ignored</div></li></ul></div>
        <div class="movie-showtimes-n" data-m-id="810001"><div class="mv-title">IMAX</div>
          <ul class="sessions"><li data-sess-date="d1"><div class="sess-date">Today</div><ul><li><a href="/t/3">6:00 PM</a></li></ul></li>
          <li data-sess-date="d2"><div class="sess-date">Tomorrow</div><ul></ul></li></ul></div>"""

    @Test
    fun movieShowtimesPerTheater() {
        // The theater id and name come from the wrapping div, and the movie id from the data-m-id
        // of the blocks.
        val schedules = parse(MovieScheduleParser(), """<div class="theater" id="401101"><div class="th-name">Angelika</div>$showtimes</div>""")

        with(schedules.single()) {
            assertEquals(listOf("810001", "401101", "Angelika"), listOf(movieId, theater.id, theater.name))
            assertEquals(listOf("2D", "IMAX"), sessionMapList.map { it.projectionType })
            // Only the first sessions list of the 2D block is read, so Today appears and Ignored
            // does not.
            assertEquals(listOf("Today"), sessionMapList[0].sessionsMap.map { it.key })
            assertEquals(listOf("2:00 PM" to "/t/1", "8:45 PM" to "/t/2"),
                sessionMapList[0].sessionsMap[0].movieSessions.map { it.time to it.ticketsLink })
            // A day with no session links is still listed, with zero sessions.
            assertEquals(listOf("Today" to 1, "Tomorrow" to 0), sessionMapList[1].sessionsMap.map { it.key to it.movieSessions.size })
        }
    }

    @Test
    fun theaterScheduleWithWebsiteAndMovies() {
        // The theater page adds a data list holding the website link, then one movie div per film.
        // The second film has no poster and no showtimes.
        val schedule = parse(TheaterScheduleParser(), """
            <div class="th-data"><ul><li>12 Main St</li><li>Web oficial: <a href="https://angelika.com">angelika.com</a></li></ul></div>
            <div class="movie"><div class="mc"><div class="mc-title">Copper</div><div class="mc-poster"><img src="/c-msmall.jpg"></div></div>$showtimes</div>
            <div class="movie"><div class="mc"><div class="mc-title">Quiet</div></div></div>""")

        // The website is the href of the link in the data list.
        assertEquals("https://angelika.com", schedule.web)
        assertEquals(listOf("Copper", "Quiet"), schedule.movieScheduleList.map { it.program.title })
        with(schedule.movieScheduleList[0]) {
            // The poster gets the -mmed suffix. The program id comes from the showtime blocks,
            // since the movie card holds none.
            assertEquals(listOf("/c-mmed.jpg", "810001"), listOf(program.image, program.programId))
            assertEquals(listOf("2D", "IMAX"), sessionMapList.map { it.projectionType })
            assertEquals(listOf("2:00 PM", "8:45 PM"), sessionMapList[0].sessionsMap[0].movieSessions.map { it.time })
        }
        // A movie without showtime blocks has an empty session list.
        assertEquals(0, schedule.movieScheduleList[1].sessionMapList.size)
    }
}
