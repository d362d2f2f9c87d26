/*
 * Backs the TV program details screen. Details and channel data come as LiveData from repositories
 * looked up in AppComponentHolder on every call, while bookmark work goes through the
 * BookmarkRepository passed in at construction. Saving a bookmark is fire-and-forget, while the
 * bookmark check suspends until the repository answers.
 */
package com.quarenix.onlymovies.us.ui.tv

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.quarenix.onlymovies.us.application.di.AppComponentHolder
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.bookmarks.BookmarkType
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.data.repository.BookmarkRepository
import com.quarenix.onlymovies.us.ui.GenericProgramDetailsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProgramDetailsViewModel(
    application: Application,
    private val bookmarkRepository: BookmarkRepository
) : AndroidViewModel(application), GenericProgramDetailsViewModel {

    override fun getProgramDetails(program: Program): LiveData<Resource<ProgramDetails>> {
        // Callers must pass a TvProgram; any other Program subtype makes this cast throw
        // ClassCastException.
        return AppComponentHolder.getInstance().getTvProgramDetailsRepository().getProgramDetails(program as TvProgram)
    }

    override fun getChannel(channelId: String): LiveData<Resource<Channel>> {
        return AppComponentHolder.getInstance().getChannelRepository().getChannel(channelId)
    }

    /**
     * Only inserts the bookmark; nothing here removes an existing one.
     */
    override fun saveBookmark(bookmark: Bookmark) {
        // Tied to viewModelScope, so an unfinished insert is cancelled when the view model is
        // cleared; the call itself returns at once.
        viewModelScope.launch(Dispatchers.Main) {
            bookmarkRepository.insertBookmark(bookmark);
        }
    }

    override suspend fun isBookmarked(program: Program): Boolean {
        // Runs the lookup on the IO dispatcher. It is true only when a bookmark exists with this
        // programId and type TV, so a bookmark of another type with the same id does not count.
        return withContext(Dispatchers.IO) {
            bookmarkRepository.findBookmark(
                program.programId,
                BookmarkType.TV
            ) != null
        }
    }
}
