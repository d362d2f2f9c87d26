/*
 * Each filter list holds the enum titles as plain strings, not the enums, so the is-enabled checks
 * compare strings. Defaults ask for the first page of 100 titles released from 1900 on, with no
 * upper year, no query and a score filter capped at 10.
 */
package com.quarenix.onlymovies.us.data.model.jw

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The finder's search filters; Gson writes it as the JSON body of the popular titles request, and
 * as the filters kept in the preferences.
 */
@Parcelize
data class JWRequest(
    @SerializedName("page") var page: Int = 1,
    @SerializedName("page_size") var pageSize: Int = 100,
    @SerializedName("release_year_from") var releaseYearFrom: Int = 1900,
    @SerializedName("release_year_until") var releaseYearUntil: Int? = null,
    @SerializedName("query") var query: String? = null,
    @SerializedName("providers") var providers: MutableList<String> = mutableListOf(),
    @SerializedName("content_types") var contentTypes: MutableList<String> = mutableListOf(),
    @SerializedName("genres") var genres: MutableList<String> = mutableListOf(),
    @SerializedName("scoring_filter_types") var scoringFilterTypes: ScoringFilterTypes =
        ScoringFilterTypes(ScoreFilter(maxScoringValue = 10))
) : Parcelable {

    fun isProviderEnabled(type: ProviderType) = providers.contains(type.title)

    /**
     * Nothing here checks for an entry already in the list, so adding the same provider twice
     * stores its title twice.
     */
    fun addProvider(type: ProviderType) {
        providers.add(type.title)
    }

    fun clearProviders() = providers.clear()

    fun isContentTypeEnabled(type: ContentType) = contentTypes.contains(type.title)

    fun addContentType(type: ContentType) {
        contentTypes.add(type.title)
    }

    fun clearContentTypes() = contentTypes.clear()

    fun isGenreEnabled(genre: GenreType) = genres.contains(genre.title)

    fun addGenre(genre: GenreType) {
        genres.add(genre.title)
    }

    /**
     * Removes only the first matching code; genres change one at a time, while providers and
     * content types are cleared and rebuilt.
     */
    fun removeGenre(genre: GenreType) {
        genres.remove(genre.title)
    }
}
