package com.quarenix.onlymovies.us.data.model.fa

/**
 * The theaters of one city, as listed on a state page.
 */
class CityTheaters(var city: String = "", var theaterList: MutableList<Theater> = mutableListOf()) {

    /**
     * False for an empty theater list.
     */
    fun hasFavoriteTheater() = theaterList.any { it.isFavorite }
}
