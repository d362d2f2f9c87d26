package com.quarenix.onlymovies.us.data.model.jw

/**
 * The providers the finder filters on, title being the provider's short name.
 */
enum class ProviderType(val title: String) {
    /**
     * Each title is the short name written into JWRequest.providers.
     */
    AMAZON("amp"),
    HBO_MAX("hbm"),
    HBO_NOW("hbn"),
    HBO_GO("hbg"),
    DISNEY_PLUS("dnp"),
    APPLE_TV("atp"),
    HULU("hlu"),
    NETFLIX("nfx")
}
