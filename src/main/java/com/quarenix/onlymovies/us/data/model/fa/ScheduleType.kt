/*
 * Five schedule choices; their ordinals follow declaration order, NOW first.
 */
package com.quarenix.onlymovies.us.data.model.fa

enum class ScheduleType {
    NOW,
    ALL,
    MORNING,
    AFTERNOON,
    NIGHT
}
