/*
 * Fetches details for a TV program by running a TvProgramDetailsDao lookup as a Task on the
 * injected executor and exposing it as LiveData that starts in loading and ends in success or
 * error. The callback class converts the finished Task into a Resource. The synchronized companion
 * factory keeps a single instance, built from the arguments of the first call.
 */
package com.quarenix.onlymovies.us.data.repository.impl

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quarenix.onlymovies.us.data.dao.TvProgramDetailsDao
import com.quarenix.onlymovies.us.data.model.Program
import com.quarenix.onlymovies.us.data.model.ProgramDetails
import com.quarenix.onlymovies.us.data.model.Resource
import com.quarenix.onlymovies.us.data.model.tv.TvProgram
import com.quarenix.onlymovies.us.data.model.tv.TvProgramDetails
import com.quarenix.onlymovies.us.data.repository.ProgramDetailsRepository
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.Executor

class TvProgramDetailsRepositoryImpl private constructor(
        private val application: Application,
        private val programsDao: TvProgramDetailsDao,
        private val executor: Executor
) : ProgramDetailsRepository {

    /**
     * Passing a program that is not a TvProgram makes the cast fail inside the task, which
     * surfaces as an error Resource instead of a thrown exception.
     */
    override fun getProgramDetails(program: Program): MutableLiveData<Resource<ProgramDetails>> {
        val data = MutableLiveData<Resource<ProgramDetails>>()
        // The lookup runs on the injected executor. If that executor is the main thread, the
        // lookup blocks the UI while it runs.
        val task = Tasks.call(executor, Callable { programsDao.getProgramDetails(program as TvProgram) })
        // With no executor argument, the listener runs on the main thread, which assigning
        // LiveData.value requires.
        task.addOnCompleteListener(TvProgramDetailsCallback(data))
        // Loading is assigned after the listener is registered, yet observers see it first because
        // the listener is posted to the main thread and runs only after this call returns.
        data.value = Resource.loading(null)
        return data
    }

    private class TvProgramDetailsCallback(
        private val liveData: MutableLiveData<Resource<ProgramDetails>>
    ) : OnCompleteListener<TvProgramDetails> {
        override fun onComplete(it: Task<TvProgramDetails>) {
            if (it.isSuccessful) {
                liveData.value = Resource.success(it.result!!)
            } else {
                liveData.value = Resource.error(it.exception?.localizedMessage, null)
            }
        }
    }

    companion object {
        private var instance: TvProgramDetailsRepositoryImpl? = null
        @Synchronized fun getInstance(
            application: Application,
            programsDao: TvProgramDetailsDao,
            executor: Executor
        ) : TvProgramDetailsRepositoryImpl {
            if (instance == null) {
                instance = TvProgramDetailsRepositoryImpl(
                    application,
                    programsDao,
                    executor
                )
            }
            return instance!!
        }
    }
}
