/*
 * Adapts a deserialized TV schedule entry to the Program interface and makes it parcelable. Gson
 * fills the fields through their serialized names, while identity and title come from the nested
 * EventProgram. Duration and both image URLs are computed on each read from myDuration and
 * thumbnail, and each overridden setter either discards its input or stores it where the getter
 * never looks.
 */
package com.quarenix.onlymovies.us.data.model.tv

import android.os.Parcelable

import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.Rating
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

import org.threeten.bp.ZonedDateTime

@Parcelize
class TvProgram(
    @SerializedName("duration")
    var myDuration: Int = 0,
    @SerializedName("thumbnail")
    var thumbnail: String? = null,
    @SerializedName("txtSection")
    var section : String? = null,
    @SerializedName("startTime")
    var startDate: ZonedDateTime = ZonedDateTime.now(),
    @SerializedName("endTime")
    var endDate: ZonedDateTime? = null,
    @SerializedName("filter")
    var filters : List<String>? = null,
    val program: EventProgram,
    var channelId: String? = null,
    @SerializedName("rating")
    var ratingDesc: String? = null
) : Parcelable,
    Program {

    // The stored value is never read back; the title always comes from the event program
    @IgnoredOnParcel
    override var title: String = ""
        get() = program.title
        set(value) {
            field = value
        }

    override val programId: String
        get() = program.id

    override var rating: Rating?
        get() = null
        set(value) {

        }

    /**
     * Returns the rating only when more than 50 ratings back it, e.g. 51 ratings give its value
     * and 50 give 0; since rating always reads null, the result is 0.
     */
    val ratingValue: Float
        get() {
            rating?.also {
                if (it.numberOfRatings > 50) {
                    return it.rating
                }
            }
            return 0F
        }

    /**
     * Example: a myDuration of 90 reads as "90".
     */
    override var duration: String?
        get() = myDuration.toString()
        set(value) {

        }

    override var image: String?
        get() = "https://zap2it.tmsimg.com/assets/$thumbnail.jpg?w=165"
        set(value) {

        }

    override var imageFullSize: String?
        get() = "https://zap2it.tmsimg.com/assets/$thumbnail.jpg"
        set(value) {

        }
}
