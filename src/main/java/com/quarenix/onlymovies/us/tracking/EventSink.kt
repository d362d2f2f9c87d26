/*
 * Accepts events to track, either as typed TrackingEvent values or as a name with string
 * parameters.
 */
package com.quarenix.onlymovies.us.tracking

interface EventSink {

    fun track(event: TrackingEvent)

    fun track(name: String, params: Map<String, String>)
}
