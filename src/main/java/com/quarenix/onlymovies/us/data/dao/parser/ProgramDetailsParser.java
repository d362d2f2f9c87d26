/*
 * Fills one FAProgramDetails from a movie detail page, reading most fields from a definition list
 * in which each label (dt) is followed by its value element. Every field is read inside its own
 * try block, so a missing label or element leaves just that field unset while the rest still load.
 * If the main container is absent, only the title can be filled.
 */
package com.quarenix.onlymovies.us.data.dao.parser;

import com.quarenix.onlymovies.us.application.html.DocumentParser;
import com.quarenix.onlymovies.us.data.model.fa.FAProgramDetails;

import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ProgramDetailsParser implements DocumentParser<FAProgramDetails> {

    @Override
    public FAProgramDetails parse(Document doc) {
        return parseDetails(doc);
    }

    public FAProgramDetails parseDetails(Document doc) {
        FAProgramDetails details = new FAProgramDetails();

        try {
            details.setTitle(doc.select("h1[id=main-title]").first().text());
        } catch (Exception e) {
        }


        //Main div
        final Element mainDiv = doc.select("div.z-movie").first();

        try {
            // Pattern for the label-based fields: find the first dt whose text contains the label,
            // then take the next sibling element as the value. When the label is missing, first()
            // returns null, and the exception that follows is caught below.
            details.setDurationText(mainDiv.select("dt:contains(Running time)").first().nextElementSibling().text());
        } catch (Exception e) {
        }
        try {
            details.setYear(mainDiv.select("dt:contains(Year)").first().nextElementSibling().text());
        } catch (Exception e) {
        }

        try {
            details.setCountry(mainDiv.select("dt:contains(Country)").first().nextElementSibling().text());
        } catch (Exception e) {
        }

        try {
            details.setDirector(mainDiv.select("span[itemprop=director] > a").attr("title"));
        } catch (Exception e) {
        }
        try {
            // For crew fields the value element holds several name spans, and their texts are
            // joined with single spaces.
            details.setScript(mainDiv.select("dt:contains(Screenwriter)").first().nextElementSibling().select("span.nb > span").text());
        } catch (Exception e) {
        }
        try {
            details.setMusic(mainDiv.select("dt:contains(Music)").first().nextElementSibling().select("span.nb > span").text());
        } catch (Exception e) {
        }
        try {
            details.setPhotography(mainDiv.select("dt:contains(Cinematography)").first().nextElementSibling().select("span.nb > span").text());
        } catch (Exception e) {
        }
        try {
            details.setProduction(mainDiv.select("dt:contains(Producer)").first().nextElementSibling().select("span.nb > span").text());
        } catch (Exception e) {
        }
        try {
            // Any occurrence of the bracketed source tag is removed from the synopsis text.
            details.setDescription(mainDiv.select("dt:contains(Synopsis)").first().nextElementSibling().text().replace("(FILMAFFINITY)", ""));
        } catch (Exception e) {
        }
        try {
            details.setImage(mainDiv.select("div[id='movie-main-image-container'] > a > img").attr("src"));
        } catch (Exception e) {
        }
        // The content attribute is read as a double and scaled, e.g. 7.4 gives 3.7. A missing
        // attribute yields an empty string whose parse throws, leaving the rating unset.
        try {
            // Scale the 0-10 average down to 0-5
            details.setRating((float) (Double.parseDouble(mainDiv.select("div[id=movie-rat-avg]").attr("content"))*5/10));
        } catch (Exception e) {
        }
        try {
            details.setCast(parseCast(mainDiv.select("dt:contains(Cast)").first().nextElementSibling()));
        } catch (Exception e) {
        }
        try {
            details.setGenre(parseGenres(mainDiv.select("dt:contains(Genre)").first().nextElementSibling()));
        } catch (Exception e) {
        }

        return details;
    }

    /**
     * Joins the itemprop name of each span.cast with ", ". counter stops the separator after the
     * last entry, so three actors give "A, B, C" and none give an empty string.
     */
    private String parseCast(Element castElements) {
        StringBuilder sb = new StringBuilder();
        int counter = 0;
        List<Element> castList = castElements.select("span.cast");
        for (Element castEl : castList) {
            sb.append(castEl.select("span[itemprop=name]").text());
            counter++;
            if (counter < castList.size()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }


    /**
     * Same joining as parseCast, applied to the itemprop genre spans and their own text.
     */
    private String parseGenres(Element genreElements) {
        StringBuilder sb = new StringBuilder();
        int counter = 0;
        List<Element> genList = genreElements.select("span[itemprop=genre]");
        for (Element genEl : genList) {
            sb.append(genEl.text());
            counter++;
            if (counter < genList.size()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

}
