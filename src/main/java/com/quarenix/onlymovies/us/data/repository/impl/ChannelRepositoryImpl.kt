/*
 * Serves the TV channel grid from a DAO and keeps a visibility flag for each channel, which is
 * used as its favorite state. fetchChannelList loads the grid on the IO dispatcher and stores it
 * in an in-memory map, which getChannels and getChannel then answer from. It also fills in missing
 * flags and writes them back. While that map is empty, the two getters load channels on the
 * supplied executor through a Play Services Task and deliver the result to LiveData from a
 * completion listener. The companion factory hands out one shared instance.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.dao.TvGridRepository
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.tv.Channel
import com.quarenix.onlymovies.us.data.model.tv.ChannelList
import com.quarenix.onlymovies.us.data.model.tv.RequestDay
import com.quarenix.onlymovies.us.data.model.tv.TvTimeZone
import com.quarenix.onlymovies.us.data.repository.TvChannelRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class ChannelRepositoryImpl(private val application: Application, private val channelsDao: TvGridRepository, private val executor: Executor, private val callbackExecutor: Executor) : TvChannelRepository {
    /**
     * Stays empty until fetchChannelList runs, and while it is empty the getters fetch from the
     * DAO instead.
     */
    private var channelMap: HashMap<String, Channel> = HashMap()
    /**
     * Read from the DAO during construction, so creating the repository performs that load on the
     * calling thread.
     */
    private val visibleChannelsMap = loadVisibility()

    override fun getChannels(): MutableLiveData<Resource<HashMap<String, Channel>>> {
        val liveData = MutableLiveData<Resource<HashMap<String, Channel>>>()
        liveData.value = Resource.loading(null)

        // A cached map replaces the loading value with success at once, in the same call.
        if (channelMap.isNotEmpty()) {
            liveData.value = Resource.success(channelMap)
        } else {
            Tasks.call(executor, Callable {
                channelsDao.getChannels()
            }).addOnCompleteListener(callbackExecutor, AllChannelsListener(liveData))

        }
        return liveData
    }

    override fun getChannel(channelId: String): MutableLiveData<Resource<Channel>> {
        val liveData = MutableLiveData<Resource<Channel>>()
        if (channelMap.isNotEmpty()) {
            // An id missing from the cache leaves the value null rather than setting an error
            // resource.
            liveData.value = channelMap[channelId]?.let { Resource.success(it) }
        } else {
            val task = Tasks.call(executor, Callable {
                channelsDao.getChannels()
            })
            // No executor is passed, so the Tasks library runs this listener on the main thread.
            task.addOnCompleteListener(ChannelLookupListener(liveData, channelId, task))

            liveData.value = Resource.loading(null)
        }

        return liveData
    }

    /**
     * An id with no stored flag counts as not favorite.
     */
    override fun isFavorite(channel: Channel): Boolean = if (visibleChannelsMap.containsKey(channel.id)) visibleChannelsMap[channel.id]!! else false

    override fun setChannelFavorite(channel: Channel, favorite: Boolean) {
        // Only the in-memory map changes here; the flag reaches the DAO on the next
        // refreshChannels or fetchChannelList.
        visibleChannelsMap[channel.id] = favorite
    }

    override fun refreshChannels() {
        persistVisibility()
    }

    override suspend fun fetchChannelList(day: RequestDay, zone: TvTimeZone, forceRefresh:Boolean): ChannelList {
        return withContext(Dispatchers.IO) {
            channelMap = fetchChannelGrid(day, zone,forceRefresh)

            // On the first load there are no stored flags, so every channel starts visible. Later
            // loads only add flags for ids not seen before, which keeps the user's earlier
            // choices.
            if (visibleChannelsMap.isEmpty()) {
                markChannelsVisible(channelMap)
            } else {
                ensureVisibility()
            }

            persistVisibility()

            val list = ChannelList()
            list.apply {
                // Channels are sorted by ascending position, and then those with no programs are
                // dropped. For example, positions 3, 1 and 2, with the channel at 2 empty, give 1
                // and then 3.
                channels = filterChannels(ArrayList(channelMap.values).also { sortChannels(it) })
            }

        }
    }

    private suspend fun fetchChannelGrid(day: RequestDay, zone: TvTimeZone, forceRefresh: Boolean) = channelsDao.getGridData(day, zone,forceRefresh)

    private object ChannelPositionComparator: Comparator<Channel> {
        override fun compare(o1: Channel, o2: Channel) = o1.position - o2.position

    }

    private fun sortChannels(list: ArrayList<Channel>) {
        list.sortWith(ChannelPositionComparator)
    }

    private fun filterChannels(list: ArrayList<Channel>): ArrayList<Channel> {
        val channelsWithPrograms = ArrayList<Channel>()
        for (channel in list) {
            if (channel.programsList.size > 0) channelsWithPrograms.add(channel)
        }
        return channelsWithPrograms
    }

    private fun markChannelsVisible(channelsMap: java.util.HashMap<String, Channel>) {
        channelsMap.entries.forEach { visibleChannelsMap[it.key] = true }
    }

    private fun ensureVisibility() {
        for (id in channelMap.keys) {
            if (!visibleChannelsMap.containsKey(id)) {
                visibleChannelsMap[id] = true
            }
        }
    }
    
    fun persistVisibility() {
        channelsDao.setChannelFlags(visibleChannelsMap)
    }

    private fun loadVisibility(): HashMap<String, Boolean> {
        return channelsDao.getChannelFlags()
    }

    private class AllChannelsListener(private val liveData: MutableLiveData<Resource<HashMap<String, Channel>>>) : OnCompleteListener<HashMap<String, Channel>> {
        override fun onComplete(it: Task<HashMap<String, Channel>>) {
            // A failed task or a null result yields an error resource that carries the exception
            // message, which is null when there is no exception.
            if (it.isSuccessful && it.result != null) {
                liveData.value = Resource.success(it.result)
            } else {
                liveData.value = Resource.error(it.exception?.localizedMessage,null)
            }
        }

    }

    private class ChannelLookupListener(private val liveData: MutableLiveData<Resource<Channel>>, private val channelId: String, private val task: Task<HashMap<String, Channel>>) : OnCompleteListener<HashMap<String, Channel>> {
        override fun onComplete(it: Task<HashMap<String, Channel>>) {
            if (it.isSuccessful && it.result != null) {
                liveData.value = it.result!![channelId]?.let { channel -> Resource.success(channel) }
            } else {
                liveData.value = Resource.error(task.exception?.localizedMessage,null)
            }
        }
    }

    companion object Factory {
        private var instance: ChannelRepositoryImpl? = null

        @Synchronized
        fun getInstance(application: Application, channelsDao: TvGridRepository, executor: Executor, callbackExecutor: Executor = TaskExecutors.MAIN_THREAD) = instance?.apply {
        } ?: let {
            instance = ChannelRepositoryImpl(application, channelsDao, executor, callbackExecutor)
            instance!!
        }
    }

}
