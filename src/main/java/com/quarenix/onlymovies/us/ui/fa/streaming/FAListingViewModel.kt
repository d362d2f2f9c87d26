/*
 * Loads two program listings, recent and popular, for a listing type, and exposes them as one
 * deduplicated list with the newest programs first. Setting listingType starts new fetches on both
 * switchMap branches. The mediator recombines the two latest results each time either branch
 * emits. A list is published only after both branches succeed. selectListingType also sends a
 * tracking event for the chosen type.
 */
package com.quarenix.onlymovies.us.ui.fa.streaming

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.quarenix.onlymovies.us.tracking.EventSink
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository
import com.quarenix.onlymovies.us.data.repository.FAListingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FAListingViewModel(
    application: Application,
    private val faRepository: FAListingRepository,
    faListingType: FAListingType,
    private val bookmarkRepository: BookmarkRepository =
        AppComponentHolder.getInstance().getBookmarkRepository(),
    private val analyticsTracker: EventSink =
        AppComponentHolder.getInstance().getTracker()) : AndroidViewModel(application) {

  /**
   * Both switchMaps read from this source, so each new value drops the old fetch results and
   * starts a new fetch for each branch.
   */
  private val listingType = MutableLiveData<FAListingType>()
  private val mutableResult = MediatorLiveData<Resource<List<FAProgram>>>()
  val result: LiveData<Resource<List<FAProgram>>>
    get() = mutableResult

  /**
   * The fetchListing call in this branch runs for every listing type, because recentsRequestParams
   * is always passed to it.
   */
  private val recentsResult: LiveData<Resource<List<FAProgram>?>> =
    Transformations.switchMap(listingType) { input ->
      fetchListing(input.recentsRequestParams)
    }

  private val popularResult: LiveData<Resource<List<FAProgram>?>> =
    Transformations.switchMap(listingType) { input ->
      input.popularRequestParams?.let {
        // If the type has no popular params, the branch emits an empty success at once, so the
        // combined result can still succeed using the recents alone.
        fetchListing(it)
      } ?: MutableLiveData(Resource.success(emptyList()))
    }

  init {
    // The mediator subscribes to the switchMaps only while it is observed, so these fetches start
    // once the UI observes result.
    listingType.value = faListingType
    with(mutableResult) {
      // Both sources call the same combine step because either one can finish first, and the
      // result must reflect the latest state of both.
      addSource(recentsResult) {
        combineData(recentsResult, popularResult)
      }
      addSource(popularResult) {
        combineData(recentsResult, popularResult)
      }
    }
  }

  fun selectListingType(listingType: FAListingType) {
    this.listingType.value = listingType
    analyticsTracker.track(
      TrackingEvent.FASelectedListingType(listingType)
    )
  }

  // Resource status codes: 0 = loading, -1 = error, 1 = success
  private fun combineData(
    recents: LiveData<Resource<List<FAProgram>?>>,
    popular: LiveData<Resource<List<FAProgram>?>>) {
    // Loading takes priority over error, and error over success. For example, if recents failed
    // while popular is still loading, the result stays loading until popular settles.
    when {
      recents.value?.status == Resource.LOADING || popular.value?.status == Resource.LOADING -> {
        // ignore in case we're currently in progress
        if (mutableResult.value?.status != Resource.LOADING) {
          mutableResult.value = Resource.loading(null)
        }
      }
      recents.value?.status == Resource.ERROR || popular.value?.status == Resource.ERROR -> {
        mutableResult.value = Resource.error("error", null)
      }
      recents.value?.status == Resource.SUCCESS && popular.value?.status == Resource.SUCCESS -> {
        viewModelScope.launch {
          sortResult(recents.value?.data, popular.value?.data)
        }
      }
    }
  }

  private fun sortResult(recents: List<FAProgram>?, popular: List<FAProgram>?) {
    viewModelScope.launch(Dispatchers.Default) {
      // Duplicates are matched on the programId and title pair, and the first copy is kept.
      // Recents come first in the list, so their copy wins.
      val distinctPrograms = (recents!! + popular!!).distinctBy { Pair(it.programId, it.title) }
      // Uses postValue because this runs on the Default dispatcher. Programs with a null startTime
      // sort after all dated ones.
      mutableResult.postValue(Resource.success(distinctPrograms.sortedByDescending { it.startTime?.toEpochSecond() }))
    }
  }

  private fun fetchListing(params: FAListingType.ListingTypeRequestParams): LiveData<Resource<List<FAProgram>?>> {
    val data = MutableLiveData<Resource<List<FAProgram>?>>()
    // Setting loading at once lets combineData report loading before the repository call returns.
    data.value = Resource.loading(null)
    viewModelScope.launch {
      try {
        data.value =
          Resource.success(
            faRepository.fetchListings(params)
          )
      } catch (exception: Exception) {
        // Any exception from the repository becomes an error resource with the exception's
        // message, so the combined result turns to error.
        data.value = Resource.error(exception.localizedMessage, null)
      }
    }

    return data
  }

}
