package com.quarenix.onlymovies.us.application.di

import android.util.Log
import com.quarenix.onlymovies.us.tracking.EventSink
import com.quarenix.onlymovies.us.tracking.TrackingEvent

/**
 * Records each event it is given, with its name and parameters, in the Android log.
 */
class LogEventSink : EventSink {

    override fun track(event: TrackingEvent) {
        val trackingParams = event.toTrackingParams()
        // Null params are logged as an empty map, so the line reads "name {}".
        track(trackingParams.name, trackingParams.params ?: emptyMap())
    }

    override fun track(name: String, params: Map<String, String>) {
        Log.i(TAG, "$name $params")
    }

    companion object {
        private const val TAG = "EventSink"
    }
}
