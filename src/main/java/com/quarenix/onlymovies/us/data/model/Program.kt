/*
 * Parcelable contract for a listed program, with a fixed id and title and an image, rating and
 * duration that can change.
 */
package com.quarenix.onlymovies.us.data.model

import android.os.Parcelable

/**
 * Represents a Program
 */
interface Program : Parcelable {

    val programId: String
    var imageFullSize: String?
    var rating: Rating?
    var image: String?
    val title: String
    var duration: String?

}
