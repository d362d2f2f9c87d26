/*
 * Groups a share string, a deep link and a domain URI prefix into one value.
 */
package com.quarenix.onlymovies.us.ui

data class SharingDetails(
    val shareString: String,
    val deepLink: String,
    val domainUriPrefix: String,
)
