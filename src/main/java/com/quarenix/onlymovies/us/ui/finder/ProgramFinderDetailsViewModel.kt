/*
 * Backs the JW details screen. Bookmark writes and lookups run against the injected bookmark
 * repository on the IO dispatcher, while program details come from the JW details repository taken
 * from AppComponentHolder.
 */
package com.quarenix.onlymovies.us.ui.finder

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.ui.GenericProgramDetailsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramFinderDetailsViewModel(
        application: Application,
        private val bookmarkRepository: BookmarkRepository) :
        AndroidViewModel(application),
        GenericProgramDetailsViewModel {

    override fun getChannel(channelId: String): LiveData<Resource<Channel>> {
        TODO("not implemented")
    }

    override fun saveBookmark(bookmark: Bookmark) {
        // The write is launched in viewModelScope and not awaited, so callers get no result, and
        // it is cancelled if the view model is cleared before it runs.
        viewModelScope.launch(Dispatchers.IO) {
            bookmarkRepository.insertBookmark(bookmark)
        }
    }

    /**
     * Returns true only when the repository holds a bookmark of type JW with this program's id.
     */
    override suspend fun isBookmarked(program: Program): Boolean = withContext(Dispatchers.IO) {
        bookmarkRepository.findBookmark(program.programId,
                BookmarkType.JW) != null
    }

    /**
     * Any Program that is not a JWProgram makes this cast throw ClassCastException.
     */
    override fun getProgramDetails(program: Program): LiveData<Resource<ProgramDetails>> =
            AppComponentHolder.getInstance().getJWProgramDetailsRepository().getProgramDetails(program as JWProgram)
}
