/*
 * Loads FA program listings of a requested type through faListingDao, moving the blocking lookup
 * onto the IO dispatcher so that suspending callers are not blocked, while a synchronized
 * companion factory hands out one shared repository.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import com.quarenix.onlymovies.us.data.dao.FaRepository
import com.quarenix.onlymovies.us.data.model.fa.FAListingType
import com.quarenix.onlymovies.us.data.model.fa.FAProgram
import com.quarenix.onlymovies.us.data.repository.FAListingRepository
import com.google.android.gms.tasks.TaskExecutors
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FARepositoryImpl(
    private val faListingDao: FaRepository,
    private val executor: Executor,
    private val callbackExecutor: Executor
) : FAListingRepository {

    override suspend fun fetchListings(params: FAListingType.ListingTypeRequestParams)
            : List<FAProgram> {
        // withContext returns the lookup's list as the function result and rethrows any exception
        // the lookup throws to the caller.
        return withContext(Dispatchers.IO) {
            faListingDao.getProgramsByType(params)
        }
    }

    companion object {
        private var instance: FARepositoryImpl? = null
        @Synchronized fun getInstance(
            faListingDao: FaRepository,
            executor: Executor,
            callbackExecutor: Executor = TaskExecutors.MAIN_THREAD
        ) : FARepositoryImpl {
            // Once an instance exists, later calls return it and ignore their own arguments.
            if (instance == null) {
                instance = FARepositoryImpl(faListingDao, executor, callbackExecutor)
            }
            return instance!!
        }
    }
}
