/*
 * Parcelable contract for a details view; every field is read-only and nullable, and extraInfo
 * maps integer keys to text.
 */
package com.quarenix.onlymovies.us.data.model

import android.os.Parcelable
import java.util.HashMap

/**
 * Represents the contract for displaying details
 */
interface ProgramDetails : Parcelable {
    val image : String?
    val title : String?
    val rating : Float?
    val description: String?
    val durationText : String?
    val extraInfo : HashMap<Int, String>?
}
