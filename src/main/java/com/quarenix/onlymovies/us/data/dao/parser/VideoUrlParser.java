/*
 * Returns the src of the first iframe in the page; a page with no iframe makes first() return null
 * and the call throws.
 */
package com.quarenix.onlymovies.us.data.dao.parser;

import com.quarenix.onlymovies.us.application.html.DocumentParser;

import org.jsoup.nodes.Document;

public class VideoUrlParser implements DocumentParser<String> {
    @Override
    public String parse(Document doc) {
        return parseUrl(doc);
    }

    public String parseUrl(Document doc) {
        return doc.select("iframe").first().attr("src");
    }
}
