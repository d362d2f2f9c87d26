/*
 * Turns a jsoup Document of a theater page into a TheaterSchedule. Each div.movie becomes a
 * MovieSchedule whose FAProgram carries title, poster and id. Each showtime block in that movie
 * becomes a MovieSessionMap tagged with its projection type. Within a block, each dated li groups
 * its anchors into a SessionMap of MovieSession times and ticket links. The theater's website link
 * is read once from the page header.
 */
package com.quarenix.onlymovies.us.data.dao.parser

import com.quarenix.onlymovies.us.application.html.DocumentParser
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.fa.MovieSchedule
import com.quarenix.onlymovies.us.data.model.fa.MovieSession
import com.quarenix.onlymovies.us.data.model.fa.MovieSessionMap
import com.quarenix.onlymovies.us.data.model.fa.SessionMap
import com.quarenix.onlymovies.us.data.model.fa.TheaterSchedule
import org.jsoup.nodes.Document

class TheaterScheduleParser : DocumentParser<TheaterSchedule> {

    override fun parse(document: Document): TheaterSchedule {
        val movieSchedules = ArrayList<MovieSchedule>();

        // Takes the link of the first list item containing "Web oficial:"; stays null when no such
        // item exists.
        val website = document.select("div.th-data")
            .select("li:contains(Web oficial:)")
            ?.first()
            ?.select("a")
            ?.attr("href")

        for (movieElement in document.select("div.movie")) {
            var program = FAProgram()
            var movieSchedule = MovieSchedule(program)

            val title = movieElement.select("div.mc").select("div.mc-title").text()
            // Every "msmall" in the poster URL becomes "mmed", so ".../abc-msmall.jpg" turns into
            // ".../abc-mmed.jpg"; with no img, jsoup returns an empty string.
            var image = movieElement.select("div.mc").select("div.mc-poster").select("img").attr("src")
            image = image.replace("msmall", "mmed")
            // jsoup's Elements.attr returns the value from the first showtime block that has
            // data-m-id, or an empty string when none has it.
            val programId = movieElement.select("div.movie-showtimes-n").attr("data-m-id")

            program.apply {
                this.title = title
                this.image = image
                this.programId = programId
            }

            movieSchedule.program = program

            val showtimeElements = movieElement.select("div.movie-showtimes-n")
            val sessionMaps = ArrayList<MovieSessionMap>(showtimeElements.size)

            for (movieSessionsLi in showtimeElements) {

                var movieSessionMap = MovieSessionMap().apply {
                    projectionType = movieSessionsLi.select("div.mv-title").text()
                }

                val sessionMap = ArrayList<SessionMap>()

                // Only the first ul.sessions in a block is read; a block without one makes first()
                // return null and the !! throws, aborting the whole parse.
                for (movieSessionDateLi in movieSessionsLi.select("ul.sessions").first()?.select("li[data-sess-date]")!!) {

                    val key = movieSessionDateLi.select("div.sess-date").text()
                    val movieSessionList = ArrayList<MovieSession>()

                    // Each anchor that is a direct child of an li becomes one session; select("a")
                    // on it matches the anchor itself, because jsoup selection includes the
                    // element.
                    for (sessionLi in movieSessionDateLi.select("li > a")) {
                        val time = sessionLi.select("a").text()
                        val ticketsLink = sessionLi.select("a").attr("href")

                        movieSessionList.add(MovieSession().apply {
                            this.time = time
                            this.ticketsLink = ticketsLink
                        })
                    }

                    sessionMap += SessionMap().apply {
                        this.key = key
                        this.movieSessions = movieSessionList
                    }
                }

                movieSessionMap.sessionsMap = sessionMap
                sessionMaps.add(movieSessionMap)

                // The same growing list is reassigned on each pass, so a movie with no showtime
                // blocks keeps whatever sessionMapList MovieSchedule starts with.
                movieSchedule.sessionMapList = sessionMaps
            }

            movieSchedules.add(movieSchedule)
        }

        return TheaterSchedule(movieSchedules, web = website);
    }

}
