/*
 * Holds the details of a TV series parsed by Gson, where the @SerializedName keys map the JSON
 * fields, and exposes them through ProgramDetails. It can also be passed between Android
 * components as a Parcelable. extraInfo and getGenresText build display text from the overview
 * tab's cast and crew and from the first upcoming episode. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. An int flag comes before the
 * nullable overview, the episode list and the rating.
 */
package com.quarenix.onlymovies.us.data.model.tv

import android.os.Parcel
import android.os.Parcelable
import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.google.gson.annotations.SerializedName
import org.threeten.bp.ZonedDateTime

class TvProgramDetails(
    @SerializedName("seriesImage")
    var seriesImage: String = "",
    @SerializedName("seriesDescription")
    override var description: String = "",
    @SerializedName("seriesTitle")
    override var title: String?="",
    @SerializedName("seriesGenres")
    var txtGenre: String?=null,
    @SerializedName("overviewTab")
    var overView: Overview?=null,
    @SerializedName("upcomingEpisodeTab")
    var upcomingEpisodes: List<UpcomingEpisodeInfo>?=null,
    override var rating: Float?=null,
    var year: String? = null,
    var duration: Int=0,
    var startDate: ZonedDateTime?=null,
    var actors: String? = null,
    var country: String? = null,
    var creator: String? = null,

    var director: String? = null,
    @SerializedName("backgroundImage")
    var backgroundImage: String?=null,
    var music: String? = null,
    var photography: String? = null,

    var producer: String? = null,
    var script: String? = null,
    var txtParental: String? = null

): ProgramDetails, Parcelable {

    // Image URLs are derived from the asset ids; assigned values are ignored
    override var image: String
        get() = "https://zap2it.tmsimg.com/assets/" + seriesImage + ".jpg?w=660"
        set(value) {}
    /**
     * The setter discards its value, so this URL is always rebuilt from backgroundImage.
     */
    var horizontalImage: String
        get() = "https://zap2it.tmsimg.com/assets/" + backgroundImage + ".jpg?w=660"
        set(value) {}


    /**
     * Rebuilt on each access. The map is declared as a HashMap but backed by linkedMapOf, so
     * entries keep the order in which they are put: cast, director, producer, script, year,
     * rating, genre. A label is left out when its text is null or empty.
     */
    override val extraInfo: HashMap<Int, String>
        get() {
        val values: HashMap<Int, String> = linkedMapOf()
        // extractCrewMember gives null when there is no overview or crew, and an empty string when
        // no one has the role. The isNullOrEmpty checks below skip both cases.
        val directors = extractCrewMember("Director")
        val producer  = extractCrewMember("Producer")
        val scripts   = extractCrewMember("Writer")
        val cast      = overView?.cast?.joinToString { it.name }
        var releaseYear: String? = null
        var rating: String? = null
        var genre: String? = null

        // Year, rating and genre come only from the first upcoming episode.
        if (!upcomingEpisodes.isNullOrEmpty()) {
            releaseYear = upcomingEpisodes?.get(0)?.releaseYear
            rating = upcomingEpisodes?.get(0)?.displayRating
            // Turns "Drama|Crime" into "Drama | Crime". The identity lambda leaves each part
            // unchanged.
            genre = upcomingEpisodes?.get(0)?.programGenres?.split("|")?.joinToString(" | ") { it }
        }
        if (!cast.isNullOrEmpty()) {
            values.put(R.string.fa_details_extra_cast, cast)
        }
        if (!directors.isNullOrEmpty()) {
            values.put(R.string.fa_details_extra_director, directors)
        }
        if (!producer.isNullOrEmpty()) {
            values.put(R.string.fa_details_extra_producer,producer)
        }
        if (!scripts.isNullOrEmpty()) {
            values.put(R.string.fa_details_extra_script,    scripts)
        }
        if (!releaseYear.isNullOrEmpty()) {
            values.put(R.string.fa_details_extra_year,      releaseYear)
        }
        if (!rating.isNullOrEmpty()) {
            values.put(R.string.fa_details_extra_rating,    rating)
        }
        if (!genre.isNullOrEmpty()) {
            values.put(R.string.fa_details_extra_genre,     genre)
        }
        return values
    }

    /**
     * Never null. A duration of 0 still yields "0 min.".
     */
    override val durationText: String? get() = "$duration min."

    /**
     * With no upcoming episodes, this returns txtGenre with spaced separators, or null when
     * txtGenre is null. Otherwise it puts the first episode's release year in front. For example,
     * year "2019" and "Drama|Comedy" give "2019 | Drama | Comedy".
     */
    fun getGenresText(): String? {
      return if (upcomingEpisodes.isNullOrEmpty()) {
          txtGenre?.split("|")?.joinToString(" | ") { it }
      } else {
            val releaseYear = upcomingEpisodes?.get(0)?.releaseYear?.let{
                "$it | "
            } ?: ""
            val genre = txtGenre?.split("|")?.joinToString(" | ") { it }
            releaseYear +genre
        }
    }

    /**
     * Matches the role exactly and joins names with joinToString's default ", ". Two writers A and
     * B give "A, B".
     */
    private fun extractCrewMember(role: String) = overView?.crew?.run {
        filter { it.role == role }.joinToString { it.name }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the read order in createFromParcel. Adding, removing or reordering a
     * field on only one side shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(seriesImage)
        parcel.writeString(description)
        parcel.writeString(title)
        parcel.writeString(txtGenre)

        // Writes 1 or 0 so the reader knows whether the overview's own parcel data follows.
        if (overView != null) {
            parcel.writeInt(1)
            overView?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (upcomingEpisodes != null) {
            parcel.writeInt(1)
            // The size is written before the items so the reader can allocate the list and read
            // exactly that many.
            parcel.writeInt(upcomingEpisodes!!.size)
            upcomingEpisodes?.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (rating != null) {
            parcel.writeInt(1)
            // The flag keeps a null rating apart from 0f.
            parcel.writeFloat(rating!!)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(year)
        parcel.writeInt(duration)
        // Written as Serializable, which adds more parcel data than a plain value would.
        parcel.writeSerializable(startDate)
        parcel.writeString(actors)
        parcel.writeString(country)
        parcel.writeString(creator)
        parcel.writeString(director)
        parcel.writeString(backgroundImage)
        parcel.writeString(music)
        parcel.writeString(photography)
        parcel.writeString(producer)
        parcel.writeString(script)
        parcel.writeString(txtParental)
    }

    /**
     * Rebuilds an instance by reading the parcel in exactly the order writeToParcel used.
     */
    companion object CREATOR : Parcelable.Creator<TvProgramDetails> {
        override fun createFromParcel(parcel: Parcel): TvProgramDetails {
            val seriesImage     = parcel.readString()
            val description     = parcel.readString()
            val title           = parcel.readString()
            val genre           = parcel.readString()

            var overView: Overview? = null
            // A nonzero flag means the overview's data follows. Otherwise it stays null.
            if (parcel.readInt() != 0) {
                overView = Overview.CREATOR.createFromParcel(parcel)
            }
            var list: ArrayList<UpcomingEpisodeInfo>? = null
            // The flag is read first, and the length only when the flag is set, matching the
            // writer.
            if (parcel.readInt() != 0) {
                val length = parcel.readInt()
                list = ArrayList(length)
                repeat(length) {
                    list.add(UpcomingEpisodeInfo.CREATOR.createFromParcel(parcel))
                }
            }
            var rating: Float? = null
            if (parcel.readInt() != 0) {
                rating = parcel.readFloat()
            }
            val year            = parcel.readString()
            val duration        = parcel.readInt()
            // A null startDate was written as null, so the cast is to a nullable type.
            val startDate       = parcel.readSerializable() as ZonedDateTime?
            val actors          = parcel.readString()
            val country         = parcel.readString()
            val creator         = parcel.readString()
            val director        = parcel.readString()
            val backgroundImage = parcel.readString()
            val music           = parcel.readString()
            val photography     = parcel.readString()
            val producer        = parcel.readString()
            val script          = parcel.readString()
            val txtParental     = parcel.readString()

            // Both strings are asserted non-null because writeToParcel wrote them from non-null
            // properties.
            return TvProgramDetails(seriesImage!!, description!!, title, genre,
                overView, list, rating, year, duration, startDate, actors, country,
                creator, director, backgroundImage, music, photography, producer,
                script, txtParental )
        }


        /**
         * Android uses this to create typed arrays of parcelled items, and every slot starts as
         * null.
         */
        override fun newArray(size: Int): Array<TvProgramDetails?> {
            return arrayOfNulls(size)
        }
    }
}
