/*
 * Exposes the repository's bookmark list, and its size, to the screen as LiveData, and deletes
 * bookmarks on request while logging a tracking event.
 */
package com.quarenix.onlymovies.us.ui.bookmarks

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.quarenix.onlymovies.us.tracking.EventSink
import com.quarenix.onlymovies.us.tracking.TrackingEvent
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository
import kotlinx.coroutines.launch

class BookmarksViewModel(application: Application, private val bookmarkRepository: BookmarkRepository, private val analyticsTracker: EventSink = AppComponentHolder.getInstance().getTracker()) : AndroidViewModel(application) {

    val bookmarks: LiveData<List<Bookmark>> = bookmarkRepository.getBookmarks()

    /**
     * Recomputed on each emission of bookmarks, so it is 0 exactly when the list is empty.
     */
    val bookmarkCount : LiveData<Int> = Transformations.map(bookmarks) {
        it.size
    }


    /**
     * The event is logged before the delete is launched, so it is recorded whatever the delete's
     * outcome. The delete runs in viewModelScope and is cancelled if the view model is cleared
     * first.
     */
    fun removeBookmark(bookmark: Bookmark) {
        analyticsTracker.track(TrackingEvent.SwipeToRemoveBookmark)
        viewModelScope.launch {
            bookmarkRepository.deleteBookmark(bookmark)
        }
    }

}
