/*
 * Builds one FAProgram per div.top-movie card from a listing page, filling title, duration,
 * rating, release date, trailer, poster and id from nested elements. Optional fields are left
 * unset when their text is empty or fails to parse, so a card with missing parts still produces a
 * program. The release date goes through up to three Spanish-locale patterns in turn.
 */
package com.quarenix.onlymovies.us.data.dao.parser;

import android.text.TextUtils;

import com.quarenix.onlymovies.us.application.html.DocumentParser;
import com.quarenix.onlymovies.us.data.model.Rating;
import com.quarenix.onlymovies.us.data.model.fa.FAProgram;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ListingParser implements DocumentParser<List<FAProgram>> {

    /**
     * Captures the value of the first src attribute in an embed snippet, quoted with either quote
     * mark, up to the closing quote; e.g. src="abc" yields abc.
     */
    private static final Pattern SRC_PATTERN = Pattern.compile("src=[\"']([^'\"]+)");

    @Override
    public List<FAProgram> parse(Document doc) {
        return parseListings(doc);
    }

    public List<FAProgram> parseListings(Document doc) {
        ArrayList<FAProgram> programs = new ArrayList<>();
        for (Element e : doc.select("div.top-movie")) {
            FAProgram fa = new FAProgram();
            fa.setTitle(e.select("div.mc-right > h3 > a").attr("title"));
            String dateString = e.select("span.date").text();
            String duration = e.select("div.duration").text();
            String rating = e.select("div.avg-rating").text();
            if (duration != null && !duration.isEmpty()) {
                fa.setDuration(duration);
            }
            try {
                // A decimal comma is turned into a point before parsing, and the 0-10 score is
                // halved onto 0-5: "6,8" becomes 6.8, stored as 3.4. Unparsable or empty text
                // leaves the rating unset.
                float faRating = Float.parseFloat(rating.replace(",", "."));
                fa.setRating(new Rating(faRating*5/10, 100));
            } catch (Exception e1) {
            }

            // Try a full date first, then a weekday with year, then a weekday without year (current year assumed)
            Date release = null;
            // The current year is read before any setTime call overwrites the calendar, so the
            // year-less pattern can restore it afterwards; that pattern alone would leave the year
            // at 1970.
            Calendar cal = Calendar.getInstance();
            int currentYear = cal.get(Calendar.YEAR);
            try {
                release = new SimpleDateFormat("d 'de' MMMMM 'de' yyyy", new Locale("Es", "es")).parse(dateString);
                cal.setTime(release);
            } catch (Exception e1) {
                try {
                    // The form with a year goes first: the year-less form would also match its
                    // beginning.
                    release = new SimpleDateFormat("E',' dd 'de' MMMMM 'de' yyyy", new Locale("Es", "es")).parse(dateString);
                    cal.setTime(release);
                } catch (Exception e2) {
                    try {
                        release = new SimpleDateFormat("E',' dd 'de' MMMMM", new Locale("Es", "es")).parse(dateString);
                        cal.setTime(release);
                        cal.set(Calendar.YEAR, currentYear);
                    } catch (Exception e3) {
                    }
                }
            }
            if (release != null) {
                // Only set when one of the patterns matched; otherwise cal still holds the current
                // instant and is ignored.
                fa.setStartTime(org.threeten.bp.DateTimeUtils.toZonedDateTime(cal));
            }
            String trailerBlock = e.select("a[class='mc-action youtube']").attr("data-code");
            if (!TextUtils.isEmpty(trailerBlock)) {
                Matcher matcher = SRC_PATTERN.matcher(trailerBlock);
                if (matcher.find()) {
                    fa.setTrailer(matcher.group(1));
                }
            }
            String image = e.select("div.mc-left > div.mc-poster > a > img").attr("src");
            // The poster URL's small-size suffix is swapped for the medium one; a URL without
            // msmall.jpg passes through unchanged.
            fa.setImage(image.replace("msmall.jpg","mmed.jpg"));
            fa.setProgramId(e.select("div.movie-card").attr("data-movie-id"));
            programs.add(fa);
        }
        return programs;
    }

}
