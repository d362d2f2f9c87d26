package com.quarenix.onlymovies.us.application.html;

import org.jsoup.nodes.f_2;

/**
 * Turns a parsed jsoup document into a value of type T.
 */
public interface DocumentParser<T> {
    T parse(f_2 doc);
}
