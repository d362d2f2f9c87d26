/*
 * Turns a page of city groups into a list of CityTheaters, one per div.city-group in document
 * order, each carrying the city label and the theaters listed under it; parse simply delegates to
 * parseCityTheaters, so both entry points give the same result.
 */
package com.quarenix.onlymovies.us.data.dao.parser;

import com.quarenix.onlymovies.us.application.html.DocumentParser;
import com.quarenix.onlymovies.us.data.model.fa.CityTheaters;
import com.quarenix.onlymovies.us.data.model.fa.Theater;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class CityTheatersParser implements DocumentParser<List<CityTheaters>> {

    @Override
    public List<CityTheaters> parse(Document doc) {
        return parseCityTheaters(doc);
    }

    public List<CityTheaters> parseCityTheaters(Document doc) {
        ArrayList<CityTheaters> cities = new ArrayList<>();

        for (Element cityGroup : doc.select("div.city-group")) {
            CityTheaters ct = new CityTheaters();
            ct.setCity(cityGroup.select("div.city").text());
            List<Theater> theaters = new ArrayList<>();
            // Only list items carrying a data-theater-id attribute count as theaters, and other
            // items in the group are skipped. A group with none still yields a city with an empty
            // theater list.
            for (Element theaterItem : cityGroup.select("li[data-theater-id]")) {
                String theaterId = theaterItem.attr("data-theater-id");
                String theaterName = theaterItem.select("a.theater-data").attr("title");
                String theaterAddress = theaterItem.select("a.theater-data > em").text();
                Theater t = new Theater();
                t.setId(theaterId);
                t.setName(theaterName);
                t.setAddress(theaterAddress);
                theaters.add(t);
            }
            ct.setTheaterList(theaters);
            cities.add(ct);
        }
        return cities;
    }

}
