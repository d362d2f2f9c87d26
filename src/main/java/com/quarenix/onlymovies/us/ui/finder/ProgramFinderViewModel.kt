/*
 * Supplies the program finder screen with a search result stream and a provider list, both fetched
 * through the repository. The `results` mediator takes data from two sources: each request pushed
 * into `requestLiveData` and each provider update, which refetches with the current
 * `requestFilters`. Whichever source emits last decides what observers see. `updateFilters` swaps
 * in a new request and saves it in the repository, while `updateQuery` changes only the query on
 * the current request and logs a search event.
 */
package com.quarenix.onlymovies.us.ui.finder

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.quarenix.onlymovies.us.tracking.EventSink
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.jw.JWRequest
import com.quarenix.onlymovies.us.data.model.jw.Provider
import com.quarenix.onlymovies.us.data.repository.JWRepository

class ProgramFinderViewModel(
    application: Application,
    private val programFinderRepository: JWRepository,
    private val initialQuery: String = "",
    private val analyticsTracker: EventSink = AppComponentHolder.getInstance().getTracker()
) : AndroidViewModel(application) {
    val results = MediatorLiveData<Resource<List<JWProgram>>>()
    private val requestLiveData = MutableLiveData<JWRequest>()
    /**
     * An empty initial query reuses the request kept in the repository. Any other query starts a
     * new request: page 1, 200 per page, release years from 1900.
     */
    var requestFilters =
        if (initialQuery.isEmpty()) programFinderRepository.request else JWRequest().also {
            it.page = 1
            it.pageSize = 200
            it.releaseYearFrom = 1900
            it.query = initialQuery
        }
        private set
    val providers: LiveData<Resource<List<Provider>>> = Transformations.map(programFinderRepository.providers) {
        it
    }


    init {

        // observe results and update UI
        results.addSource(
            Transformations.switchMap(requestLiveData) {
                // switchMap drops the previous repository source when a new request arrives, so
                // only the latest request's results reach `results`.
                programFinderRepository.getPrograms(it!!)
            }, results::setValue
        )

        // On provider update menu, refetch everything
        results.addSource(Transformations.switchMap(providers) { response ->
            programFinderRepository.getPrograms(requestFilters)
        }, results::setValue)
    }


    /**
     * Apply menu selected filters, reload the list and store the filters in the repository
     */
    fun updateFilters(newFilterRequest: JWRequest) {
        requestFilters = newFilterRequest
        // The repository also receives this object, so later screens start from these filters.
        requestLiveData.value = requestFilters
        programFinderRepository.request = requestFilters // stash filters for future usage
    }

    fun updateQuery(newQuery: String?) {
        // Mutates the current request object instead of replacing it, so the other filters stay in
        // place.
        requestFilters.query = newQuery
        // The same object is set again on purpose, because `setValue` notifies observers even when
        // the value is unchanged.
        requestLiveData.value = requestFilters
        // A null query is logged as an empty string.
        analyticsTracker.track(TrackingEvent.FinderSearchQuery(newQuery ?: ""))
    }


}
