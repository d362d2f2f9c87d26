/*
 * Converts a showtimes page into one TheaterMovieSchedule per div.theater, nesting
 * per-projection-type blocks, then per-day entries, then timed sessions with ticket links. Each
 * level is built in a fresh list and attached once filled, so the result mirrors the page's order
 * at every depth.
 */
package com.quarenix.onlymovies.us.data.dao.parser;

import com.quarenix.onlymovies.us.application.html.DocumentParser;
import com.quarenix.onlymovies.us.data.model.fa.MovieSession;
import com.quarenix.onlymovies.us.data.model.fa.MovieSessionMap;
import com.quarenix.onlymovies.us.data.model.fa.SessionMap;
import com.quarenix.onlymovies.us.data.model.fa.Theater;
import com.quarenix.onlymovies.us.data.model.fa.TheaterMovieSchedule;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MovieScheduleParser implements DocumentParser<List<TheaterMovieSchedule>> {

    @Override
    public List<TheaterMovieSchedule> parse(Document doc) {
        return parseSchedules(doc);
    }

    public List<TheaterMovieSchedule> parseSchedules(Document doc) {
        ArrayList<TheaterMovieSchedule> theaterSchedules = new ArrayList<>();
        for (Element theaterElement: doc.select("div.theater")) {

            String theaterId = theaterElement.attr("id");
            String theaterName = theaterElement.select("div.th-name").text();
            // Elements.attr reads the first matching block that has the attribute, so only one
            // movie id is kept per theater even when several showtimes blocks are present.
            String movieId = theaterElement.select("div.movie-showtimes-n").attr("data-m-id");

            Theater t = new Theater();
            TheaterMovieSchedule ms = new TheaterMovieSchedule(t);
            ms.setMovieId(movieId);
            t.setId(theaterId);
            t.setName(theaterName);
            ms.setTheater(t);

            List<Element> projectionSchedules = theaterElement.select("div.movie-showtimes-n");
            List<MovieSessionMap> projectionSessions = new ArrayList<>(projectionSchedules.size());
            for (Element showtimesElement : projectionSchedules) {
                MovieSessionMap ps = new MovieSessionMap();
                ps.setProjectionType(showtimesElement.select("div.mv-title").text());

                // Only the first ul.sessions of a block is read, and each dated li in it becomes
                // one SessionMap keyed by its displayed date text. A block without ul.sessions
                // makes first() return null and the parse throws.
                List<Element> sessionDates = showtimesElement.select("ul.sessions").first().select("li[data-sess-date]");
                List<SessionMap> sessionMapEntries = new ArrayList<>();
                for (Element day : sessionDates) {
                    String dateString = day.select("div.sess-date").text();
                    List<MovieSession> sessions = new ArrayList<>();
                    // Each anchor whose parent is an li within the day is one session, with its
                    // text as the time and its href as the ticket link.
                    for (Element session : day.select("li > a")) {
                        String timeString = session.select("a").text();
                        String ticketsLink = session.select("a").attr("href");
                        MovieSession s = new MovieSession();
                        s.setTime(timeString);
                        s.setTicketsLink(ticketsLink);
                        sessions.add(s);
                    }
                    SessionMap sm = new SessionMap();
                    sm.setKey(dateString);
                    sm.setMovieSessions(sessions);
                    sessionMapEntries.add(sm);
                }
                ps.setSessionsMap(sessionMapEntries);
                projectionSessions.add(ps);
                // Reassigns the same growing list on every pass, so after the loop it holds all
                // blocks; a theater with no blocks never gets this call.
                ms.setSessionMapList(projectionSessions);
            }
            theaterSchedules.add(ms);
        }
        return theaterSchedules;
    }
}
