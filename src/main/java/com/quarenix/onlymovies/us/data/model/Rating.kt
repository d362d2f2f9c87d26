/*
 * Parcelable value pairing a rating score with its number of ratings; equality compares both.
 */
package com.quarenix.onlymovies.us.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Rating(val rating: Float, val numberOfRatings: Int) : Parcelable
