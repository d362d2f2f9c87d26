package com.quarenix.onlymovies.us.data.model.bookmarks

import android.os.Parcelable
import androidx.room.Entity
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import kotlinx.parcelize.Parcelize
import org.threeten.bp.ZonedDateTime

/**
 * Entity representing a Bookmark on the database
 * [insertDate] is stored as Long
 */
@Entity(tableName = "bookmarks", primaryKeys = ["programId", "bookmarkType"])
@Parcelize
data class Bookmark (
    val programId : String,
    val title : String,
    val image : String?,
    val rating: Float? = null,
    val durationText: String? = null,
    val programType: String? = null,
    val faListingType: FAListingType? = null,
    val url: String? = null,
    val startDate: ZonedDateTime? = null,
    var bookmarkType: BookmarkType,
    var insertDate: Long = 0): Parcelable
