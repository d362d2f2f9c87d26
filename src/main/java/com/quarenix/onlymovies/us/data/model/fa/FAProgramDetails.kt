/*
 * Holds the detail fields for one program and moves them through a Parcel. `extraInfo` builds a
 * new ordered map on each access from the optional credit fields, keyed by string resource ids so
 * a screen can pair each label with its value. `writeToParcel` and the Parcel constructor share
 * one fixed field order; changing, adding or removing a field means changing both in step.
 */
package com.quarenix.onlymovies.us.data.model.fa

import android.os.Parcel
import android.os.Parcelable

import com.quarenix.onlymovies.us.R
import com.quarenix.onlymovies.us.data.model.ProgramDetails

class FAProgramDetails(
    override var title: String = "",
    override var durationText: String? = null,
    override var description: String = "",
    override var rating: Float = 0F,
    override var image: String = "",
    var year: String? = null,
    var country: String? = null,
    var director: String? = null,
    var script: String? = null,
    var music: String? = null,
    var photography: String? = null,
    var cast: String? = null,
    var production: String? = null,
    var genre: String? = null
) : Parcelable, ProgramDetails {

    /**
     * Declared as HashMap but built as a LinkedHashMap, so iteration follows insertion order:
     * director, cast, music, script, country, year, photography, production, genre. Null and empty
     * fields get no entry; for example, director "X", cast "" and year null give a single director
     * entry. Because the map is rebuilt on each read, changes made to a returned map never reach
     * the object.
     */
    override val extraInfo: HashMap<Int, String>
        get() = linkedMapOf<Int, String>().also {
            director?.takeIf { d -> d.isNotEmpty() }?.let { d ->
                it[R.string.fa_details_extra_director] = d
            }
            cast?.takeIf { c -> c.isNotEmpty() }?.let { c ->
                it[R.string.fa_details_extra_cast] = c
            }
            music?.takeIf { m -> m.isNotEmpty() }?.let { m ->
                it[R.string.fa_details_extra_music] = m
            }
            script?.takeIf { s -> s.isNotEmpty() }?.let { s ->
                it[R.string.fa_details_extra_script] = s
            }
            country?.takeIf { c -> c.isNotEmpty() }?.let { c ->
                it[R.string.fa_details_extra_country] = c
            }
            year?.takeIf { y -> y.isNotEmpty() }?.let { y ->
                it[R.string.fa_details_extra_year] = y
            }
            photography?.takeIf { p -> p.isNotEmpty() }?.let { p ->
                it[R.string.fa_details_extra_photography] = p
            }
            // `production` is stored under the producer label key.
            production?.takeIf { p -> p.isNotEmpty() }?.let { p ->
                it[R.string.fa_details_extra_producer] = p
            }
            genre?.takeIf { g -> g.isNotEmpty() }?.let { g ->
                it[R.string.fa_details_extra_genre] = g
            }
        }

    /**
     * Named arguments read in the same order as `writeToParcel`; `title`, `description` and
     * `image` use `!!` because they are non-null properties and are always written as strings.
     */
    constructor(parcel: Parcel) : this(
        title = parcel.readString()!!,
        durationText = parcel.readString(),
        description = parcel.readString()!!,
        rating = parcel.readFloat(),
        image = parcel.readString()!!,
        year = parcel.readString(),
        country = parcel.readString(),
        director = parcel.readString(),
        script = parcel.readString(),
        music = parcel.readString(),
        photography = parcel.readString(),
        cast = parcel.readString(),
        production = parcel.readString(),
        genre = parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(durationText)
        parcel.writeString(description)
        // Written as a float so the constructor's `readFloat` reads back the same value.
        parcel.writeFloat(rating)
        parcel.writeString(image)
        parcel.writeString(year)
        parcel.writeString(country)
        parcel.writeString(director)
        parcel.writeString(script)
        parcel.writeString(music)
        parcel.writeString(photography)
        parcel.writeString(cast)
        parcel.writeString(production)
        parcel.writeString(genre)
    }

    companion object CREATOR : Parcelable.Creator<FAProgramDetails> {
        override fun createFromParcel(parcel: Parcel): FAProgramDetails {
            return FAProgramDetails(parcel)
        }

        override fun newArray(size: Int): Array<FAProgramDetails?> {
            return arrayOfNulls(size)
        }
    }
}
