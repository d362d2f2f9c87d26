package com.quarenix.onlymovies.us.data.model.jw

/**
 * Credit roles, title being the role as written in the JSON.
 */
enum class CreditType(val title: String) {
    /**
     * Must match Credit.role strings exactly, case included.
     */
    DIRECTOR("DIRECTOR"),
    ACTOR("ACTOR"),
    ORIGINAL_MUSIC_COMPOSER("ORIGINAL_MUSIC_COMPOSER"),
    SCREENPLAY("SCREENPLAY"),
    PRODUCER("PRODUCER")
}
