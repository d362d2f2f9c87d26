/*
 * Models six fixed US TV time zones, each with a display name, a short code, a headend id and a
 * default postal code. toString returns the display name, and fromName maps a stored name back to
 * its object.
 */
package com.quarenix.onlymovies.us.data.model.tv

sealed class TvTimeZone(val name: String, val code: String, val headendId: String, val defaultPostalCode: String) {
    override fun toString(): String = name

    object Eastern : TvTimeZone("Eastern", "ET", "DFLTE", "10001")
    object Pacific : TvTimeZone("Pacific", "PT", "DFLTP", "90001")
    object Mountain : TvTimeZone("Mountain", "MT", "DFLTM", "80001")
    object Central : TvTimeZone("Central", "CT", "DFLTC", "60001")
    object Alaskan : TvTimeZone("Alaskan", "AT", "DFLTA", "99501")
    object Hawaiian : TvTimeZone("Hawaiian", "HT", "DFLTH", "96801")

    companion object {
        /**
         * Built once, on first access. Eastern comes first, which matches the fallback in
         * fromName.
         */
        val timeZonesList: List<TvTimeZone> by lazy {
            listOf(Eastern, Pacific, Mountain, Central, Alaskan, Hawaiian)
        }

        /**
         * Matching is exact and case-sensitive, so "eastern", "Arizona" and "" all give Eastern.
         */
        fun fromName(name: String): TvTimeZone = when (name) {
            "Eastern" -> Eastern
            "Pacific" -> Pacific
            "Mountain" -> Mountain
            "Central" -> Central
            "Alaskan" -> Alaskan
            "Hawaiian" -> Hawaiian
            else -> Eastern
        }
    }
}
