/*
 * Backs the FA details screen with data and bookmarks. Program details and trailer URLs come from
 * the FA program details repository held by AppComponentHolder. Bookmark writes and lookups go
 * through the injected repository on the IO dispatcher.
 */
package com.quarenix.onlymovies.us.ui.fa

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository
import com.quarenix.onlymovies.us.data.repository.impl.ProgramRepositoryImpl
import com.quarenix.onlymovies.us.ui.GenericProgramDetailsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FAProgramDetailsViewModel(
    application: Application,
    private val bookmarkRepository: BookmarkRepository
) : AndroidViewModel(application), GenericProgramDetailsViewModel {


    override fun getChannel(channelId: String): LiveData<Resource<Channel>> {
        TODO("not implemented")
    }

    /**
     * Only an FAProgram is accepted, and any other Program subtype makes the cast throw.
     */
    override fun getProgramDetails(program: Program): LiveData<Resource<ProgramDetails>> {
        return AppComponentHolder.getInstance()
            .getFAProgramDetailsRepository().getProgramDetails(program as FAProgram)
    }

    /**
     * The repository must be a ProgramRepositoryImpl to reach loadStreamUrl. Each call creates a
     * new LiveData for that repository to fill, so observers of earlier calls get no later
     * results.
     */
    fun loadTrailerUrl(programId: String): LiveData<Resource<String>> {
        val rep =
            AppComponentHolder.getInstance().getFAProgramDetailsRepository() as ProgramRepositoryImpl
        val liveData: MutableLiveData<Resource<String>> = MutableLiveData()
        rep.loadStreamUrl(programId, liveData)
        return liveData
    }

    /**
     * The insert runs without waiting for a result and is cancelled when viewModelScope is
     * cleared.
     */
    override fun saveBookmark(bookmark: Bookmark) {
        viewModelScope.launch(Dispatchers.IO) {
            bookmarkRepository.insertBookmark(bookmark)
        }
    }

    /**
     * Returns true only when a bookmark of type FA with this program id exists. The query runs on
     * IO so the caller's thread is not blocked.
     */
    override suspend fun isBookmarked(program: Program): Boolean {
        return withContext(Dispatchers.IO) {
            null != bookmarkRepository.findBookmark(program.programId, type = BookmarkType.FA)
        }
    }
}
