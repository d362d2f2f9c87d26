package com.quarenix.onlymovies.us.data.dao.parser;

import com.quarenix.onlymovies.us.application.html.DocumentParser;
import com.quarenix.onlymovies.us.data.model.fa.FAProgramDetails;

import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Builds one FAProgramDetails from a program page; each field is read on its own, so a missing or
 * malformed field leaves only that field unset.
 */
public class ProgramDetailsParser implements DocumentParser<FAProgramDetails> {

    @Override
    public FAProgramDetails parse(Document doc) {
        return parseDetails(doc);
    }

    public FAProgramDetails parseDetails(Document doc) {
        FAProgramDetails details = new FAProgramDetails();

        try {
            // Every field sits in its own try block so one absent element cannot abort the rest of
            // the parse.
            details.setTitle(doc.a("h1[id=main-title]").d().s());
        } catch (Exception e) {
        }


        //Main div
        final Element mainDiv = doc.a("div.z-movie").d();

        try {
            // Each labelled field takes the text of the element following the matching dt label.
            details.setDurationText(mainDiv.a("dt:contains(Running time)").d().o().s());
        } catch (Exception e) {
        }
        try {
            details.setYear(mainDiv.a("dt:contains(Year)").d().o().s());
        } catch (Exception e) {
        }

        try {
            details.setCountry(mainDiv.a("dt:contains(Country)").d().o().s());
        } catch (Exception e) {
        }

        try {
            // The director is read from the link's title attribute rather than its text.
            details.setDirector(mainDiv.a("span[itemprop=director] > a").a("title"));
        } catch (Exception e) {
        }
        try {
            // Multi-person fields read the text of the nested span.nb > span elements under the
            // value following the label.
            details.setScript(mainDiv.a("dt:contains(Screenwriter)").d().o().a("span.nb > span").b());
        } catch (Exception e) {
        }
        try {
            details.setMusic(mainDiv.a("dt:contains(Music)").d().o().a("span.nb > span").b());
        } catch (Exception e) {
        }
        try {
            details.setPhotography(mainDiv.a("dt:contains(Cinematography)").d().o().a("span.nb > span").b());
        } catch (Exception e) {
        }
        try {
            details.setProduction(mainDiv.a("dt:contains(Producer)").d().o().a("span.nb > span").b());
        } catch (Exception e) {
        }
        try {
            // The "(FILMAFFINITY)" marker is removed from the synopsis text; if it is absent the
            // text is unchanged.
            details.setDescription(mainDiv.a("dt:contains(Synopsis)").d().o().s().replace("(FILMAFFINITY)", ""));
        } catch (Exception e) {
        }
        try {
            details.setImage(mainDiv.a("div[id='movie-main-image-container'] > a > img").a("src"));
        } catch (Exception e) {
        }
        // A missing or non-numeric content attribute throws here and leaves the rating unset; for
        // example, 7.4 becomes 3.7.
        try {
            // Scale the 0-10 average down to 0-5
            details.setRating((float) (Double.parseDouble(mainDiv.a("div[id=movie-rat-avg]").a("content"))*5/10));
        } catch (Exception e) {
        }
        try {
            details.setCast(parseCast(mainDiv.a("dt:contains(Cast)").d().o()));
        } catch (Exception e) {
        }
        try {
            details.setGenre(parseGenres(mainDiv.a("dt:contains(Genre)").d().o()));
        } catch (Exception e) {
        }

        return details;
    }

    /**
     * Joins the names of all span.cast entries with ", " and no trailing separator; an empty list
     * gives "".
     */
    private String parseCast(Element castElements) {
        StringBuilder sb = new StringBuilder();
        int counter = 0;
        List<Element> castList = castElements.a("span.cast");
        for (Element castEl : castList) {
            sb.append(castEl.a("span[itemprop=name]").b());
            counter++;
            // The separator is added only between entries, so three names give "A, B, C".
            if (counter < castList.size()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }


    /**
     * Same joining rule as parseCast, applied to the genre spans' text.
     */
    private String parseGenres(Element genreElements) {
        StringBuilder sb = new StringBuilder();
        int counter = 0;
        List<Element> genList = genreElements.a("span[itemprop=genre]");
        for (Element genEl : genList) {
            sb.append(genEl.s());
            counter++;
            if (counter < genList.size()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

}
