/*
 * Holds the detailed view of one program, filled by Gson from the JSON keys in the SerializedName
 * annotations, and serves it through ProgramDetails and Parcelable. Rating, extraInfo and
 * durationText are computed on each read: rating averages the imdb and tomato scores, extraInfo
 * gathers credit names per role plus year and age certification under string resource ids, and
 * durationText formats runtime. writeToParcel and createFromParcel share one field order, in which
 * each nullable list and runtime is preceded by a 0/1 presence flag; scores, being non-nullable,
 * has only its size.
 */
package com.quarenix.onlymovies.us.data.model.jw

import android.os.Parcel
import android.os.Parcelable
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.google.gson.annotations.SerializedName

class JWProgramDetails(
    var id: String = "",
    override var title: String = "",
    @SerializedName("full_path") var fullPath: String = "",
    var backdrops: List<BackDrop>? = emptyList(),
    @SerializedName("short_description") override var description: String,
    @SerializedName("original_release_year") var releaseYear: String?,
    @SerializedName("object_type") var type: String?,
    @SerializedName("original_title") var originalTitle: String?,
    @SerializedName("poster") override var image: String = "",
    var offers: List<Offer>? = null,
    var clips: List<Clip>? = null,
    @SerializedName("scoring") var scores: List<Score> = emptyList(),
    var credits: List<Credit>? = null,
    @SerializedName("runtime") var runtime: Int? = null,
    @SerializedName("age_certification") var ageCertification: String?
) : Parcelable, ProgramDetails {
    /**
     * Returns an empty string when credits is null or no credit has the role, which extraInfo
     * treats as no entry; for example, credits Director A, Actor B and Director C with DIRECTOR
     * give "A, C".
     */
    private fun getCreditInfo(type: CreditType): String {
        val builder = StringBuilder()
        credits?.forEach {
            // Matching is by equal role and CreditType title; the names are joined with ", ".
            if (it.role == type.title) {
                // The separator goes before every name except the first, so no trailing comma is
                // left.
                if (builder.isNotEmpty()) builder.append(", ")
                builder.append(it.name)
            }
        }

        return builder.toString()
    }

    override val rating: Float?
        get() {
            var score = 0f
            var scoreCount = 0
            // Only imdb:score and tomato:rating entries count, with equal weight, and each
            // duplicate entry of one provider adds to the sum and to the divisor.
            scores.forEach {
                if (it.providerType == "imdb:score" || it.providerType == "tomato:rating") {
                    score += it.value
                    scoreCount++
                }
            }

            // With no imdb or tomato score there is no rating; e.g. scores 6 and 8 give
            // 14 / 2 * 5 / 10 = 3.5.
            val nominalScore = score / scoreCount.toFloat() * 5f / 10f

            // The division above gives NaN when scoreCount is 0, and this check returns null
            // instead; unlike JWProgram, the bare Float is returned rather than a Rating.
            return if (scoreCount == 0) null else nominalScore
        }

    /**
     * Builds a new map on every read. linkedMapOf returns a LinkedHashMap, which is a HashMap
     * subclass, so it fits the declared type and keeps insertion order: director, cast, year,
     * music, script, producer, then age rating, with empty entries skipped.
     */
    override val extraInfo: HashMap<Int, String>
        get() {
            val info: HashMap<Int, String> = linkedMapOf()
            // getCreditInfo runs twice per role, once for the emptiness test and once for the
            // value, and each run scans all credits.
            if (getCreditInfo(CreditType.DIRECTOR).isNotEmpty()) info[R.string.fa_details_extra_director] =
                getCreditInfo(CreditType.DIRECTOR)
            if (getCreditInfo(CreditType.ACTOR).isNotEmpty()) info[R.string.fa_details_extra_cast] =
                getCreditInfo(CreditType.ACTOR)
            // The safe call turns null into a false comparison, so both a null and an empty
            // releaseYear are left out.
            if (releaseYear?.isNotEmpty() == true) info[R.string.fa_details_extra_year] = releaseYear!!
            if (getCreditInfo(CreditType.ORIGINAL_MUSIC_COMPOSER).isNotEmpty()) info[R.string.fa_details_extra_music] =
                getCreditInfo(CreditType.ORIGINAL_MUSIC_COMPOSER)
            if (getCreditInfo(CreditType.SCREENPLAY).isNotEmpty()) info[R.string.fa_details_extra_script] =
                getCreditInfo(CreditType.SCREENPLAY)
            if (getCreditInfo(CreditType.PRODUCER).isNotEmpty()) info[R.string.fa_details_extra_producer] =
                getCreditInfo(CreditType.PRODUCER)
            // As with releaseYear, a null or empty ageCertification adds no entry.
            if (ageCertification?.isNotEmpty() == true) info[R.string.fa_details_extra_rating] = ageCertification!!
            return info
        }

    /**
     * A null runtime gives null; for example, runtime 95 gives "95 min.".
     */
    override val durationText: String?
        get() = runtime?.let { "$it min." }

    companion object CREATOR : Parcelable.Creator<JWProgramDetails> {
        /**
         * Reads fields in the order writeToParcel writes them; a mismatch in order or in a
         * presence flag would shift every later read.
         */
        override fun createFromParcel(parcel: Parcel): JWProgramDetails =
                JWProgramDetails(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        if (parcel.readInt() != 0) {
                            // Reached only when the flag read just before is nonzero; the size
                            // then sets both the capacity and the loop count, and a zero flag
                            // restores null.
                            var size = parcel.readInt()
                            val _list = ArrayList<BackDrop>(size)
                            while (size != 0) {
                                _list.add(parcel.readParcelable<BackDrop>(JWProgramDetails::class.java.classLoader)!!)
                                size--
                            }
                            _list
                        } else null,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        if (parcel.readInt() != 0) {
                            var size = parcel.readInt()
                            val _list = ArrayList<Offer>(size)
                            while (size != 0) {
                                _list.add(parcel.readParcelable<Offer>(JWProgramDetails::class.java.classLoader)!!)
                                size--
                            }
                            _list
                        } else null,
                        if (parcel.readInt() != 0) {
                            var size = parcel.readInt()
                            val _list = ArrayList<Clip>(size)
                            while (size != 0) {
                                _list.add(parcel.readParcelable<Clip>(JWProgramDetails::class.java.classLoader)!!)
                                size--
                            }
                            _list
                        } else null,
                        run {
                            // No presence flag is read here because scores is non-nullable and
                            // writeToParcel writes only its size.
                            var size = parcel.readInt()
                            val _list = ArrayList<Score>(size)
                            while (size != 0) {
                                _list.add(parcel.readParcelable<Score>(JWProgramDetails::class.java.classLoader)!!)
                                size--
                            }
                            _list
                        },
                        if (parcel.readInt() != 0) {
                            var size = parcel.readInt()
                            val _list = ArrayList<Credit>(size)
                            while (size != 0) {
                                _list.add(parcel.readParcelable<Credit>(JWProgramDetails::class.java.classLoader)!!)
                                size--
                            }
                            _list
                        } else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString()
                )

        override fun newArray(size: Int): Array<JWProgramDetails?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    /**
     * For example, an offers list of two items is written as 1, 2 and then the two Offer
     * parcelables, while a null offers list is written as just 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(fullPath)
        // Copying the property into a local lets Kotlin smart-cast it to non-null for the size and
        // the loop below.
        val backdrops = this.backdrops
        if (backdrops == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(backdrops.size)
            for (backdrop in backdrops) dest.writeParcelable(backdrop, flags)
        }
        dest.writeString(description)
        dest.writeString(releaseYear)
        dest.writeString(type)
        dest.writeString(originalTitle)
        dest.writeString(image)
        val offers = this.offers
        if (offers == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(offers.size)
            for (offer in offers) dest.writeParcelable(offer, flags)
        }
        val clips = this.clips
        if (clips == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(clips.size)
            for (clip in clips) dest.writeParcelable(clip, flags)
        }
        // No flag is written before the scores size, to match the run block in createFromParcel.
        dest.writeInt(scores.size)
        for (score in scores) dest.writeParcelable(score, flags)
        val credits = this.credits
        if (credits == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(credits.size)
            for (credit in credits) dest.writeParcelable(credit, flags)
        }
        val runtime = this.runtime
        // A runtime of 0 is still written as flag 1 and then 0, so it comes back as 0 rather than
        // null.
        if (runtime == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(runtime)
        }
        // Written last and read last as a plain nullable string, so null survives the round trip.
        dest.writeString(ageCertification)
    }
}
