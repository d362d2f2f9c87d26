/*
 * Fetches details for a JW program by running a ContentRepository lookup on a background executor
 * and exposing the outcome as LiveData that moves from loading to success or error. The callback
 * class turns the finished Task into a Resource, and the companion factory keeps one shared
 * repository instance whose first arguments win.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.dao.ContentRepository
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.jw.JWProgram
import com.quarenix.onlymovies.us.data.model.jw.JWProgramDetails
import com.quarenix.onlymovies.us.data.repository.ProgramDetailsRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.Executor

class JwProgramDetailsRepositoryImpl private constructor(
        private val application: Application,
        private val programFinderDao: ContentRepository,
        private val executor: Executor
) : ProgramDetailsRepository {

    /**
     * A program that is not a JWProgram fails the cast inside the task, so the caller receives an
     * error Resource rather than a thrown exception.
     */
    override fun getProgramDetails(program: Program): MutableLiveData<Resource<ProgramDetails>> {
        val data = MutableLiveData<Resource<ProgramDetails>>()
        // The lookup runs on executor; the completion listener below runs on the main thread.
        val task = Tasks.call(
            executor,
            Callable { programFinderDao.getProgramDetails(program as JWProgram) })
        task.addOnCompleteListener(JwProgramDetailsCallback(data))
        // Setting loading after the listener is added still comes first, because the listener is
        // posted to the main thread, which this call is occupying.
        data.value = Resource.loading(null)
        return data
    }

    private class JwProgramDetailsCallback(
        private val liveData: MutableLiveData<Resource<ProgramDetails>>
    ) : OnCompleteListener<JWProgramDetails> {
        override fun onComplete(it: Task<JWProgramDetails>) {
            if (it.isSuccessful) {
                liveData.value = Resource.success(it.result!!)
            } else {
                // On failure the payload is null and the message is the exception's localized
                // message, which can itself be null.
                liveData.value = Resource.error(it.exception?.localizedMessage, null)
            }
        }
    }

    companion object {
        private var instance: JwProgramDetailsRepositoryImpl? = null
        @Synchronized fun getInstance(
            application: Application,
            programFinderDao: ContentRepository,
            executor: Executor
        ) : JwProgramDetailsRepositoryImpl {
            if (instance == null) {
                instance = JwProgramDetailsRepositoryImpl(
                    application,
                    programFinderDao,
                    executor
                )
            }
            return instance!!
        }
    }
}
