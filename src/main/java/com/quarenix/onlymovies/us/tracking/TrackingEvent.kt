/*
 * Models the app's user-interaction analytics events as a sealed hierarchy and converts each one
 * into a TrackingParams through toTrackingParams. Events that carry data are data classes, and
 * events that carry none are singletons. The conversion gives each event a fixed snake_case name
 * and turns its fields into a string-to-string map, so booleans, enum-like values and nullable
 * fields are all reduced to strings there. The resulting name and params match the shape of
 * EventSink's name-plus-map track method.
 */
package com.quarenix.onlymovies.us.tracking

import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvListingType

sealed class TrackingEvent {
    data class ProgramDetails(
        val source: String
    ) : TrackingEvent()

    data class TapOnShare(
        val source: String,
        val title: String
    ) : TrackingEvent()

    /**
     * toTrackingParams logs true as action add and false as action remove.
     */
    data class TapOnToggleBookmark(
        val bookmarked: Boolean
    ) : TrackingEvent()

    object SwipeToRemoveBookmark : TrackingEvent()

    data class TapOnShowTrailer(
        val source: String
    ) : TrackingEvent()

    data class TapOnShowMovieTimeTable protected constructor(
        var theater: String? = null
    ) : TrackingEvent()

    /**
     * movie defaults to null and, like theater above, goes into the params with no null check.
     */
    data class TapOnShowTheaters protected constructor(
        var movie: String? = null
    ) : TrackingEvent()

    object TapOnTvGuideTab : TrackingEvent()

    object TapOnTheatersTab : TrackingEvent()

    object TapOnBookmarksTab : TrackingEvent()

    object TapOnStreamingTab : TrackingEvent()

    object TapOnFinderTab : TrackingEvent()

    object AcceptPrivacyPolicy : TrackingEvent()

    /**
     * Logged as requestDay.name under the key request_day.
     */
    data class TvSelectedRequestDay(
        val requestDay: RequestDay
    ) : TrackingEvent()

    /**
     * listingType defaults to null, but toTrackingParams reads it through !!, so converting an
     * instance whose listingType is still null throws NullPointerException.
     */
    data class TvSelectedListingType protected constructor(
        var listingType: TvListingType? = null
    ) : TrackingEvent()

    /**
     * show is logged as the string true or false.
     */
    data class TvShowImages(
        val show: Boolean
    ) : TrackingEvent()

    /**
     * query is nullable with a default of an empty string; toTrackingParams applies !! to it, so
     * an explicit null makes the conversion throw.
     */
    data class TvGuideSearchQuery(
        val query: String? = ""
    ) : TrackingEvent()

    object TapOnTvGuideSearch : TrackingEvent()

    object CloseTvGuideSearch : TrackingEvent()

    object TapOnSelectChannelsButton : TrackingEvent()

    object TapOnFinderSearchButton : TrackingEvent()

    /**
     * Unlike TvGuideSearchQuery, query here cannot be null and is logged as given under
     * search_query.
     */
    data class FinderSearchQuery(
        val query: String = ""
    ) : TrackingEvent()

    object TapOnShowFiltersDialog : TrackingEvent()

    /**
     * FAPageSelected and FASelectedListingType both log listingType.name under fa_listing_type,
     * and only the event name tells them apart.
     */
    data class FAPageSelected(
        val listingType: FAListingType
    ) : TrackingEvent()

    data class FASelectedListingType(
        val listingType: FAListingType
    ) : TrackingEvent()

    /**
     * Differs from TapOnShowTheaters in name and in carrying no movie, so it yields no params.
     */
    object TapOnShowTheatersGeneral : TrackingEvent()

    /**
     * Because this when over a sealed class is used as an expression, it must be exhaustive: a new
     * subclass without a branch will not compile. Data-class branches use is checks, while
     * singleton branches match by equality.
     */
    fun toTrackingParams(): TrackingParams = when (this) {
        is ProgramDetails -> TrackingParams(
            name = "program_details",
            params = mapOf("source" to source)
        )
        is TapOnShare -> TrackingParams(
            name = "tap_on_share",
            params = mapOf("source" to source, "title" to title)
        )
        is TapOnToggleBookmark -> TrackingParams(
            name = "tap_on_toggle_bookmark",
            params = mapOf(
                "action" to if (bookmarked) {
                    "add"
                } else {
                    "remove"
                }
            )
        )
        // Singleton events pass only a name, so their params stay null rather than becoming an
        // empty map.
        SwipeToRemoveBookmark -> TrackingParams(
            name = "swipe_to_remove_bookmark"
        )
        is TapOnShowTrailer -> TrackingParams(
            name = "tap_on_show_trailer",
            params = mapOf("source" to source)
        )
        // A null theater is passed through into the params unchanged
        is TapOnShowMovieTimeTable -> TrackingParams(
            name = "tap_on_show_movie_time_table",
            params = mapOf("theater" to theater) as Map<String, String>
        )
        is TapOnShowTheaters -> TrackingParams(
            name = "tap_on_show_theaters",
            params = mapOf("movie" to movie) as Map<String, String>
        )
        TapOnTvGuideTab -> TrackingParams(
            name = "tap_on_tv_guide_tab"
        )
        TapOnTheatersTab -> TrackingParams(
            name = "tap_on_theaters_tab"
        )
        TapOnBookmarksTab -> TrackingParams(
            name = "tap_on_bookmarks_tab"
        )
        TapOnStreamingTab -> TrackingParams(
            name = "tap_on_streaming_tab"
        )
        TapOnFinderTab -> TrackingParams(
            name = "tap_on_finder_tab"
        )
        AcceptPrivacyPolicy -> TrackingParams(
            name = "accept_privacy_policy"
        )
        is TvSelectedRequestDay -> TrackingParams(
            name = "tv_selected_request_day",
            params = mapOf("request_day" to requestDay.name)
        )
        is TvSelectedListingType -> TrackingParams(
            name = "tv_selected_listing_type",
            params = mapOf("listing_type" to listingType!!.name)
        )
        is TvShowImages -> TrackingParams(
            name = "tv_show_images",
            params = mapOf("show" to show.toString())
        )
        is TvGuideSearchQuery -> TrackingParams(
            name = "tv_guide_search_query",
            params = mapOf("search_query" to query!!)
        )
        TapOnTvGuideSearch -> TrackingParams(
            name = "tap_on_tv_guide_search"
        )
        CloseTvGuideSearch -> TrackingParams(
            name = "close_tv_guide_search"
        )
        TapOnSelectChannelsButton -> TrackingParams(
            name = "tap_on_select_channels_button"
        )
        TapOnFinderSearchButton -> TrackingParams(
            name = "tap_on_finder_search_button"
        )
        is FinderSearchQuery -> TrackingParams(
            name = "finder_search_query",
            params = mapOf("search_query" to query)
        )
        TapOnShowFiltersDialog -> TrackingParams(
            name = "tap_on_show_filters_dialog"
        )
        is FAPageSelected -> TrackingParams(
            name = "fa_page_selected",
            params = mapOf("fa_listing_type" to listingType.name)
        )
        is FASelectedListingType -> TrackingParams(
            name = "fa_selected_listing_type",
            params = mapOf("fa_listing_type" to listingType.name)
        )
        TapOnShowTheatersGeneral ->
            TrackingParams(
                name = "tap_on_show_theaters_general"
            )
    }

    enum class ListingSection {
        TV, FA, JW
    }
}
