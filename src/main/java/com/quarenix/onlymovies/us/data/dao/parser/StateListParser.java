/*
 * Produces one State per list item of ul.states, taking the code from the first anchor's
 * data-state-code and the name from the first span inside an anchor; an item lacking either makes
 * first() return null and the parse throws.
 */
package com.quarenix.onlymovies.us.data.dao.parser;

import com.quarenix.onlymovies.us.application.html.DocumentParser;
import com.quarenix.onlymovies.us.data.model.fa.State;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StateListParser implements DocumentParser<List<State>> {

    @Override
    public List<State> parse(Document doc) {
        return parseStates(doc);
    }

    public List<State> parseStates(Document doc) {
        ArrayList<State> states = new ArrayList<>();
        for (Element e: doc.select("ul.states > li")){
            State s = new State();
            s.setStateId(e.select("a").first().attr("data-state-code"));
            s.setName(e.select("a > span").first().text());
            states.add(s);
        }
        return states;
    }
}
