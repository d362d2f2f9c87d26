/*
 * Maps each finder genre to the short code that a request's genres list holds and to a string
 * resource for its display name, so requests carry codes while screens show localized text.
 */
package com.quarenix.onlymovies.us.data.model.jw

import android.content.Context
import com.quarenix.onlymovies.us.R

/**
 * Genres the finder filters on, title being the genre code of the request.
 */
enum class GenreType(val title: String, private val textRes: Int) {
    ACTION("act", R.string.genre_act),
    ANIMATION("ani", R.string.genre_ani),
    COMEDY("cmy", R.string.genre_cmy),
    CRIME("crm", R.string.genre_crm),
    DOCUMENTARY("doc", R.string.genre_doc),
    DRAMA("drm", R.string.genre_drm),
    FANTASY("fnt", R.string.genre_fnt),
    HORROR("hrr", R.string.genre_hrr),
    ROMANCE("rma", R.string.genre_rma),
    SCIENCE_FICTION("scf", R.string.genre_scf),
    THRILLER("trl", R.string.genre_trl);

    /**
     * Resolves the name through the context, so it follows the current locale.
     */
    fun readableText(context: Context): String = context.getString(textRes)
}
