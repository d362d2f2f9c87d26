/*
 * Holds one program entry, filled by Gson from the JSON keys named in the SerializedName
 * annotations, exposes it through Program, and lets it move between Android components as a
 * Parcelable. The rating is not stored: it is derived on every read from the imdb and tomato
 * entries in scores. writeToParcel and CREATOR.createFromParcel must keep one field order: ten
 * strings, then a count followed by that many Score parcelables.
 */
package com.quarenix.onlymovies.us.data.model.jw

import android.os.Parcel
import android.os.Parcelable
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.Rating
import com.google.gson.annotations.SerializedName

class JWProgram(
    @SerializedName("id") override var programId: String = "",
    override var title: String = "",
    @SerializedName("full_path") var fullPath: String = "",
    @SerializedName("poster") override var image: String? = null,
    @SerializedName("short_description") var shortDescription: String? = null,
    @SerializedName("original_release_year") var releaseYear: String? = null,
    @SerializedName("object_type") var type: String? = null,
    @SerializedName("original_title") var originalTitle: String? = null,
    @SerializedName("original_language") var originalLanguage: String? = null,
    @SerializedName("age_certification") var ageCertification: String? = null,
    @SerializedName("scoring") var scores: List<Score> = emptyList()
) : Parcelable, Program {

    /**
     * This getter recomputes the value from scores on each read and never reads the backing field,
     * so the initializer or any assignment does not change what callers see.
     */
    override var rating: Rating? = null
        get() {
            var score = 0f
            var scoreCount = 0
            // Only the two provider types below are counted, with equal weight, and other scoring
            // entries are ignored; duplicate entries of one provider each add to the sum and to
            // the divisor.
            scores.forEach {
                if (it.providerType == "imdb:score" || it.providerType == "tomato:rating") {
                    score += it.value
                    scoreCount++
                }
            }

            // With no matching score there is no rating; e.g. scores 7 and 8 give
            // 15 / 2 * 5 / 10 = 3.75.
            val nominalScore = score / scoreCount.toFloat() * 5f / 10f

            // When scoreCount is 0, the division above is 0f / 0f, a NaN that this check keeps
            // from being returned.
            return if (scoreCount == 0) null else Rating(nominalScore, 100)
        }

    /**
     * Reads return image itself, so the poster value also serves as the full-size image.
     */
    override var imageFullSize: String?
        get() = image
        set(value) {

        }

    override var duration: String? = null

    companion object CREATOR : Parcelable.Creator<JWProgram> {
        /**
         * Reads in exactly the order writeToParcel writes; the first three strings come from
         * non-null properties, so the !! assertions hold for parcels written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): JWProgram =
            JWProgram(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                run {
                    // The count written before the list sets both the capacity and the number of
                    // Score entries read; a count of 0 gives an empty list.
                    var size = parcel.readInt()
                    val _list = ArrayList<Score>(size)
                    while (size != 0) {
                        // JWProgram's class loader is passed so that the Score class can be
                        // resolved while unparcelling.
                        _list.add(parcel.readParcelable<Score>(JWProgram::class.java.classLoader)!!)
                        size--
                    }
                    _list
                }
            )

        override fun newArray(size: Int): Array<JWProgram?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(programId)
        dest.writeString(title)
        dest.writeString(fullPath)
        dest.writeString(image)
        dest.writeString(shortDescription)
        dest.writeString(releaseYear)
        dest.writeString(type)
        dest.writeString(originalTitle)
        dest.writeString(originalLanguage)
        dest.writeString(ageCertification)
        // The size goes first and the elements follow, which is the layout the run block in
        // createFromParcel reads back.
        dest.writeInt(scores.size)
        for (score in scores) dest.writeParcelable(score, flags)
    }
}
