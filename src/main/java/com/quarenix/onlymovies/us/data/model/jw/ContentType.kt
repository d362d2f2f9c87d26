/*
 * Content kinds, title being the lowercase value the request's content types list holds.
 */
package com.quarenix.onlymovies.us.data.model.jw

enum class ContentType(val title: String) {
    MOVIE("movie"),
    SHOW("show")
}
