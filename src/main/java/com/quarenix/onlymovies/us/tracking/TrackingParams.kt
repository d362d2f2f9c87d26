/*
 * Carries an event's name and optional string parameters; null params means the event has none.
 */
package com.quarenix.onlymovies.us.tracking

data class TrackingParams(
    val name: String,
    val params: Map<String, String>? = null
)
