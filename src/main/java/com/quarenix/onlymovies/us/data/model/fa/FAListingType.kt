/*
 * Defines the listing categories, each pairing a request path and an "id" parameter value with a
 * drawable and a string resource. Every constant has a path for recent items, while only some have
 * a path for popular items; the two computed properties turn these into request descriptions.
 * `fromValue` maps a constant's exact name back to the constant, so a name saved as text can be
 * restored.
 */
package com.quarenix.onlymovies.us.data.model.fa

import com.quarenix.onlymovies.us.R

enum class FAListingType(
    val recentsUrl: String,
    val popularUrl: String? = null,
    val parameterId: String,
    val resourceId: Int,
    val title: Int
) {
    CINEMA("/rdcat.php", "/countcat.php", "new_th_us", R.drawable.icon_cinema, R.string.fa_listing_cinema),
    CINEMA_PROX("/rdcat.php", null, "upc_th_us", R.drawable.icon_cinema, R.string.fa_listing_cinema_prox),
    NETFLIX("/rdcat.php", "/countcat.php", "new_netflix", R.drawable.netflix, R.string.fa_listing_netflix),
    NETFLIX_PROX("/rdcat.php", null, "upc_netflix", R.drawable.netflix, R.string.fa_listing_netflix_prox),
    HBO("/rdcat.php", "/countcat.php", "new_hbo", R.drawable.hbo, R.string.fa_listing_hbo),
    HBO_PROX("/rdcat.php", null, "upc_hbo", R.drawable.hbo, R.string.fa_listing_hbo_prox),
    AMAZON("/rdcat.php", "/countcat.php", "new_amazon", R.drawable.amazonprimevideo, R.string.fa_listing_amazon),
    APPLE_TV("/rdcat.php", "/countcat.php", "apple_tv_plus", R.drawable.apple_tv_plus, R.string.fa_listing_apple_tv),
    DISNEY_PLUS("/rdcat.php", "/countcat.php", "disneyplus", R.drawable.icon_disney, R.string.fa_listing_disney_plus),
    DISNEY_PLUS_PROX("/rdcat.php", null, "upc_disneyplus", R.drawable.icon_disney, R.string.fa_listing_disney_plus_prox);

    /**
     * Always present, for example HBO yields path "/rdcat.php" with the pair "id" to "new_hbo".
     */
    val recentsRequestParams: ListingTypeRequestParams
        get() = ListingTypeRequestParams(recentsUrl, ("id" to parameterId))

    /**
     * Null whenever `popularUrl` is null, which is the case for CINEMA_PROX, NETFLIX_PROX,
     * HBO_PROX and DISNEY_PLUS_PROX, so callers must handle a missing popular request.
     */
    val popularRequestParams: ListingTypeRequestParams?
        get() = popularUrl?.let { ListingTypeRequestParams(popularUrl, ("id" to parameterId)) }

    companion object {
        // Unknown values fall back to NETFLIX
        fun fromValue(value: String): FAListingType =
            when (value) {
                "NETFLIX" -> NETFLIX
                "NETFLIX_PROX" -> NETFLIX_PROX
                "DISNEY_PLUS" -> DISNEY_PLUS
                "HBO" -> HBO
                "CINEMA_PROX" -> CINEMA_PROX
                "DISNEY_PLUS_PROX" -> DISNEY_PLUS_PROX
                "APPLE_TV" -> APPLE_TV
                "HBO_PROX" -> HBO_PROX
                "AMAZON" -> AMAZON
                "CINEMA" -> CINEMA
                else -> NETFLIX
            }
    }

    /**
     * A request path plus exactly one query key and value.
     */
    data class ListingTypeRequestParams(val path: String, val params: Pair<String, String>)
}
