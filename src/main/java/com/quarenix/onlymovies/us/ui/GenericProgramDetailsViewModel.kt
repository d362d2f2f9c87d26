/*
 * Contract for a view model behind program detail screens: details and channels arrive as
 * observable LiveData wrapped in Resource, bookmark state comes from a suspending check, and
 * saving a bookmark returns nothing to the caller.
 */
package com.quarenix.onlymovies.us.ui

import androidx.lifecycle.LiveData
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import com.quarenix.onlymovies.us.data.model.tv.Channel

interface GenericProgramDetailsViewModel {
    fun getProgramDetails(program: Program): LiveData<Resource<ProgramDetails>>
    suspend fun isBookmarked(program: Program): Boolean
    fun saveBookmark(bookmark: Bookmark)
    fun getChannel(channelId: String): LiveData<Resource<Channel>>
}
