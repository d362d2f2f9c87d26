/*
 * Contract for turning a parsed jsoup HTML Document into a T.
 */
package com.quarenix.onlymovies.us.application.html;

import org.jsoup.nodes.Document;

public interface DocumentParser<T> {
    T parse(Document doc);
}
