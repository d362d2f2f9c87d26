/*
 * Serves JW program lists and provider lists as LiveData and persists the current filter request
 * through a ContentRepository. Each fetch creates a fresh LiveData set to loading, runs the
 * blocking lookup on executor, and delivers the outcome on callbackExecutor. There, a callback
 * writes success or error into that same LiveData. The request property reads and writes the
 * stored filters directly, with no caching. A synchronized companion factory keeps one shared
 * instance, and later calls ignore their arguments.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.dao.ContentRepository
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.jw.JWRequest
import com.quarenix.onlymovies.us.data.model.jw.Provider
import com.quarenix.onlymovies.us.data.repository.JWRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.Executor

class ProgramFinderRepositoryImpl(
    private val programFinderDao: ContentRepository,
    private val executor: Executor,
    private val callbackExecutor: Executor
) : JWRepository {

    override fun getPrograms(jwRequest: JWRequest): MutableLiveData<Resource<List<JWProgram>>> {
        val data = MutableLiveData<Resource<List<JWProgram>>>()
        data.value = Resource.loading(null)
        val queryPrograms = Tasks.call(
            executor, Callable { programFinderDao.getPopularPrograms(jwRequest) })

        // The callbacks assign LiveData.value, which is only allowed on the main thread, so
        // callbackExecutor must dispatch there, as the default TaskExecutors.MAIN_THREAD does.
        queryPrograms.addOnCompleteListener(callbackExecutor, ProgramListCallback(data))
        return data
    }

    /**
     * Every read of providers starts a new fetch and returns a new LiveData, so observers should
     * keep the returned object rather than reading the property again.
     */
    override val providers: MutableLiveData<Resource<List<Provider>>> get() {
        val data = MutableLiveData<Resource<List<Provider>>>()
        data.value = Resource.loading(null)

        val fetchProviders = Tasks.call(executor, Callable { programFinderDao.getProviders() })
        fetchProviders.addOnCompleteListener(callbackExecutor, ProviderListCallback(data))

        return data
    }

    /**
     * Reads and writes go straight to programFinderDao each time, and nothing is held in this
     * object.
     */
    override var request: JWRequest
        get() {
        return programFinderDao.restoreCurrentFilters()
    }
        set(requestFilters) {
        programFinderDao.saveRequest(requestFilters)
    }

    private class ProgramListCallback(
        private val liveData: MutableLiveData<Resource<List<JWProgram>>>
    ) : OnCompleteListener<List<JWProgram>> {
        override fun onComplete(it: Task<List<JWProgram>>) {
            if (it.isSuccessful) {
                liveData.value = Resource.success(it.result!!)
            } else {
                // A failed task yields an error with a null payload, and the message is null when
                // the exception has no localized message.
                liveData.value = Resource.error(it.exception?.localizedMessage, null)
            }
        }
    }

    private class ProviderListCallback(
        private val liveData: MutableLiveData<Resource<List<Provider>>>
    ) : OnCompleteListener<List<Provider>> {
        override fun onComplete(it: Task<List<Provider>>) {
            if (it.isSuccessful) {
                liveData.value = Resource.success(it.result!!)
            } else {
                liveData.value = Resource.error(it.exception?.localizedMessage, null)
            }
        }
    }

    companion object {
        private var instance: ProgramFinderRepositoryImpl? = null
        @Synchronized fun getInstance(programFinderDao: ContentRepository,
                                      executor: Executor,
                                      callbackExecutor: Executor = TaskExecutors.MAIN_THREAD) : ProgramFinderRepositoryImpl {
            if (instance == null) {
                instance = ProgramFinderRepositoryImpl(programFinderDao, executor, callbackExecutor)
            }
            return instance!!
        }
    }
}
