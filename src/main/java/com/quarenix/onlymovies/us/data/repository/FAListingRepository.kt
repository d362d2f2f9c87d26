/*
 * Declares one suspending fetch that turns FAListingType request parameters into a list of
 * FAProgram.
 */
package com.quarenix.onlymovies.us.data.repository

import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram

interface FAListingRepository {

    suspend fun fetchListings(listingTypeParams: FAListingType.ListingTypeRequestParams): List<FAProgram>

}
