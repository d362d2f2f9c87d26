/*
 * Room type converters that store the bookmark and listing enums as their toString text and
 * date-times as epoch milliseconds, then turn each back on read; every function passes null
 * through unchanged.
 */
package com.quarenix.onlymovies.us.data.database

import androidx.room.TypeConverter
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class TypeConverters {

    companion object {
        // Bookmark type to String
        @TypeConverter
        @JvmStatic
        fun bookmarkTypeToString(type: BookmarkType?) : String? {
            return type?.toString()
        }

        // String to Bookmark type
        @TypeConverter
        @JvmStatic
        fun toBookmarkType(s: String?) : BookmarkType? {
            // Any stored string other than JW, FA or TV comes back as FA, because fromValue falls
            // back to it.
            return s?.let { BookmarkType.fromValue(it) }
        }

        // FA Listing type to string
        @TypeConverter
        @JvmStatic
        fun faListingTypeToString(type: FAListingType?) : String? {
            return type?.toString()
        }

        // String to FA Listing type
        @TypeConverter
        @JvmStatic
        fun toFAListingType(s: String?) : FAListingType? {
            return s?.let { FAListingType.fromValue(it) }
        }

        // ZonedDateTime -> Long
        @TypeConverter
        @JvmStatic
        fun dateTimeToMillis(dateTime: ZonedDateTime?) : Long? {
            // Only the instant is kept and the zone is dropped, so a value read back through
            // millisToDateTime always carries the fixed Europe/Madrid zone.
            return dateTime?.toInstant()?.toEpochMilli()
        }


        // Long -> ZonedDateTime
        @TypeConverter
        @JvmStatic
        fun millisToDateTime(l: Long?) : ZonedDateTime? {
            return l?.let { millis ->
                ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.of("Europe/Madrid"))
            }
        }

    }

}
